/*
 * Robolectric tests of the consent flow: the splash screen's timed hand-off, the consent screen,
 * the child-consent screen and the menu's consent icon. The consent status is set directly through
 * ConsentInformation and read back through GdprHelper. Each activity is built by Robolectric, and
 * the test checks its started intents, its result code and whether it is finishing. setUp points
 * the cross-promotion base URL at a closed local port before each test, and tearDown clears the
 * property afterwards, so no test leaves it set.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.jalbeza.app.diamonds_frame.activities.MenuActivity;
import com.jalbeza.app.diamonds_frame.activities.SplashActivity;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.ads.gdpr.GdprChildActivity;
import com.tellato.android.ads.gdpr.GdprHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Jobs 1 and 2: the splash's branches that AppStartTest leaves out, the consent screens and the
 * consent icon on the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest
{
    @Before
    public void setUp()
    {
        // The menu loads the cross-promotion list: a closed local port, so the bundled ads are used.
        System.setProperty("crosspromo.baseUrl", "http://127.0.0.1:1/");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("crosspromo.baseUrl");
    }

    @Test
    public void splashGoesToMenuWhenConsentKnownAndBackHomeOrDestroyCancelsTheWait()
    {
        // With a status already known, the splash skips the consent screen; after its 3-second
        // wait it opens the menu and finishes.
        status(ConsentStatus.NON_PERSONALIZED);
        SplashActivity known = Robolectric.buildActivity(SplashActivity.class).setup().get();
        wait3s();
        assertEquals(MenuActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
        assertTrue(known.isFinishing());

        SplashActivity back = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is pressed during the wait, so no activity may start once the time has passed.
        back.onBackPressed();
        wait3s();
        assertNull(shadowOf(back).getNextStartedActivity());

        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The close-system-dialogs broadcast with reason "homekey" is what the system sends on the
        // Home key; the splash is expected to drop its pending start when it receives it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        wait3s();
        assertNull(shadowOf(home).getNextStartedActivity());

        // destroyed during the wait, e.g. rotated: the old splash opens nothing
        SplashActivity destroyed = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        wait3s();
        assertNull(shadowOf(destroyed).getNextStartedActivity());
    }

    @Test
    public void consentScreenSavesTheAnswerAndItsLinkOpensTheProviderList()
    {
        GdprActivity yes = Robolectric.buildActivity(GdprActivity.class).setup().get();
        TextView text = yes.findViewById(R.id.gdprText);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span in the text is the link; clicking it swaps the main layout for
        // the second layout, and the back button swaps them again.
        links[0].onClick(text);
        assertEquals(View.GONE, yes.findViewById(R.id.mainLayout).getVisibility());
        assertEquals(View.VISIBLE, yes.findViewById(R.id.secondLayout).getVisibility());
        yes.findViewById(R.id.backButton).performClick();
        assertEquals(View.VISIBLE, yes.findViewById(R.id.mainLayout).getVisibility());
        assertEquals(View.GONE, yes.findViewById(R.id.secondLayout).getVisibility());
        // On the main view Back does not leave: an answer is needed.
        yes.onBackPressed();
        assertFalse(yes.isFinishing());

        yes.findViewById(R.id.yesButton).performClick();
        assertAnswered(yes, ConsentStatus.PERSONALIZED);

        GdprActivity no = Robolectric.buildActivity(GdprActivity.class).setup().get();
        no.findViewById(R.id.noButton).performClick();
        assertAnswered(no, ConsentStatus.NON_PERSONALIZED);

        status(ConsentStatus.PERSONALIZED);
        GdprChildActivity child = Robolectric.buildActivity(GdprChildActivity.class).setup().get();
        // A personalized status is already turned into non-personalized once the child screen is
        // set up, before any button is pressed.
        assertEquals(ConsentStatus.NON_PERSONALIZED, GdprHelper.getConsentStatus(child));
        child.findViewById(R.id.okButtonChild).performClick();
        assertAnswered(child, ConsentStatus.NON_PERSONALIZED);
    }

    @Test
    public void consentIconOnTheMenuOpensTheConsentScreen()
    {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.rodo_icon).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), intent.getComponent().getClassName());
        // The icon opens the consent screen with the event extra "_from_icon_click".
        assertEquals("_from_icon_click", intent.getStringExtra("event"));
    }

    /**
     * An answer counts only when all three checks hold: the status is saved, RESULT_OK is set and
     * the activity is finishing.
     */
    private void assertAnswered(Activity activity, ConsentStatus expected)
    {
        assertEquals(expected, GdprHelper.getConsentStatus(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private static void status(ConsentStatus status)
    {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
    }

    private static void wait3s()
    {
        // Runs the main looper for 3 seconds of fake time, long enough for the splash's delayed
        // start to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
