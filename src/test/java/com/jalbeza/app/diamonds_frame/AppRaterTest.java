/*
 * Checks the editor's rating prompt. launch_count is seeded to 5 in WALLPAINTER_STATE, then each
 * launchEditor call builds and sets up a new own-frame editor, and each such launch adds one to
 * the count.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 10: the editor's launches are counted; the 7th asks for a rating, and "No, thanks" ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest
{
    @Test
    public void seventhEditorLaunchAsksForRatingUntilNoThanks()
    {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("WALLPAINTER_STATE", 0);
        // commit writes synchronously, so the seeded count is in place before the first editor
        // reads it.
        prefs.edit().putLong("launch_count", 5).commit();

        launchEditor();
        // The sixth launch shows no dialog yet.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launchEditor();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The decline button is expected as the fourth child of the dialog's root layout.
        Button noThanks = (Button) buttons.getChildAt(3);
        assertEquals("No, thanks", noThanks.getText().toString());
        noThanks.performClick();
        assertFalse(dialog.isShowing());

        launchEditor();
        // After the eighth launch there is still one shown dialog, and launch_count stays at 7, so
        // declining also stops further counting.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(7, prefs.getLong("launch_count", 0));
    }

    private static void launchEditor()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFrameActivity.class);
        intent.putExtra("key_frame_type", CreateFrameActivity.CREATE_OWN_FRAME);
        Robolectric.buildActivity(CreateFrameActivity.class, intent).setup();
    }
}
