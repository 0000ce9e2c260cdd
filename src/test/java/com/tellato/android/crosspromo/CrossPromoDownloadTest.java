/*
 * Replaces the cross-promo server with a MockWebServer that records every request as method, path
 * and body, and answers the meta, list and click-event paths. The tests check that the menu list
 * and the wallpaper settings category show the served ad and post a click event when tapped, and
 * that stored lists are reused per location. The base URL property points the code at this server.
 * Downloads finish off the main thread, so waitFor polls the main looper with short sleeps. Check
 * times live in the cross-promo-check-time preferences, which agoHours rewinds.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.activities.MenuActivity;
import com.jalbeza.app.diamonds_frame.wallpaper.WallpaperPreferenceActivity;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cross-promo server (meta data, list, click events) played by a local server; the lists are the
 * app's own (menu list, wallpaper settings category).
 */
@RunWith(RobolectricTestRunner.class)
public class CrossPromoDownloadTest
{
    private static final String PKG = "com.jalbeza.app.diamonds_frame";
    private static final String LINK = "https://play.google.com/store/apps/details?id=com.example.other";

    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so a status changed by the test reaches the dispatcher thread; 500 makes the meta
     * request fail.
     */
    private volatile int metaStatus = 200;

    @Before
    public void setUp() throws Exception
    {
        server.setDispatcher(new Dispatcher()
        {
            @Override
            public MockResponse dispatch(RecordedRequest request)
            {
                String path = request.getPath();
                // The body is read here so click posts can later be matched by their content.
                requests.add(request.getMethod() + " " + path + " " + request.getBody().readUtf8());
                if (path.startsWith("/api/meta/")) {
                    return new MockResponse().setResponseCode(metaStatus)
                            .setBody("{\"lastModificationDate\":\"2024-05-01T10:00:00Z\"}");
                }
                if (path.startsWith("/api/cross/")) {
                    // A one-item list whose icon URL points back at this server, which answers it
                    // with 404.
                    return new MockResponse().setBody("[{\"id\":7,\"link\":\"" + LINK + "\",\"title\":\"Other App\","
                            + "\"name\":\"other\",\"imgResource\":\"" + server.url("/icon.png") + "\","
                            + "\"appClickRequest\":{\"appName\":\"" + PKG + "\",\"clickedAppName\":\"other\"}}]");
                }
                // Only the click-event path succeeds; any other path, including the icon, gets
                // 404.
                return new MockResponse().setResponseCode(path.equals("/api/saveClickEvent") ? 200 : 404);
            }
        });
        server.start();
        System.setProperty("crosspromo.baseUrl", server.url("/").toString());
        // Picasso gets its context from this provider, so it must be set up before any icon load.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() throws Exception
    {
        System.clearProperty("crosspromo.baseUrl");
        server.shutdown();
    }

    @Test
    public void menuListShowsServerAdsAndATapOpensTheLinkAndPostsAClick() throws Exception
    {
        MenuActivity menu = startMenu();
        ListView list = menu.findViewById(R.id.listViewFreeApps);
        // The row is built straight from the adapter, since the list is never laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Other App", ((TextView) row.findViewById(R.id.textViewAdTitle)).getText().toString());

        // The item click passes id 7, the id the server gave the ad.
        list.performItemClick(row, 0, 7);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());
        // The click event is posted asynchronously, so the test waits for a POST whose body names
        // the clicked app.
        waitFor(() -> has("POST /api/saveClickEvent {") && has("\"clickedAppName\":\"other\""));
    }

    @Test
    public void wallpaperSettingsCategoryGetsTheAdsAndATapOpensTheLink() throws Exception
    {
        WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();
        PreferenceCategory category = (PreferenceCategory) settings.getPreferenceScreen().findPreference("recommendedApps");
        // The category fills asynchronously with the single served ad.
        waitFor(() -> category.getPreferenceCount() == 1);
        View row = category.getPreference(0).getView(null, settings.getListView());
        assertEquals("Other App", ((TextView) row.findViewById(R.id.textViewAdTitle)).getText().toString());

        row.performClick();
        assertEquals(LINK, shadowOf(settings).getNextStartedActivity().getDataString());
        // The request path uses the location name exactly as spelled, wallapaper_settings.
        waitFor(() -> has("GET /api/cross/" + PKG + "/wallapaper_settings") && has("POST /api/saveClickEvent"));
    }

    @Test
    public void storedListIsKeptPerLocationForTwoHoursAndWhileTheServerHasNothingNewer() throws Exception
    {
        MenuActivity menu = startMenu();
        ListView list = new ListView(menu);
        // Requests made during startMenu are dropped, so the checks below see only new ones.
        requests.clear();

        // Within two hours the stored list is shown at once and the server is not asked.
        new DownloadAdsRx(list, menu, AdLocations.launcher);
        // The stored list is set synchronously, without any request.
        assertEquals("Other App", title(list.getAdapter()));
        // The other location has its own time and list, so it asks.
        new DownloadAdsRx(new ListView(menu), menu, AdLocations.wallapaper_settings);
        waitFor(() -> has("GET /api/cross/" + PKG + "/wallapaper_settings"));
        assertFalse(has("/launcher"));

        // Two hours later: same modification date, so the list itself is not fetched again.
        agoHours(menu, 3);
        ListAdapter before = list.getAdapter();
        new DownloadAdsRx(list, menu, AdLocations.launcher);
        // The reused list is set only after the meta answer arrives, so the test waits for a
        // different adapter.
        waitFor(() -> list.getAdapter() != before);
        assertTrue(has("GET /api/meta/" + PKG + "/launcher"));
        assertFalse(has("GET /api/cross/" + PKG + "/launcher"));
        assertEquals("Other App", title(list.getAdapter()));

        // A server error then still shows the stored list, not the bundled one.
        metaStatus = 500;
        ListAdapter stored = list.getAdapter();
        new DownloadAdsRx(list, menu, AdLocations.launcher);
        waitFor(() -> list.getAdapter() != stored);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Other App", title(list.getAdapter()));
    }

    /**
     * Starts the menu and waits until its list is set, the launcher list has been fetched twice
     * and the launcher check time is stored, so each test begins from a stored list.
     */
    private MenuActivity startMenu() throws Exception
    {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.listViewFreeApps);
        // Both the ads manager and the menu list download it.
        waitFor(() -> list.getAdapter() != null && count("GET /api/cross/" + PKG + "/launcher") == 2
                && menu.getSharedPreferences("cross-promo-check-time", Context.MODE_PRIVATE).contains("launcher"));
        assertEquals(1, list.getAdapter().getCount());
        return menu;
    }

    private static void agoHours(Context context, int hours)
    {
        // hours * 3600_000L is computed as a long; 3 hours puts the time 10,800,000 ms before now.
        context.getSharedPreferences("cross-promo-check-time", Context.MODE_PRIVATE).edit()
                .putLong("launcher", System.currentTimeMillis() - hours * 3600_000L).commit();
    }

    private static String title(ListAdapter adapter)
    {
        // Expects the adapter's first item to be a LinkedAd.
        return ((LinkedAd) adapter.getItem(0)).getTitle();
    }

    private boolean has(String part)
    {
        return count(part) > 0;
    }

    private int count(String part)
    {
        // Counts recorded requests that contain part anywhere in the method, path or body.
        int n = 0;
        for (String request : requests) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Up to 500 rounds of looper idle and a 10 ms sleep, about five seconds; the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
