// Stand-in of the ad SDK (stubs/), not the real ad service: a feed ad.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTFeedAd extends TTNativeAd {

    TTFeedAd(List<TTImage> images) {
        super(images);
    }
}
