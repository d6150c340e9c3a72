// Stand-in of the ad SDK (stubs/), not the real ad service: an ad's image.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String mImageUrl;

    TTImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
