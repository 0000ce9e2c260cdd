/*
 * Exercises the cross-promo list, dialog and reward calls against a local MockWebServer whose
 * dispatcher plays the callable functions. System properties set the base URLs and the Remote
 * Config values. The dispatcher runs on server threads and shares two fields with the test thread:
 * calls records each function request body in arrival order, and status sets the HTTP code for
 * list loads. The tests load the list, open the dialog, click tiles and inspect the intent the
 * activity starts. They idle the main looper while waiting so callbacks posted there run.
 */
package com.tellato.android.sb.cross_promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.Task;
import com.jalbeza.app.diamonds_frame.activities.MenuActivity;
import com.squareup.picasso.PicassoProvider;
import com.tellato.android.cm_libs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The callable functions played by a local server; the app's menu is this app, listed as one of the
 * publisher's apps in Remote Config.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoUtilsTest
{
    /**
     * Listed among the publisher's apps at setup; a test removes it to get the "Not available"
     * path.
     */
    private static final String PKG = "com.jalbeza.app.diamonds_frame";
    /**
     * Paired by index with the values built in setUp; tearDown clears each one.
     */
    private static final String[] PROPERTIES = {"crosspromo.baseUrl", "firebase.functions.url",
            "firebase.remoteconfig.cross_promo_apps", "firebase.remoteconfig.cross_promo_interval_hours",
            "firebase.remoteconfig.com_example_high_min_ver"};

    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the dispatcher's threads and read by the test thread, hence a thread-safe list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a change made by the test is seen by the dispatcher thread.
     */
    private volatile int status = 200;
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception
    {
        server.setDispatcher(new Dispatcher()
        {
            @Override
            public MockResponse dispatch(RecordedRequest request)
            {
                String path = request.getPath();
                // Its body is recorded too, so after one list load it is calls.get(1).
                if (path.equals("/fn/sendRewardNotification")) {
                    calls.add(request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"result\":true}");
                }
                // Any other path, such as the tile images /1.png and /2.png, gets a 404.
                if (!path.startsWith("/fn/loadCrossPromo")) {
                    return new MockResponse().setResponseCode(404);
                }
                calls.add(request.getBody().readUtf8());
                // The code from status is used even with this body. Two apps come back: low with
                // listIndex 1 and high with listIndex 5.
                return new MockResponse().setResponseCode(status).setBody("{\"result\":{"
                        + "\"k1\":{\"key\":\"k1\",\"package\":\"com.example.low\",\"listIndex\":1,\"url\":\"" + server.url("/1.png") + "\"},"
                        + "\"k2\":{\"key\":\"k2\",\"package\":\"com.example.high\",\"listIndex\":5,\"url\":\"" + server.url("/2.png") + "\"}}}");
            }
        });
        server.start();
        // "/fn" makes each function call land on /fn/<name>. The interval is 24 hours. The last
        // value, 12, is the minimum version for com.example.high, whose package becomes the key
        // com_example_high_min_ver. It comes back as amv=12.
        String[] values = {server.url("/").toString(), server.url("/fn").toString(), "com.example.other," + PKG, "24", "12"};
        for (int i = 0; i < values.length; i++) {
            System.setProperty(PROPERTIES[i], values[i]);
        }
        // Registers Picasso's content provider so Picasso can run when tiles load their images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception
    {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        server.shutdown();
    }

    @Test
    public void appListLoadsThroughTheFunctionAndItsTilesOpenTheDynamicLink() throws Exception
    {
        load();
        // The package name is sent with dots turned into underscores.
        assertTrue(calls.get(0).contains("\"packageName\":\"com_jalbeza_app_diamonds_frame\""));
        // High (listIndex 5) is expected ahead of low (listIndex 1).
        assertEquals("com.example.high", CrossPromoUtils.getCrossPromoList(menu).get(0).getPackageName());

        LinearLayout tiles = show();
        assertEquals(2, tiles.getChildCount());
        // Tile 0 is com.example.high. Clicking it should close the dialog and start an activity
        // with the dynamic link.
        tiles.getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Uri link = shadowOf(menu).getNextStartedActivity().getData();
        assertEquals("crosspromo.page.link", link.getHost());
        assertEquals("com.example.high", link.getQueryParameter("apn"));
        assertEquals("12", link.getQueryParameter("amv"));
        assertEquals(PKG, link.getQueryParameter("utm_campaign"));
    }

    @Test
    public void aTileWithoutAMinVersionInRemoteConfigStillOpensItsLink() throws Exception
    {
        load();
        show().getChildAt(1).performClick();   // no com_example_low_min_ver
        Uri link = shadowOf(menu).getNextStartedActivity().getData();
        assertEquals("com.example.low", link.getQueryParameter("apn"));
    }

    @Test
    public void rewardFlagsMarkTilesAndARewardedAppSendsTheStoreLink() throws Exception
    {
        load();
        CrossPromoUtils.setAppRewarded(menu, "com.example.low");
        CrossPromoUtils.setAppRewarded(menu, PKG);
        LinearLayout tiles = show();
        // Tile 0 is high, which is not rewarded, so its check mark is hidden. Tile 1 is low, which
        // is rewarded.
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.checked).getVisibility());
        assertEquals(View.VISIBLE, tiles.getChildAt(1).findViewById(R.id.checked).getVisibility());
        // With this app itself flagged, a click is expected to open the Play Store page. The
        // referrer is URL-encoded: utm_source=SB&utm_campaign=<PKG>.
        tiles.getChildAt(0).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.high&referrer=utm_source%3DSB%26utm_campaign%3D"
                + PKG, shadowOf(menu).getNextStartedActivity().getDataString());

        final Task<Boolean> sent = CrossPromoUtils.sendRewardNotification(menu, "com.example.high", "fcm-1");
        waitFor(sent::isComplete);
        assertTrue(sent.getResult());
        assertTrue(calls.get(1).contains("\"fcm_token\":\"fcm-1\""));
        assertTrue(calls.get(1).contains("\"android_id\":\"crosspromo\""));
    }

    @Test
    public void listIsReloadedOnlyAfterTheIntervalAndAFailedCallKeepsTheCachedOne() throws Exception
    {
        // Nothing is loaded yet, so the dialog is not opened and a toast shows instead.
        CrossPromoUtils.showCrossPromoView(menu);
        assertTrue(ShadowToast.showedToast("No apps available, try later"));
        load();
        CrossPromoUtils.initCrossPromoDataSB(menu);   // within 24 h: not asked again

        // A zero interval makes the next init call the function again, and the 500 makes that call
        // fail.
        status = 500;
        System.setProperty("firebase.remoteconfig.cross_promo_interval_hours", "0");
        CrossPromoUtils.initCrossPromoDataSB(menu);
        waitFor(() -> calls.size() >= 2);
        // Gives the failed call about 200 ms of looper idling. The checks then show no third call
        // and the two cached apps kept.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, calls.size());
        assertEquals(2, CrossPromoUtils.getCrossPromoList(menu).size());

        // With this app gone from the list, the view reports "Not available".
        System.setProperty("firebase.remoteconfig.cross_promo_apps", "com.example.other");
        CrossPromoUtils.showCrossPromoView(menu);
        assertTrue(ShadowToast.showedToast("Not available"));
    }

    private void load() throws Exception
    {
        CrossPromoUtils.initCrossPromoDataSB(menu);
        waitFor(() -> CrossPromoUtils.getCrossPromoList(menu).size() == 2);
    }

    /**
     * Opens the dialog, asserts it shows and returns the container that holds one tile per app.
     */
    private LinearLayout show()
    {
        CrossPromoUtils.showCrossPromoView(menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.crosspromoLayout);
    }

    /**
     * Waits at most 500 polls at 10 ms, about 5 seconds, idling the main looper each time. The
     * final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
