// Stand-in of the ad SDK (stubs/), not the real ad service: hands out the loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    /** The service asks here for the permissions it wants; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
