/*
 * Checks the gallery screen against real files in Const.SAVED_FRAMES_DIRECTORY. setUp empties that
 * folder, points the emulated external storage two levels above it and sets the properties behind
 * the banner. saveFrame writes a JPEG frame and, if it is given JSON, a matching file in a sibling
 * "json" folder. Each test then builds GalleryActivity and inspects its grid, the intents it
 * starts on a click, and its empty message or banner.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.activities.GalleryActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Job 5: the gallery lists the saved frames newest first, reopens one in the editor with its JSON and
 * frame type, shows the empty message without frames and hands its banner container to the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    private final File frames = new File(Const.SAVED_FRAMES_DIRECTORY);

    @Before
    public void setUp()
    {
        frames.mkdirs();
        // External storage must be the grandparent of the frames folder, so the gallery finds the
        // frames where saveFrame writes them.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Const.SAVED_FRAMES_DIRECTORY).getParent().getParent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is the same for every test of this JVM: frames saved by other tests are removed.
        File[] old = frames.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        System.setProperty("firebase.remoteconfig.mediation", "true");
        // These properties are set before any activity is built. The banner assertion depends on
        // them, and tearDown clears them so later tests in the same JVM don't see them.
        System.setProperty("firebase.remoteconfig.ads", "{\"admobBannerId\":\"banner\"}");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("firebase.remoteconfig.mediation");
        System.clearProperty("firebase.remoteconfig.ads");
    }

    @Test
    public void galleryShowsSavedFramesNewestFirstAndReopensThemInTheEditor() throws Exception
    {
        // Picasso is registered as a content provider so that it can start under Robolectric
        // before the grid asks it for thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class);
        saveFrame("20240101_100000", null);
        saveFrame("20240202_100000", "{\"frameType\":2}");
        // Only .jpg files are listed, not folders.
        new File(frames, "FRAME_20240303_100000.png").createNewFile();
        // A PNG file and a folder with a .jpg name are both excluded, so the grid shows exactly
        // the two saved JPEGs.
        new File(frames, "FRAME_20240303_100000.jpg").mkdir();

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView thumbnail = null;
        // Picasso decodes on its own threads and delivers in batches after 200 ms of the looper clock.
        for (int i = 0; i < 250 && (thumbnail == null || thumbnail.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            thumbnail = grid.getChildCount() > 0 ? (ImageView) grid.getChildAt(0).findViewById(R.id.image) : null;
        }
        assertNotNull(thumbnail.getDrawable());

        // The newest frame was saved as an animated frame; the older one has no JSON: type 1.
        assertReopens(gallery, grid, 0, 2, "JSON_20240202_100000.json");
        assertReopens(gallery, grid, 1, 1, "JSON_20240101_100000.json");

        RelativeLayout banner = gallery.findViewById(R.id.bannerContainer);
        assertEquals(AdView.class, banner.getChildAt(0).getClass());
    }

    @Test
    public void emptyGalleryShowsTheMessage()
    {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textViewGalleryIsEmpty).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
    }

    /**
     * Clicks the grid cell at the given position and checks that the editor is started with the
     * frame type, option 1 and the bare JSON file name, not a full path.
     */
    private static void assertReopens(GalleryActivity gallery, GridView grid, int position, int type, String json)
    {
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CreateFrameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getExtras().getInt("key_frame_type"));
        // A frame type with no JSON file falls back to 1, and the JSON name is still built from
        // the frame's id.
        assertEquals(1, intent.getExtras().getInt("key_option"));
        assertEquals(json, intent.getStringExtra("key_json_path"));
    }

    private void saveFrame(String id, String json) throws Exception
    {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // A plain 40 × 40 colour is enough, because the test only needs a JPEG that decodes.
        try (FileOutputStream out = new FileOutputStream(new File(frames, "FRAME_" + id + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (json != null) {
            // The JSON folder is a sibling of the frames folder, not a child of it.
            File dir = new File(frames.getParentFile(), "json");
            dir.mkdirs();
            try (FileWriter out = new FileWriter(new File(dir, "JSON_" + id + ".json"))) {
                out.write(json);
            }
        }
    }
}
