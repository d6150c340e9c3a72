// Stand-in of the ad SDK (stubs/), not the real ad service: the dislike menu's callback.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);
        void onCancel();
    }
}
