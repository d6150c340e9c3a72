// Stand-in of the ad SDK (stubs/), not the real ad service: its entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    private static TTAdConfig sConfig;
    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        // Stores config only; real init starts the SDK.
        sConfig = config;
    }

    /** The config kept by init, or null before init. */
    public static TTAdConfig getConfig() {
        return sConfig;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    /** Answers reach the main thread as the service's do: posted, after the asking call has returned. */
    static void post(Runnable answer, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMillis);
    }
}
