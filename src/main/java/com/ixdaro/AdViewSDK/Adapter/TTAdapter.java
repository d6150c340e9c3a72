/*
 * Adapts the TTAdSdk ad library to the AdBaseAdapter contract for banner, interstitial, rewarded
 * video and native feed ads, all through one shared instance from ins(). initAd must run first. It
 * passes the activity and keys to the base class, starts the SDK and creates the handler that
 * native image downloads report to. Each format follows the same cycle: a load method sends one
 * request, guarded by a loading flag. Its listener stores the ad and sets a ready flag. The show
 * method then renders or displays that ad, or starts a load if none is held. Interstitial and
 * video events reach the caller through one shared AdCallBack, and each finished show or hide
 * requests the next ad at once.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixdaro.AdViewSDK.AdManager;
import com.ixdaro.NativeUtil;

import java.util.List;

import org.json.JSONObject;

public class TTAdapter extends AdBaseAdapter {

    private static final String TAG = "TT";
    /**
     * Single shared instance, created on the first call to ins() and reused afterwards.
     */
    private static TTAdapter _ins = null;
    public static TTAdapter ins() {
        if(_ins == null) {
            _ins = new TTAdapter();
        }
        return _ins;
    }

    /**
     * True from the interstitial's onAdShow until its first finishing event, so the caller's
     * onFinish fires once per show even when both a click and a dismiss arrive.
     */
    private boolean isInterShowing = false;
    /**
     * Full-width container at the bottom centre of the activity content, created by loadBannerAds;
     * it stays GONE until a banner renders.
     */
    private FrameLayout mBannerView;
    private TTNativeExpressAd mBannerAd;
    private TTNativeExpressAd mInterstitialAd;
    private TTRewardVideoAd mRewardVideoAd;
    /**
     * Container last passed to showNative; it is kept while an ad loads so the load or download
     * callback can fill it, and hideNative clears it.
     */
    private ViewGroup mNativeView;
    private TTFeedAd mNativeAd;
    /**
     * First image of the native ad, used only when the ad supplies no view of its own.
     */
    private Bitmap mNativeImage;
    /**
     * Shared by interstitial and video: showVideo replaces it on every call, showInter only when
     * an interstitial is held, so events go to the latest such caller.
     */
    private AdManager.AdCallBack adCallBack;
    private Handler mHandler;

    public void initAd(Activity activity, String appId, String publisherId, String bannerKey, String interKey, String videoKey, String nativeKey, String splashKey) {
        super.initAd(activity, appId, publisherId, bannerKey, interKey, videoKey, nativeKey, splashKey);
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] Init Ad - " + allKey());
        // Without an app id, initialisation stops here, so the SDK is not started and mHandler
        // stays null.
        if (mAppId == null || mAppId.isEmpty()) return;
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(mAppId).appName(NativeUtil.getAppName(activity)).directDownloadNetworkType(4, 5).build();
        TTAdSdk.init(activity,config);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        // Receives the result of the native ad image download
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A downloaded image completes the native load. The native ad is then shown
                    // right away if a container is already waiting. An ad dropped by hideNative
                    // during the download is not ready.
                    case 10003:
                        mNativeImage = (Bitmap) msg.obj;
                        isNativeReady = (mNativeAd != null);
                        isNativeLoading = false;
                        if (mNativeView != null) showNative(mNativeView);
                        break;
                    // Download failure: the load ends with no ready ad, and clearing
                    // isNativeLoading lets the next showNative or hideNative request again.
                    case 10004:
                        isNativeReady = false;
                        isNativeLoading = false;
                        break;
                }
            }
        };
    }

    @Override
    public void showBanner() {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] showBanner");
        isTryShowBanner = true;
        // A missing container or ad, or a banner already on screen, sends the call to
        // loadBannerAds instead. That method returns at once while a request is pending, so
        // repeated calls send one request, and its success listener calls back here if a show is
        // still wanted.
        if (mBannerView == null || mBannerAd == null || mBannerView.getVisibility() == View.VISIBLE) {
            loadBannerAds();
            return;
        }
        mBannerAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {}
            @Override
            public void onCancel() {}
        });
        mBannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - BannerAd] onAdClicked Type:" + type);
            }
            @Override
            public void onAdShow(View view, int type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - BannerAd] onAdShow Type:" + type);
            }
            @Override
            public void onRenderFail(View view, String msg, int type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - BannerAd] onRenderFail Code:" + type + " Msg:" + msg);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - BannerAd] onRenderSuccess Width:" + width + " Height:" + height);
                // The container stays GONE until rendering succeeds, so a failed render shows
                // nothing. Old content is removed so that repeated shows do not stack banners.
                mBannerView.removeAllViews();
                mBannerView.addView(view);
                mBannerView.setVisibility(View.VISIBLE);
            }
        });
        // Rendering is asynchronous; the banner appears only in onRenderSuccess.
        mBannerAd.render();
    }

    @Override
    public void hideBanner() {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] hideBanner");
        // Cleared first so that a load finishing after this call does not bring the banner back.
        isTryShowBanner = false;
        if (mBannerView == null || mBannerView.getVisibility() != View.VISIBLE) return;
        mBannerView.setVisibility(View.GONE);
        // Preloads a fresh banner so the next showBanner can render it without waiting for a
        // request.
        loadBannerAds();
    }

    @Override
    public void showInter(AdManager.AdCallBack callBack) {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] showInter");
        if (mInterstitialAd == null) {
            loadInterAds();
            return;
        }
        // Set only when an ad is held; a call that only starts a load keeps the previous callback,
        // and this caller gets no onStart or onFinish for it.
        this.adCallBack = callBack;
        mInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onAdClicked Type:" + type);
                // A click of type 3 ends the show the same way as onAdDismiss; isInterShowing lets
                // whichever arrives first report onFinish and start the next load, and the other
                // is then ignored.
                if (type == 3 && isInterShowing) {
                    if (adCallBack != null) adCallBack.onFinish(new JSONObject());
                    isInterShowing = false;
                    loadInterAds();
                }
            }
            @Override
            public void onAdShow(View view, int type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onAdShow Type:" + type);
                if (adCallBack != null) adCallBack.onStart(new JSONObject());
                isInterShowing = true;
            }
            @Override
            public void onRenderFail(View view, String msg, int type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onRenderFail Code:" + type + " Msg:" + msg);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onRenderSuccess Width:" + width + " Height:" + height);
                // Display waits for a successful render; after onRenderFail nothing is shown and
                // no caller callback fires.
                mInterstitialAd.showInteractionExpressAd(mActivity);
            }
            @Override
            public void onAdDismiss() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onAdDismiss");
                if (isInterShowing) {
                    if (adCallBack != null) adCallBack.onFinish(new JSONObject());
                    isInterShowing = false;
                    loadInterAds();
                }
            }
        });
        mInterstitialAd.render();
    }

    @Override
    public boolean isVideoReady() {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] isVideoReady:" + isVideoReady);
        // Asking for readiness also starts a load when no cached ad is held, so polling this
        // method keeps a video coming.
        if (mRewardVideoAd == null || !isVideoReady) loadRewardAds();
        return isVideoReady;
    }

    @Override
    public void showVideo(AdManager.AdCallBack callBack) {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] showVideo");
        this.adCallBack = callBack;
        if (mRewardVideoAd == null || !isVideoReady) {
            loadRewardAds();
            return;
        }
        // Reset for each show. onVideoComplete sets it, onVideoError and onSkippedVideo clear it,
        // and onAdClose reports the final value.
        isVideoPlayFinish = false;
        mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onAdShow");
                if (adCallBack != null) adCallBack.onStart(new JSONObject());
            }
            @Override
            public void onAdVideoBarClick() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onAdVideoBarClick");
            }
            @Override
            public void onAdClose() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onAdClose");
                if (adCallBack != null) {
                    JSONObject params = new JSONObject();
                    try {
                        // Example: a video played to the end reports Status true; a skipped or
                        // failed one reports false.
                        params.put("Status", isVideoPlayFinish);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    adCallBack.onFinish(params);
                }
                // Requests the next video as soon as this one closes, whether or not a callback
                // was set.
                loadRewardAds();
            }
            @Override
            public void onVideoComplete() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onVideoComplete");
                isVideoPlayFinish = true;
            }
            @Override
            public void onVideoError() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onVideoError");
                isVideoPlayFinish = false;
            }
            @Override
            public void onRewardVerify(boolean isTrue, int amount, String type) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onRewardVerify");
            }
            @Override
            public void onSkippedVideo() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onSkippedVideo");
                isVideoPlayFinish = false;
            }
        });
        mRewardVideoAd.showRewardVideoAd(mActivity);
        // The reference is dropped once shown, so the next isVideoReady or showVideo call finds no
        // ad and requests a new one.
        mRewardVideoAd = null;
    }

    @Override
    public void showNative(ViewGroup viewGroup) {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] showNative");
        // Stored before the readiness check so that a load in progress can show into this
        // container when it finishes.
        mNativeView = viewGroup;
        if (!isNativeReady) {
            loadNativeAds();
            return;
        }
        // Fallback order: the ad's own view, then the downloaded image cropped to fill, then an
        // empty View, so the cleared container always gets exactly one child.
        View adView = new View(mActivity);
        mNativeView.removeAllViews();
        if (mNativeAd.getAdView() != null) {
            adView = mNativeAd.getAdView();
        } else if (mNativeImage != null) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageBitmap(mNativeImage);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adView = icon;
        }
        mNativeView.addView(adView);
        // Binds the ad's interaction handling to the container and the displayed view; the
        // listener here only logs.
        mNativeAd.registerViewForInteraction(mNativeView, adView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - NativeAd] onAdClicked");
            }
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - NativeAd] onAdCreativeClick");
            }
            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - NativeAd] onAdShow");
            }
        });
        mNativeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNative() {
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] hideNative");
        if (mNativeView == null) return;
        mNativeView.setVisibility(View.GONE);
        // The container is detached from its parent, so the caller must pass a container again to
        // show the next native ad.
        NativeUtil.removeSelfFromParent(mNativeView);
        mNativeView = null;
        mNativeAd = null;
        isNativeReady = false;
        mNativeImage = null;
        // Preloads the next native ad; with mNativeView now null it is held until showNative is
        // called.
        loadNativeAds();
    }

    public void loadBannerAds() {
        if (isBannerLoading) return;
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] loadBannerAds");
        if (mBannerKey == null || mBannerKey.isEmpty()) return;
        // Created once, on the first load, and attached to the activity content hidden until a
        // banner renders.
        if (mBannerView == null) {
            mBannerView = new FrameLayout(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mActivity.addContentView(mBannerView, params);
            mBannerView.setVisibility(View.GONE);
        }
        // The old ad is dropped before requesting, so a showBanner call during this request falls
        // through to loadBannerAds, which returns while loading.
        mBannerAd = null;
        isBannerReady = false;
        int width = NativeUtil.getScreenWidth(mActivity);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // The slot takes the full screen width with an accepted height of 55 and asks for one ad.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mBannerKey).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(width,55).setImageAcceptedSize(600,90).build();
        isBannerLoading = true;
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - BannerAd] onError Code:" + code + " Msg:" + msg);
                mBannerAd = null;
                isBannerReady = false;
                // isTryShowBanner is left unchanged, so a banner still wanted appears only after a
                // later call triggers a successful load.
                isBannerLoading = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - BannerAd] onNativeExpressAdLoad");
                isBannerLoading = false;
                if (list == null || list.size() <= 0) return;
                mBannerAd = list.get(0);
                // Slide interval set to 30 * 1000, that is 30000.
                mBannerAd.setSlideIntervalTime(30 * 1000);
                isBannerReady = true;
                // Shows at once only if a show is still wanted and nothing is on screen; a banner
                // loaded while another is visible is just held.
                if (isTryShowBanner && mBannerView.getVisibility() != View.VISIBLE) showBanner();
            }
        });
    }

    public void loadInterAds() {
        if (isInterLoading) return;
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] loadInterAds");
        if (mInterKey == null || mInterKey.isEmpty()) return;
        mInterstitialAd = null;
        isInterReady = false;
        // Square slot from the shorter screen side: on a 1080 by 1920 screen, 1080 * 8 / 10 = 864,
        // so the slot is 864 by 864.
        int width = (NativeUtil.getScreenWidth(mActivity) > NativeUtil.getScreenHeight(mActivity)?NativeUtil.getScreenHeight(mActivity):NativeUtil.getScreenWidth(mActivity)) * 8 / 10;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mInterKey).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(width,width).setImageAcceptedSize(600,600).build();
        isInterLoading = true;
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onError Code:" + code + " Msg:" + msg);
                isInterReady = false;
                isInterLoading = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - InterAd] onNativeExpressAdLoad");
                isInterLoading = false;
                if (list == null || list.size() <= 0) return;
                mInterstitialAd = list.get(0);
                // showInter itself tests only whether mInterstitialAd is held, not this flag.
                isInterReady = true;
            }
        });
    }

    public void loadRewardAds() {
        if (isVideoLoading) return;
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] loadRewardAds");
        if (mVideoKey == null || mVideoKey.isEmpty()) return;
        isVideoReady = false;
        // Orientation value follows the screen shape: 1920 by 1080 gives 2, while 1080 by 1920 or
        // a square screen gives 1.
        int type = NativeUtil.getScreenWidth(mActivity) > NativeUtil.getScreenHeight(mActivity)?2:1;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mVideoKey).setSupportDeepLink(true).setImageAcceptedSize(NativeUtil.getScreenWidth(mActivity), NativeUtil.getScreenHeight(mActivity)).setUserID("").setOrientation(type).build();
        isVideoLoading = true;
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onError Code:" + code + " Msg:" + msg);
                isVideoReady = false;
                isVideoLoading = false;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onRewardVideoAdLoad");
                mRewardVideoAd = ad;
                // The ad is held but not yet ready; isVideoReady turns true only in
                // onRewardVideoCached.
                isVideoLoading = false;
            }

            @Override
            public void onRewardVideoCached() {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - VideoAd] onRewardVideoCached");
                isVideoReady = true;
                isVideoLoading = false;
            }
        });
    }

    public void loadNativeAds() {
        if (isNativeLoading) return;
        if (isDebug)Log.i("AdManager", "[" +  TAG + "] loadNativeAds");
        if (mNativeKey == null || mNativeKey.isEmpty()) return;
        mNativeAd = null;
        isNativeReady = false;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Requests one feed ad with an accepted image size of 800 by 450.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mNativeKey).setSupportDeepLink(true).setImageAcceptedSize(800, 450).setAdCount(1).build();
        isNativeLoading = true;
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener(){
            @Override
            public void onError(int code, String msg) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - NativeAd] onError Code:" + code + " Msg:" + msg);
                mNativeAd = null;
                isNativeReady = false;
                isNativeLoading = false;
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (isDebug)Log.i("AdManager", "[" +  TAG + " - NativeAd] onFeedAdLoad");
                isNativeLoading = false;
                if (list == null || list.size() <= 0) return;
                mNativeAd = list.get(0);
                List<TTImage> images = mNativeAd.getImageList();
                isNativeReady = (mNativeAd != null);
                isNativeLoading = false;
                // Without an ad view, the first image is downloaded and the result arrives via mHandler
                if (mNativeAd != null && mNativeAd.getAdView() == null && images != null && images.size() > 0) {
                    // Readiness waits for the download, and keeping isNativeLoading set blocks
                    // another loadNativeAds until mHandler receives the result.
                    isNativeReady = false;
                    isNativeLoading = true;
                    String url = images.get(0).getImageUrl();
                    if (isDebug)Log.i("AdManager", "[" +  TAG + " - NativeAd] DownLoadImage:" + url);
                    NativeUtil.downloadImage(mActivity, url, mHandler);
                }
                // Shows at once only for an ad with its own view or without images; an image ad is
                // shown from the handler after its download.
                if (mNativeView == null || !isNativeReady) return;
                showNative(mNativeView);
            }
        });
    }
}
