/*
 * Robolectric tests that drive TTAdapter against the SDK classes under stubs, which post every
 * answer to the main looper, so each test calls the adapter and then runs that looper with idle,
 * runOneTask or idleFor before checking views, dialogs, callbacks and the adapter's flags. The
 * native tests also start a local HTTP server and pass its image URL through a system property.
 * The adapter's and SDK's static fields are reset before each test, and the server and property
 * are cleared after it.
 */
package com.ixdaro.AdViewSDK.Adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixdaro.AdViewSDK.AdManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TTAdapterTest {

    private Activity activity;
    private TTAdapter adapter;
    /**
     * Set only by showNativeFrom, so it is null in the other tests.
     */
    private HttpServer server;

    /**
     * Counts starts and keeps each finish's params, so tests can check how often the ad finished
     * and read its "Status" value.
     */
    private static class Recorder implements AdManager.AdCallBack {
        int starts;
        final List<JSONObject> finishes = new ArrayList<>();

        @Override
        public void onStart(JSONObject params) {
            starts++;
        }

        @Override
        public void onFinish(JSONObject params) {
            finishes.add(params);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The adapter and the SDK keep static state, which outlives a test in Robolectric's sandbox.
        clearStatic(TTAdapter.class, "_ins");
        // With no config the stub SDK answers every load with an error, so each test starts
        // uninitialised until initAd runs.
        clearStatic(TTAdSdk.class, "sConfig");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taken after both static fields are cleared, so the adapter does not carry state over
        // from an earlier test.
        adapter = TTAdapter.ins();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        // Cleared so that a later test's feed ad gets a null image URL instead of the address of a
        // stopped server.
        System.clearProperty(TTAdNative.IMAGE_URL_PROPERTY);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target sets the static field; setAccessible allows writing a private one.
        field.set(null, null);
    }

    private static ShadowLooper looper() {
        return shadowOf(Looper.getMainLooper());
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private FrameLayout bannerContainer() {
        // Assumes the banner container is the last child added to the activity's content view.
        return (FrameLayout) content().getChildAt(content().getChildCount() - 1);
    }

    // initAd

    @Test
    public void initAdInitialisesTheSdkWithTheAppIdAndName() {
        // getApplicationLabel returns nonLocalizedLabel when it is set, so the expected name is
        // known without resources.
        activity.getApplicationInfo().nonLocalizedLabel = "Demo App";
        adapter.initAd(activity, "app-1", "pub", "banner", "inter", "video", "native", "splash");
        TTAdConfig config = TTAdSdk.getConfig();
        assertEquals("app-1", config.getAppId());
        assertEquals("Demo App", config.getAppName());
    }

    @Test
    public void withoutAppIdNothingIsInitialisedAndShowBannerShowsNothing() {
        // Only the app id is empty, so the banner container is still expected to exist, just
        // hidden and empty.
        adapter.initAd(activity, "", "", "banner", "", "", "", "");
        assertNull(TTAdSdk.getConfig());
        adapter.showBanner();
        looper().idle();
        assertEquals(View.GONE, bannerContainer().getVisibility());
        assertEquals(0, bannerContainer().getChildCount());
        assertFalse(adapter.isBannerLoading);
    }

    @Test
    public void emptyKeysShowAndAskForNothing() {
        adapter.initAd(activity, "app", "", "", "", "", "", "");
        // Counted before the calls, so the check below proves that no banner container was added.
        int contentViews = content().getChildCount();
        FrameLayout container = new FrameLayout(activity);
        Recorder callBack = new Recorder();
        adapter.showBanner();
        adapter.showInter(callBack);
        assertFalse(adapter.isVideoReady());
        adapter.showVideo(callBack);
        adapter.showNative(container);
        // The stub SDK posts every answer, so an idle looper shows that no load request reached it
        // for any of the empty keys.
        assertTrue(looper().isIdle());
        assertEquals(contentViews, content().getChildCount());
        assertEquals(0, container.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(adapter.isBannerLoading || adapter.isInterLoading || adapter.isVideoLoading || adapter.isNativeLoading);
    }

    // Banner

    @Test
    public void bannerShowsHidesAndShowsTheNextOne() {
        adapter.initAd(activity, "app", "", "banner", "", "", "", "");
        adapter.showBanner();
        FrameLayout container = bannerContainer();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // The container exists at once but stays hidden until the posted render answer runs during
        // idle.
        assertEquals(View.GONE, container.getVisibility());
        looper().idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        View first = container.getChildAt(0);

        adapter.hideBanner();
        assertEquals(View.GONE, container.getVisibility());
        looper().idle();
        // The idle after hiding lets the next banner load, so it is ready before the second show.
        assertTrue(adapter.isBannerReady);

        adapter.showBanner();
        looper().idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        // The second show puts in a new ad view, not the first one.
        assertNotSame(first, container.getChildAt(0));
    }

    @Test
    public void showBannerWhileOneShowsAsksForOneAd() {
        adapter.initAd(activity, "app", "", "banner", "", "", "", "");
        adapter.showBanner();
        looper().idle();
        adapter.showBanner();
        // At most ten tasks are run, so a showBanner that keeps asking for banners fails the check
        // below instead of never letting the looper go idle.
        for (int i = 0; i < 10 && !looper().isIdle(); i++) looper().runOneTask();
        assertTrue("showBanner keeps asking for banners", looper().isIdle());
        assertTrue(adapter.isBannerReady);
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
    }

    // Interstitial

    private Dialog showLoadedInter(Recorder callBack) {
        adapter.initAd(activity, "app", "", "", "inter", "", "", "");
        // The first call only starts the load, so nothing shows and onStart is not called; the
        // second call, after the answer, shows the dialog.
        adapter.showInter(callBack);
        looper().idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, callBack.starts);
        adapter.showInter(callBack);
        looper().idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, callBack.starts);
        return dialog;
    }

    @Test
    public void interShowsAndFinishesOnDismissalThenLoadsTheNext() {
        Recorder callBack = new Recorder();
        Dialog dialog = showLoadedInter(callBack);
        assertEquals(0, callBack.finishes.size());
        dialog.dismiss();
        // Tasks are run one at a time so that the reload started by the finish can be seen loading
        // before idle lets its answer run.
        for (int i = 0; i < 10 && callBack.finishes.isEmpty(); i++) looper().runOneTask();
        assertEquals(1, callBack.finishes.size());
        assertTrue(adapter.isInterLoading);
        looper().idle();
        assertTrue(adapter.isInterReady);
    }

    @Test
    public void interClickThenDismissalFinishesOnce() {
        Recorder callBack = new Recorder();
        Dialog dialog = showLoadedInter(callBack);
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        looper().idle();
        assertEquals(1, callBack.finishes.size());
        dialog.dismiss();
        looper().idle();
        assertEquals(1, callBack.finishes.size());
    }

    // Rewarded video

    private Dialog showReadyVideo(Recorder callBack) {
        adapter.initAd(activity, "app", "", "", "", "video", "", "");
        // Loading is expected to start in initAd itself; ready comes only after the posted load
        // and cached answers run.
        assertFalse(adapter.isVideoReady());
        looper().idle();
        assertTrue(adapter.isVideoReady());
        adapter.showVideo(callBack);
        looper().idle();
        assertEquals(1, callBack.starts);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void videoWatchedToItsEndFinishesWithStatusTrueThenTheNextIsCached() throws Exception {
        Recorder callBack = new Recorder();
        Dialog dialog = showReadyVideo(callBack);
        // Moving the clock on by the play time runs the stub's completion task while the dialog
        // shows, so the dismissal is not a skip and Status is true.
        looper().idleFor(Duration.ofMillis(TTRewardVideoAd.PLAY_TIME_MILLIS));
        dialog.dismiss();
        looper().idle();
        assertEquals(1, callBack.finishes.size());
        assertTrue(callBack.finishes.get(0).getBoolean("Status"));
        assertTrue(adapter.isVideoReady());
    }

    @Test
    public void videoClosedBeforeItsEndFinishesWithStatusFalse() throws Exception {
        Recorder callBack = new Recorder();
        showReadyVideo(callBack).dismiss();
        looper().idle();
        // Dismissed before the play time, the stub reports a skip and then the close, so Status is
        // false.
        assertFalse(callBack.finishes.get(0).getBoolean("Status"));
    }

    @Test
    public void isVideoReadyIsFalseRightAfterAShow() {
        showReadyVideo(new Recorder());
        // No idle follows the show, so the next video's load has not answered yet.
        assertFalse(adapter.isVideoReady());
    }

    // Native

    private FrameLayout showNativeFrom(int status) throws Exception {
        // Port 0 lets the system choose a free port, read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            byte[] body = {(byte) 0x89, 'P', 'N', 'G'};
            // The status comes from the argument, so one helper serves both the 200 and the 404
            // tests.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(TTAdNative.IMAGE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png");
        adapter.initAd(activity, "app", "", "", "", "", "native", "");
        FrameLayout container = new FrameLayout(activity);
        // Attached to the activity so that hideNative has a parent to take it out of, which the
        // null parent check later confirms.
        activity.setContentView(container);
        adapter.showNative(container);
        return container;
    }

    /** The image arrives from another thread, so the main looper is run until it has come. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Capped at ten seconds; the sleep gives the download thread time between idles, and the
        // last assert fails if time ran out.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            looper().idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void nativeShowsTheDownloadedImageAndHideTakesItOut() throws Exception {
        FrameLayout container = showNativeFrom(200);
        idleUntil(() -> container.getChildCount() > 0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());
        assertTrue(container.hasOnClickListeners());
        // A second show while the ad shows must add no second view.
        adapter.showNative(container);
        assertEquals(1, container.getChildCount());

        adapter.hideNative();
        assertEquals(View.GONE, container.getVisibility());
        assertNull(container.getParent());
        // After the hide the next native ad, image included, is expected to load.
        idleUntil(() -> adapter.isNativeReady);
    }

    @Test
    public void hideDuringTheImageDownloadLetsTheNextShowLoadAfresh() throws Exception {
        FrameLayout container = showNativeFrom(200);
        // Queued behind the feed answer, so the hide comes while the image downloads.
        new Handler(Looper.getMainLooper()).post(adapter::hideNative);
        idleUntil(() -> !adapter.isNativeLoading);
        adapter.showNative(container);
        // After the abandoned download has ended, a new show must start a fresh load rather than
        // count an ad as loaded.
        assertTrue(adapter.isNativeLoading);
    }

    @Test
    public void failedDownloadShowsNothingAndTheNextShowLoadsAfresh() throws Exception {
        FrameLayout container = showNativeFrom(404);
        idleUntil(() -> !adapter.isNativeLoading);
        // A failed image leaves the ad not ready, so nothing is shown.
        assertFalse(adapter.isNativeReady);
        assertEquals(0, container.getChildCount());
        adapter.showNative(container);
        assertTrue(adapter.isNativeLoading);
        idleUntil(() -> !adapter.isNativeLoading);
    }
}
