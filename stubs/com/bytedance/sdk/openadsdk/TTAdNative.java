// Stand-in of the ad SDK (stubs/), not the real ad service: loads ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    /** The system property that points the feed ad's image URL at a server on this machine. */
    public static final String IMAGE_URL_PROPERTY = "openadsdk.stub.imageUrl";
    private static final int ERROR_NOT_INIT = 40000;
    private static final String MSG_NOT_INIT = "TTAdSdk.init was not called";

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTNativeExpressAd ad = new TTNativeExpressAd(mContext, slot);
        answer(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)), () -> listener.onError(ERROR_NOT_INIT, MSG_NOT_INIT));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTRewardVideoAd ad = new TTRewardVideoAd();
        answer(() -> {
            listener.onRewardVideoAdLoad(ad);
            TTAdSdk.post(listener::onRewardVideoCached, 0);
        }, () -> listener.onError(ERROR_NOT_INIT, MSG_NOT_INIT));
    }

    /**
     * Ignores the slot, code ID included, and builds one ad whose image URL is the
     * IMAGE_URL_PROPERTY system property, null when unset; the real SDK requests ads for the
     * slot's code ID.
     */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTFeedAd ad = new TTFeedAd(Collections.singletonList(new TTImage(System.getProperty(IMAGE_URL_PROPERTY))));
        answer(() -> listener.onFeedAdLoad(Collections.singletonList(ad)), () -> listener.onError(ERROR_NOT_INIT, MSG_NOT_INIT));
    }

    /** Posts the answer, or the error when the SDK was not initialised. */
    private static void answer(Runnable answer, Runnable notInit) {
        TTAdSdk.post(TTAdSdk.getConfig() == null ? notInit : answer, 0);
    }
}
