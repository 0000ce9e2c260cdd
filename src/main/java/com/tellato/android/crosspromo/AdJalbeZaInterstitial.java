package com.tellato.android.crosspromo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.tellato.android.cm_libs.R;

/**
 * Sets the cross-promo layout and looks up its list and close button, but attaches no data or
 * listeners to them.
 */
public class AdJalbeZaInterstitial extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_crosspromo_ad);

        Intent i = getIntent();

        ListView listViewFreeApps = (ListView) findViewById(R.id.listViewFreeApps);
        Button btnCloseAds = (Button) findViewById(R.id.buttonCloseAds);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
