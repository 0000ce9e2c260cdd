/*
 * Starts the menu activity under Robolectric, points the event grabber at a local MockWebServer
 * through a system property and checks the JSON bodies it posts. Each test clears the grabber's
 * singleton first. Main-looper work runs only when the test idles the looper. One test stores a
 * token before init; the other starts with none and expects first_open to carry a non-empty gcmId.
 */
package com.tellato.android.event_grabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.jalbeza.app.diamonds_frame.activities.MenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * EventGrabber started from the app's menu, the events API played by a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventGrabberTest
{
    private final MockWebServer server = new MockWebServer();
    private MenuActivity menu;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception
    {
        // One queued reply for each POST the first test expects: first_open, then frame_saved.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        // Clearing the static INSTANCE makes getInstance() build a new grabber instead of
        // returning one left by an earlier test.
        Field instance = EventGrabber.class.getDeclaredField("INSTANCE");   // a new process each test
        instance.setAccessible(true);
        instance.set(null, null);
        // event() expects "POST /prod/events", so the grabber adds "events" to this base.
        System.setProperty("eventgrabber.baseUrl", server.url("/prod/").toString());
        // Port 1 on the local host, so cross-promo requests the menu makes at start-up never reach
        // the events server.
        System.setProperty("crosspromo.baseUrl", "http://localhost:1/");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(menu);
    }

    @After
    public void tearDown() throws Exception
    {
        System.clearProperty("eventgrabber.baseUrl");
        System.clearProperty("crosspromo.baseUrl");
        server.shutdown();
    }

    @Test
    public void afterSignInAndTokenFirstOpenAndAppEventsArePostedEarlierOnesDropped() throws Exception
    {
        // commit() writes synchronously, so the token is stored before init reads preferences.
        prefs.edit().putString("userToken", "token-1").commit();
        EventGrabber.getInstance().init(menu, "1.2", false);
        EventGrabber.getInstance().sendAppEvent("too_early", 1);   // before sign-in and token: dropped
        // Advances the main looper's clock by 5 seconds, running tasks posted there, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Since this first recorded request is first_open, the earlier "too_early" call produced
        // no POST ahead of it.
        JSONObject first = event(server.takeRequest(10, TimeUnit.SECONDS));
        assertEquals("first_open", first.getString("appEventName"));
        assertEquals("token-1", first.getString("gcmId"));
        assertEquals(menu.getPackageName(), first.getString("appPackage"));
        assertEquals("1.2", first.getString("appVersion"));
        assertFalse(first.getString("uid").isEmpty());

        EventGrabber.getInstance().sendAppEvent("frame_saved", 3);
        JSONObject saved = event(server.takeRequest(10, TimeUnit.SECONDS));
        assertEquals("frame_saved", saved.getString("appEventName"));
        assertEquals(3, saved.getInt("appEventIntegerParam"));
        // The uid stays the same from one event to the next.
        assertEquals(first.getString("uid"), saved.getString("uid"));
    }

    @Test
    public void onAFreshInstallFirstOpenWaitsForTheFetchedToken() throws Exception
    {
        EventGrabber.getInstance().init(menu, "1.2", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Polls at most 100 times at 20 ms, about 2 seconds, and stops once the server has seen
        // any request.
        for (int i = 0; i < 100 && server.getRequestCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();   // the token arrives on the main thread
        }
        // Only a short wait remains, since the loop above has already waited.
        JSONObject first = event(server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals("first_open", first.getString("appEventName"));
        assertFalse(first.getString("gcmId").isEmpty());
    }

    /**
     * Fails the test on a timed-out (null) request or a wrong method or path. readUtf8 drains the
     * body, so each request can be read once.
     */
    private static JSONObject event(RecordedRequest request) throws Exception
    {
        assertNotNull(request);
        assertEquals("POST /prod/events HTTP/1.1", request.getRequestLine());
        return new JSONObject(request.getBody().readUtf8());
    }
}
