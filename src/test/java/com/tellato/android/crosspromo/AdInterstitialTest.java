/*
 * Starts the image interstitial with an image resource id and a destination URL in its intent.
 * Tapping the image must open the URL and finish, while the close button only finishes. The
 * activity must also survive a pause/resume cycle and a full draw, and without an image it must
 * finish during create. The cross-promo interstitial must fill its list with as many entries as
 * the bundled title array and close on its button.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellato.android.cm_libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The image interstitial and the cross-promo interstitial, started as an app would start them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialTest
{
    private static final String URL = "https://play.google.com/store/apps/details?id=com.example.other";

    @Test
    public void imageAdOpensItsLinkOrCloses()
    {
        AdInterstitial ad = start();
        ImageView image = ad.findViewById(R.id.imageAdInterstital);
        // A positive width shows the image resource was decoded into a bitmap.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        image.performClick();
        // The image tap starts an ACTION_VIEW intent for the URL and finishes the activity.
        Intent opened = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
        assertTrue(ad.isFinishing());

        AdInterstitial closed = start();
        ((Button) closed.findViewById(R.id.imageAdClose)).performClick();
        assertTrue(closed.isFinishing());
        // The close button finishes without starting anything.
        assertNull(shadowOf(closed).getNextStartedActivity());
    }

    @Test
    public void imageAdStillDrawsAfterComingBackFromTheBackground()
    {
        ActivityController<AdInterstitial> ad = Robolectric.buildActivity(AdInterstitial.class, intent()).setup();
        // Going to the background and back, then measuring, laying out and drawing the whole
        // window at 480x800, must not throw; there is no other assertion.
        ad.pause().stop().restart().start().resume();
        View root = ad.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void withoutAnImageItFinishesAtOnce()
    {
        // Without an id_image extra, the activity finishes during create and the close button is
        // never found.
        Activity ad = Robolectric.buildActivity(AdInterstitial.class,
                new Intent().putExtra("dest_url", URL)).create().get();
        assertTrue(ad.isFinishing());
        assertNull(ad.findViewById(R.id.imageAdClose));
    }

    @Test
    public void crossPromoInterstitialFillsItsListWithTheBundledAdsAndCloses() throws Exception
    {
        // The property is set inside try and cleared in finally, so a failing assertion still
        // cleans up.
        System.setProperty("crosspromo.baseUrl", "http://127.0.0.1:1/");
        try {
            Activity ad = Robolectric.buildActivity(AdJalbeZaInterstitial.class).setup().get();
            ListView list = ad.findViewById(R.id.listViewFreeApps);
            // Polls up to 250 times, each with a 20 ms sleep and a looper idle, until an adapter
            // is set; its count must equal the bundled titles.
            for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(ad.getResources().getStringArray(R.array.adsTitles).length, list.getAdapter().getCount());
            ad.findViewById(R.id.buttonCloseAds).performClick();
            assertTrue(ad.isFinishing());
        } finally {
            System.clearProperty("crosspromo.baseUrl");
        }
    }

    private static AdInterstitial start()
    {
        return Robolectric.buildActivity(AdInterstitial.class, intent()).setup().get();
    }

    private static Intent intent()
    {
        // An explicit intent carrying the drawable id and destination URL that the activity reads
        // as extras.
        return new Intent(RuntimeEnvironment.getApplication(), AdInterstitial.class)
                .putExtra("id_image", R.drawable.frame_gold).putExtra("dest_url", URL);
    }
}
