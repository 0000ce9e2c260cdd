/*
 * Shows the cross-promotion apps on their own screen: sets its layout, then fills the list through
 * BaseActivity, which also runs the ads lifecycle.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.os.Bundle;

import com.jalbeza.app.diamonds_frame.R;

/**
 * Shows the cross-promotion list on its own screen.
 */
public class CrossPromoActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_promo);
        loadCrossPromo(findViewById(R.id.listViewFreeApps));
    }
}
