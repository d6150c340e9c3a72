package com.ixdaro.AdViewSDK;

import org.json.JSONObject;

public class AdManager {

    /**
     * Handed in by the app to hear when an interstitial or a video starts and ends.
     */
    public interface AdCallBack {
        void onStart(JSONObject params);
        /**
         * For a video, params carry Status: true only when it was watched to its end.
         */
        void onFinish(JSONObject params);
    }
}
