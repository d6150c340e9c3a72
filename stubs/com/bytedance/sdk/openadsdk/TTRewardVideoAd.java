// Stand-in of the ad SDK (stubs/), not the real ad service: a rewarded video, played as a dark
// dialog for PLAY_TIME_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class TTRewardVideoAd {

    public static final long PLAY_TIME_MILLIS = 15000;

    private RewardAdInteractionListener mListener;
    private boolean mComplete;

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** A dismissal before the play time is a skip; every dismissal closes the ad. */
    public void showRewardVideoAd(Activity activity) {
        View video = new View(activity);
        video.setBackgroundColor(0xFF212121);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(video);
        dialog.setOnShowListener(d -> mListener.onAdShow());
        dialog.setOnDismissListener(d -> {
            if (!mComplete) mListener.onSkippedVideo();
            mListener.onAdClose();
        });
        dialog.show();
        TTAdSdk.post(() -> {
            if (!dialog.isShowing()) return;
            mComplete = true;
            mListener.onVideoComplete();
            // Always verified with amount 1 here; the real SDK passes on its server's verdict.
            mListener.onRewardVerify(true, 1, "reward");
        }, PLAY_TIME_MILLIS);
    }
}
