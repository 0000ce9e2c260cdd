/*
 * Checks the main menu, the second menu and the cross-promotion screen. setUp points the
 * cross-promotion base URL at a port that refuses connections, so every screen falls back to its
 * two bundled ads. next runs queued main-thread work and returns the activity started by the last
 * click. assertBundledApps polls until the list gets its adapter.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.activities.CrossPromoActivity;
import com.jalbeza.app.diamonds_frame.activities.GalleryActivity;
import com.jalbeza.app.diamonds_frame.activities.MenuActivity;
import com.jalbeza.app.diamonds_frame.activities.SecondMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 3, 4 and 11: the two menus and the cross-promotion screen, with the bundled ads shown when
 * the cross-promotion server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
    @Before
    public void setUp()
    {
        // Nothing listens on port 1 of the loopback address, so requests fail quickly and the
        // fallback path runs.
        System.setProperty("crosspromo.baseUrl", "http://127.0.0.1:1/");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("crosspromo.baseUrl");
    }

    @Test
    public void menuStartsSecondMenuOpensStoreShowsAppsAndLoadsSpacing() throws Exception
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", 0).edit()
                .putString("SETTINGS_SPACING", "40").commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals(40, ((WallpainterApplication) menu.getApplication()).getSpacing());

        menu.findViewById(R.id.buttonStart).performClick();
        assertEquals(SecondMenuActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.buttonFunnyApps).performClick();
        Intent store = next(menu);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The "funny apps" button must open a view intent on the store's host rather than an
        // activity in this app.
        assertEquals("play.google.com", store.getData().getHost());

        assertBundledApps(menu);
        // The failed fetch must leave the check-time preferences empty.
        assertEquals(0, menu.getSharedPreferences("cross-promo-check-time", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void secondMenuOpensGalleryAndBothEditorsAndShowsApps() throws Exception
    {
        SecondMenuActivity menu = Robolectric.buildActivity(SecondMenuActivity.class).setup().get();
        menu.findViewById(R.id.buttonGallery).performClick();
        assertEquals(GalleryActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.buttonCreateFrame).performClick();
        Intent own = next(menu);
        assertEquals(CreateFrameActivity.class.getName(), own.getComponent().getClassName());
        // The create button opens the editor with frame type 1 and the animated frames button with
        // type 2, the same values the gallery uses.
        assertEquals(1, own.getExtras().getInt("key_frame_type"));
        menu.findViewById(R.id.buttonAnimatedFrames).performClick();
        assertEquals(2, next(menu).getExtras().getInt("key_frame_type"));

        assertBundledApps(menu);
    }

    @Test
    public void crossPromoScreenShowsApps() throws Exception
    {
        assertBundledApps(Robolectric.buildActivity(CrossPromoActivity.class).setup().get());
    }

    private static Intent next(Activity activity)
    {
        // Clicks may post their startActivity call, so queued main-thread work runs before the
        // next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Waits for the list to fill from the server's failure fallback: the two bundled ads. */
    private static void assertBundledApps(Activity activity) throws InterruptedException
    {
        ListView list = activity.findViewById(R.id.listViewFreeApps);
        // The fallback list is filled off the main thread, so this waits up to 250 × 20 ms of real
        // time and idles the looper each time.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // The first bundled ad is named "photo_frames", which shows the list holds the bundled
        // entries and not server data.
        assertEquals("photo_frames", ((com.jalbeza.crosspromo.dto.LinkedAd) list.getAdapter().getItem(0)).getName());
    }
}
