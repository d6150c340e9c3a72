/*
 * Holds what every ad network adapter shares: initAd stores the activity and the seven ids and
 * keys, and each subclass implements the show and hide methods, reading those fields and keeping
 * the loading and ready flags. Nothing here calls an SDK or the abstract methods, so the order of
 * calls after initAd is up to the subclass.
 */
package com.ixdaro.AdViewSDK.Adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixdaro.AdViewSDK.AdManager;

/**
 * Base of the ad network adapters: keeps the activity, the keys and the state of each ad kind.
 */
public abstract class AdBaseAdapter {

    /** Switches the adapters' logs on. */
    public static boolean isDebug = false;

    protected Activity mActivity;
    protected String mAppId;
    protected String mPublisherId;
    protected String mBannerKey;
    protected String mInterKey;
    protected String mVideoKey;
    protected String mNativeKey;
    protected String mSplashKey;

    /**
     * All flags start false and this class never changes them; subclasses set them, and being
     * protected they are also visible in the same package, which is how the adapter tests read
     * them.
     */
    protected boolean isTryShowBanner = false;
    protected boolean isBannerReady = false;
    protected boolean isBannerLoading = false;
    protected boolean isInterReady = false;
    protected boolean isInterLoading = false;
    protected boolean isVideoReady = false;
    protected boolean isVideoLoading = false;
    protected boolean isVideoPlayFinish = false;
    protected boolean isNativeReady = false;
    protected boolean isNativeLoading = false;

    /**
     * Only assigns, so a second call replaces every value; null or empty arguments are kept as
     * given, unchecked.
     */
    public void initAd(Activity activity, String appId, String publisherId, String bannerKey, String interKey, String videoKey, String nativeKey, String splashKey) {
        mActivity = activity;
        mAppId = appId;
        mPublisherId = publisherId;
        mBannerKey = bannerKey;
        mInterKey = interKey;
        mVideoKey = videoKey;
        mNativeKey = nativeKey;
        mSplashKey = splashKey;
    }

    /**
     * The keys as one line for the log.
     */
    protected String allKey() {
        return "AppId:" + mAppId + " PublisherId:" + mPublisherId + " BannerKey:" + mBannerKey + " InterKey:" + mInterKey
                + " VideoKey:" + mVideoKey + " NativeKey:" + mNativeKey + " SplashKey:" + mSplashKey;
    }

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void showInter(AdManager.AdCallBack callBack);

    public abstract boolean isVideoReady();

    public abstract void showVideo(AdManager.AdCallBack callBack);

    public abstract void showNative(ViewGroup viewGroup);

    public abstract void hideNative();
}
