// Stand-in of the ad SDK (stubs/), not the real ad service: a native ad, made of images.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {

    private final List<TTImage> mImages;

    TTNativeAd(List<TTImage> images) {
        mImages = images;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }

    public List<TTImage> getImageList() {
        return mImages;
    }

    /** The stand-in's ads have no view of their own: the app draws their images. */
    public View getAdView() {
        return null;
    }

    /** Reports clicks on the container and on the creative view, and the showing. */
    public void registerViewForInteraction(ViewGroup container, View creativeView, AdInteractionListener listener) {
        container.setOnClickListener(v -> listener.onAdClicked(v, this));
        creativeView.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        TTAdSdk.post(() -> listener.onAdShow(this), 0);
    }
}
