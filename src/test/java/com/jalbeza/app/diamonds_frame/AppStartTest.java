package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.jalbeza.app.diamonds_frame.activities.MenuActivity;
import com.tellato.android.ads.gdpr.GdprActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way a launcher does (the manifest's MAIN/LAUNCHER activity), lets it run past the
 * splash, answers the consent screen and writes a PNG of each screen it reaches to target/screens/.
 * The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    private int screen;

    @Test
    public void launcherShowsSplashThenConsentThenMenu() throws Exception
    {
        // The menu's cross-promotion list asks a server that isn't here: a closed local port, so the
        // bundled ads show (README, settings).
        System.setProperty("crosspromo.baseUrl", "http://127.0.0.1:1/");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        shot(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // First start: consent status UNKNOWN and the location unknown, so the consent screen opens.
        Intent consentIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), consentIntent.getComponent().getClassName());
        ActivityController<GdprActivity> consent = Robolectric.buildActivity(GdprActivity.class, consentIntent).setup();
        shot(consent.get());
        ((Button) consent.get().findViewById(R.id.yesButton)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(consent.get()).getResultCode());

        shadowOf(splash).receiveResult(consentIntent, Activity.RESULT_OK, null);
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        Activity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shot(menu);
    }

    @After
    public void tearDown()
    {
        System.clearProperty("crosspromo.baseUrl");
    }

    private void shot(Activity activity) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, (++screen) + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
