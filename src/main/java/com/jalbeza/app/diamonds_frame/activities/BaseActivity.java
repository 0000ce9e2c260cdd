package com.jalbeza.app.diamonds_frame.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.google.android.gms.ads.AdListener;

/**
 * Base of the menus, the gallery and the editor: owns the ads manager and follows the activity's
 * lifecycle with it, as SplashActivity does, and offers the cross-promotion list, links and the
 * banner.
 */
public class BaseActivity extends AppCompatActivity
{
    protected AdsManager adsManager;                    // Ads manager

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
    }

    /**
     * Fills the list with the cross-promotion apps.
     */
    protected void loadCrossPromo(ListView listView)
    {
        new DownloadAdsRx(listView, this, AdLocations.launcher);
    }

    /**
     * Opens the link in the app that handles it (browser or store).
     */
    protected void launchLink(String link)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Hands the banner container to the ads manager.
     */
    protected void enableAdmob(RelativeLayout bannerContainer)
    {
        adsManager.loadAdmobBanner(this, bannerContainer, new AdListener()
        {
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adsManager.onResume(this);
    }

    @Override
    protected void onPause()
    {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        adsManager.onDestroy(this);
        super.onDestroy();
    }
}
