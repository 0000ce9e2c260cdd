/*
 * Checks consent handling after the consent screen's no button is pressed. Updating the consent
 * status must then report non-personalized exactly once and store it. The consent icon the menu
 * adds must stay single however often it is added, and must be gone after removal. icons() counts
 * the direct children of the content view that carry the icon id.
 */
package com.tellato.android.ads.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.jalbeza.app.diamonds_frame.activities.MenuActivity;
import com.tellato.android.cm_libs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * GdprHelper used from the app's menu, after the user answered the consent screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GdprHelperTest
{
    @Before
    public void setUp()
    {
        // Sends the menu's cross-promo downloads to a local address; the property is cleared after
        // each test.
        System.setProperty("crosspromo.baseUrl", "http://localhost:1/");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("crosspromo.baseUrl");
    }

    @Test
    public void consentUpdateReportsTheAnswerAndTheIconIsAddedOnce()
    {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Nothing has been answered yet, so the status starts unknown.
        assertEquals(ConsentStatus.UNKNOWN, GdprHelper.getConsentStatus(menu));
        GdprActivity consent = Robolectric.buildActivity(GdprActivity.class).setup().get();
        // Pressing no on the consent screen stores the non-personalized answer that the update
        // below must report.
        consent.findViewById(R.id.noButton).performClick();

        final List<Object> answers = new ArrayList<>();
        GdprHelper.updateConsentStatus(menu, new GdprHelper.OnRequestConsentCallback()
        {
            public void onConsentInfoUpdated(ConsentStatus consentStatus)
            {
                answers.add(consentStatus);
            }

            public void onFailedToUpdateConsentInfo(String errorDescription)
            {
                answers.add(errorDescription);
            }
        });
        // Idling lets the update's callback run; exactly one answer from the two callbacks must
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(ConsentStatus.NON_PERSONALIZED, answers.get(0));
        assertEquals(ConsentStatus.NON_PERSONALIZED, GdprHelper.getConsentStatus(menu));

        // The menu added the icon (location unknown counts as EEA); adding again does not stack it.
        GdprHelper.addGdprIcon(menu);
        ViewGroup content = menu.findViewById(android.R.id.content);
        assertEquals(1, icons(content));
        // Removing twice must be harmless; afterwards neither the icon view nor rodo_icon remains.
        GdprHelper.removeGdprIcon(menu);
        GdprHelper.removeGdprIcon(menu);
        assertEquals(0, icons(content));
        assertNull(menu.findViewById(R.id.rodo_icon));
    }

    /**
     * Only direct children of content whose id is icon_view count; nested views are not searched.
     */
    private static int icons(ViewGroup content)
    {
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            n += child.getId() == R.id.icon_view ? 1 : 0;
        }
        return n;
    }
}
