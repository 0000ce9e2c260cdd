/*
 * Checks the wallpaper settings screen. A normal start asks for one interstitial and a start with
 * the SKIP_ADS action asks for none. Its first list row switches the shortcut preference off, and
 * the recommended apps category fills with two entries. CountingSettings replaces the ads manager
 * before loading starts, so each requested interstitial is counted instead of shown.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.jalbeza.app.diamonds_frame.wallpaper.WallpaperPreferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: the wallpaper settings screen: the double-tap shortcut setting, the recommended apps and the
 * interstitial, left out when started with the SKIP_ADS action.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest
{
    /** The settings screen with an ads manager that counts the interstitials asked for. */
    public static class CountingSettings extends WallpaperPreferenceActivity
    {
        int interstitials;

        @Override
        protected void loadInterstitialStart()
        {
            // The manager is replaced before super runs, so whatever the parent's loading shows
            // goes through this counting showInterstitial.
            adsManager = new AdsManager(this)
            {
                @Override
                public void showInterstitial(Activity activity, ActionAdListener actionAdListener)
                {
                    interstitials++;
                }
            };
            super.loadInterstitialStart();
        }
    }

    @Before
    public void setUp()
    {
        // Sends cross-promo downloads to a local address; tearDown clears the property so other
        // tests are unaffected.
        System.setProperty("crosspromo.baseUrl", "http://127.0.0.1:1/");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("crosspromo.baseUrl");
    }

    @Test
    public void settingsToggleTheShortcutListRecommendedAppsAndShowAnInterstitial() throws Exception
    {
        CountingSettings settings = Robolectric.buildActivity(CountingSettings.class).setup().get();
        assertEquals(1, settings.interstitials);

        ListView list = settings.getListView();
        // Clicking row 0 toggles a preference read with a default of true, so it must now read
        // false.
        shadowOf(list).performItemClick(0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("prefSettingsShortcut", true));

        PreferenceCategory apps = (PreferenceCategory) settings.findPreference("recommendedApps");
        // The category fills asynchronously; up to 250 rounds of a 20 ms sleep and a main-looper
        // idle, about five seconds, let the result be delivered.
        for (int i = 0; i < 250 && apps.getPreferenceCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, apps.getPreferenceCount());
        assertEquals(CrossLinkPreference.class, apps.getPreference(0).getClass());

        Intent skip = new Intent("com.jalbeza.lw.videowallpaper.wallpaper.SKIP_ADS");
        // The same screen started with the SKIP_ADS action must ask for no interstitial.
        assertEquals(0, Robolectric.buildActivity(CountingSettings.class, skip).setup().get().interstitials);
    }
}
