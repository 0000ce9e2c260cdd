/*
 * Shows the list of cross-promotion apps for the launcher location, with a close button.
 */
package com.tellato.android.crosspromo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tellato.android.cm_libs.R;

/**
 * Sets the cross-promo layout, fills its list with the cross-promotion apps and closes on its
 * close button.
 */
public class AdJalbeZaInterstitial extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_crosspromo_ad);

        ListView listViewFreeApps = findViewById(R.id.listViewFreeApps);
        Button btnCloseAds = findViewById(R.id.buttonCloseAds);
        // The loader is given the ListView and works through it. The instance itself is not kept.
        new DownloadAdsRx(listViewFreeApps, this, AdLocations.launcher);
        btnCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
