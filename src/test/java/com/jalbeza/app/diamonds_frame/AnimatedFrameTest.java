/*
 * Robolectric tests of the animated-frame editor. Each test opens CreateFrameActivity with the
 * animated frame type, presses its buttons and picks dialog items through CreateFrameTest's static
 * helpers. It then checks the views, and the state saved on pause, read back as a SavedChange from
 * the WALLPAINTER_STATE preferences. The helpers are used in the order open, then click or choose,
 * then pauseAndRead, because the saved JSON only reflects what happened before the pause. The
 * second test destroys the editor and opens it again, to check that frame 14 and both of its
 * photos are restored from that saved state alone.
 */
package com.jalbeza.app.diamonds_frame;

import static com.jalbeza.app.diamonds_frame.CreateFrameTest.choose;
import static com.jalbeza.app.diamonds_frame.CreateFrameTest.dialog;
import static com.jalbeza.app.diamonds_frame.CreateFrameTest.external;
import static com.jalbeza.app.diamonds_frame.CreateFrameTest.idle;
import static com.jalbeza.app.diamonds_frame.CreateFrameTest.assertColor;
import static com.jalbeza.app.diamonds_frame.CreateFrameTest.camera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.activities.CrossPromoActivity;
import com.jalbeza.app.diamonds_frame.adapters.AdapterItem;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.jalbeza.app.diamonds_frame.view.ScaleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The animated-frame editor (CreateFrameActivity, type 2) as SecondMenuActivity opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatedFrameTest
{
    /**
     * This is the application of the Robolectric run; its preferences carry the saved editor state
     * from one open to the next within a test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<CreateFrameActivity> controller;
    CreateFrameActivity activity;

    @Test
    public void twentyAnimatedFramesToolsAndCrossPromo()
    {
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.drawing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonShapes).getVisibility());
        ImageView frame = activity.findViewById(R.id.imageViewFrame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        click(R.id.buttonAnimatedShapes);
        // The dialog has twenty entries; the loop below picks each one by its label, "Frame 1"
        // through "Frame 20".
        assertEquals(20, dialog().getListView().getCount());
        dialog().dismiss();
        for (int i = 0; i < 20; i++) {
            click(R.id.buttonAnimatedShapes);
            choose("Frame " + (i + 1));
            assertTrue(((AnimationDrawable) frame.getBackground()).isRunning());
            // Only index 13, the entry labelled "Frame 14", shows the second photo view and its
            // button; every other frame hides both.
            assertEquals(i == 13 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.imageViewPhoto2).getVisibility());
            assertEquals(i == 13 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.buttonPhoto2).getVisibility());
            SavedChange saved = pauseAndRead();
            // The saved frame is the zero-based index, while the drawable's name uses the
            // one-based number: for example, i = 4 saves frame 4 and the drawable frame05.
            assertEquals(i, saved.getFrame().intValue());
            assertEquals(app.getResources().getIdentifier(String.format("frame%02d", i + 1), "drawable", app.getPackageName()),
                    saved.getFrameResourceID().intValue());
        }

        click(R.id.buttonTools);
        ListView tools = dialog().getListView();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tools.getCount(); i++) {
            names.append(((AdapterItem) tools.getItemAtPosition(i)).getVal()).append('|');
        }
        assertEquals("share a photo|save as photo|clear all|set as wallpaper|Funny APPS|", names.toString());
        choose("clear all");
        assertNull(frame.getBackground());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewPhoto2).getVisibility());
        // After clear all, the frame background is gone, the second photo is hidden and -1 is
        // saved as the frame index.
        assertEquals(-1, pauseAndRead().getFrame().intValue());

        click(R.id.buttonCrossPromo);
        // The test only checks that CrossPromoActivity was asked to start; the started intent is
        // not run.
        assertEquals(CrossPromoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoAndMaskedSecondPhotoOfFrame14AreSavedAndRestored() throws Exception
    {
        // Mounts and empties the external folder so the photo files written below start from
        // nothing; the three permissions are granted up front so no permission request comes back.
        external();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        open();
        click(R.id.buttonAnimatedShapes);
        choose("Frame 14");
        click(R.id.buttonPhoto);
        choose("gallery");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the gallery chooser with a content URI, as a picker app would; the editor reads
        // the picture from that URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        click(R.id.buttonPhoto2);
        choose("photo");
        camera(activity, Color.RED);
        Bitmap masked = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewPhoto2)).getDrawable()).getBitmap();
        // The camera photo is red all over; the masked bitmap keeps that red at (160, 240), and
        // assertColor allows for JPEG drift.
        assertColor(Color.RED, masked.getPixel(160, 240));              // inside the mask
        assertEquals(Color.TRANSPARENT, masked.getPixel(10, 10));       // outside it
        SavedChange saved = pauseAndRead();
        assertTrue(saved.getPhotoFilePath() != null && saved.getPhotoFilePath2() != null);
        // Ends this session; the open below has to bring back frame 14 and both photos from the
        // saved state alone.
        controller.stop().destroy();

        open();
        assertEquals(13, pauseAndRead().getFrame().intValue());
        assertTrue(((AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageViewFrame)).getBackground()).isRunning());
        // A positive scaled width shows that each photo view got its bitmap back from the saved
        // file path.
        assertTrue(((ScaleImageView) activity.findViewById(R.id.imageViewPhoto)).getSWidth() > 0);
        assertTrue(((ScaleImageView) activity.findViewById(R.id.imageViewPhoto2Temp)).getSWidth() > 0);
        masked = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewPhoto2)).getDrawable()).getBitmap();
        assertColor(Color.RED, masked.getPixel(160, 240));
    }

    void open()
    {
        // Asks for the animated frame type through the key_frame_type extra.
        Intent intent = new Intent(app, CreateFrameActivity.class).putExtra("key_frame_type", CreateFrameActivity.ANIMATED_FRAME);
        // Frame 14 recomposites before every frame and so asks for the next: frames run only as
        // the clock moves
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(CreateFrameActivity.class, intent).setup();
        activity = controller.get();
        // Moves the paused clock on by 50 ms so the first animation frames and any posted work run
        // before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void click(int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    SavedChange pauseAndRead()
    {
        // The pause makes the editor write its state; resume puts the activity back in use so the
        // test can keep clicking.
        controller.pause().resume();
        return new Gson().fromJson(app.getSharedPreferences("WALLPAINTER_STATE", 0)
                .getString("CURRENT_VIEW_ANIMATED_FRAME", null), SavedChange.class);
    }
}
