// Stand-in of the ad SDK (stubs/), not the real ad service: a banner or interstitial ad, rendered
// as a solid coloured block.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {

    /** The stand-in's ads open their landing page when clicked. */
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final Context mContext;
    private final AdSlot mSlot;
    private ExpressAdInteractionListener mListener;
    private View mView;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mContext = context;
        mSlot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int type);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    /** The service offers a menu to dislike the ad; the stand-in has none. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** The service rotates banners at this interval; the stand-in has one ad to show. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    /**
     * Rendering always succeeds here; the real SDK can call onRenderFail instead.
     */
    public void render() {
        View view = new View(mContext);
        view.setBackgroundColor(0xFF1E88E5);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) mSlot.mExpressWidth, (int) mSlot.mExpressHeight));
        view.setOnClickListener(v -> mListener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE));
        mView = view;
        TTAdSdk.post(() -> mListener.onRenderSuccess(view, mSlot.mExpressWidth, mSlot.mExpressHeight), 0);
    }

    /** Shows the rendered view in a dialog over the activity. */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(mView);
        dialog.setOnShowListener(d -> mListener.onAdShow(mView, INTERACTION_TYPE_LANDING_PAGE));
        dialog.setOnDismissListener(d -> {
            if (mListener instanceof AdInteractionListener) ((AdInteractionListener) mListener).onAdDismiss();
        });
        dialog.show();
    }
}
