/*
 * Shows the wallpaper settings screen. It loads the preference layout, keeps the double-tap
 * shortcut setting in default shared preferences, and fills the recommended-apps category. It
 * shows an interstitial ad on open unless it was launched with the skip-ads action, and the ads
 * manager follows the activity's resume, pause and destroy calls.
 */
package com.jalbeza.app.diamonds_frame.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;

public class WallpaperPreferenceActivity extends PreferenceActivity implements Const {
    public AdsManager adsManager;
    SharedPreferences prefs;
    /**
     * Set in onCreate from the launching intent's action, before loadInterstitialStart reads it.
     */
    boolean mSkipAds = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        addPreferencesFromResource(R.xml.wallpapper_settings);
        String action = getIntent().getAction();
        if (action != null && action.equals("com.jalbeza.lw.videowallpaper.wallpaper.SKIP_ADS")) {
            mSkipAds = true;
        }

        Preference appDoubleTap = getPreferenceScreen().findPreference("prefSettingsShortcut");
        // Shows the stored value, or true when unset, matching the default that the wallpaper's
        // double-tap handler uses.
        appDoubleTap.setDefaultValue(prefs.getBoolean("prefSettingsShortcut", true));
        appDoubleTap.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Writes the new value to the default preferences that PainterWallpaperService
                // reads on each double tap.
                prefs.edit().putBoolean("prefSettingsShortcut",(Boolean) newValue).apply();
                return true;
            }
        });

        PreferenceCategory targetCategory = (PreferenceCategory) getPreferenceScreen().findPreference("recommendedApps");
        new DownloadAdsRx(targetCategory, this, AdLocations.wallapaper_settings);
        loadInterstitialStart();
    }

    /**
     * Sets the summary to the display entry whose value matches newValue, ignoring case; a value
     * matching the third entryValue shows the third entry. No match leaves an empty summary, and
     * entries and entryValues are assumed to be the same length.
     */
    private void setLabelForCustomListPreference(Preference preference, Object newValue) {
        ListPreference lPref = (ListPreference) preference;
        CharSequence[] entryValues = lPref.getEntryValues();
        CharSequence[] entries = lPref.getEntries();
        int index = 0;
        String summary = "";
        for (CharSequence val : entries) {
            CharSequence entryValue = entryValues[index];
            Log.i("diamondframes", "Setting: "+val+" val: "+entryValue);
            if(entryValue.toString().equalsIgnoreCase(newValue.toString())) {
                summary = val.toString();
                break;
            }
            index++;
        }
        preference.setSummary(summary);
    }

    protected void loadInterstitialStart() {
        if (!mSkipAds) {
            // The listener's action is empty, so nothing follows the ad.
            adsManager.showInterstitial(this, new ActionAdListener() {
                @Override
                public void startAction() {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        // The ads manager is paused before the activity pauses and destroyed before the activity
        // is destroyed, the reverse of the order used on resume.
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adsManager.onDestroy(this);
        super.onDestroy();
    }
}
