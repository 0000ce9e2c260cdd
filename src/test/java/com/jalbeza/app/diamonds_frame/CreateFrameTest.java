/*
 * Robolectric tests of the own-frame editor, together with static helpers that AnimatedFrameTest
 * reuses. Each test opens CreateFrameActivity through open(editor(1)). It works the buttons and
 * list dialogs with click, choose, tool, brush and paint, and sends MotionEvents to the
 * DrawingView with drag and touch. Every helper idles the main looper afterwards, so posted work
 * finishes before the next check. Results are read from the DrawingView's brushes and saved
 * paints, from pixels of shot(), and from toasts, started intents and the WALLPAINTER_STATE
 * preferences. They are also read from files under the external folder that external() mounts and
 * empties.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.activities.CrossPromoActivity;
import com.jalbeza.app.diamonds_frame.adapters.AdapterItem;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.jalbeza.app.diamonds_frame.view.DrawingView;
import com.jalbeza.app.diamonds_frame.view.ScaleImageView;
import com.jalbeza.app.diamonds_frame.wallpaper.PainterWallpaperService;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

/**
 * The own-frame editor (CreateFrameActivity, type 1) driven as a user drives it: the buttons, the
 * dialogs' items and touches on the DrawingView.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFrameTest
{
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are replaced on every open; tests that reopen the editor first pause, stop and destroy
     * the previous controller so that its state gets saved.
     */
    ActivityController<CreateFrameActivity> controller;
    CreateFrameActivity activity;
    /**
     * The editor's R.id.drawing view, looked up again on each open; most assertions read brushes,
     * paints or pixels from it.
     */
    DrawingView drawing;

    @Test
    public void shapeBecomesTheFrameAndColourPickerRecolours()
    {
        open(editor(1));
        // (160, 94) lies in the default circle but above the heart's notch; (160, 219) in both
        assertEquals(Color.TRANSPARENT, shot().getPixel(160, 94));
        click(R.id.buttonShapes);
        choose("Heart");
        Bitmap frame = shot();
        // After Heart, the point above the notch takes the frame colour, expected as this exact
        // literal, while the heart's inside stays clear.
        assertEquals(0xFF000001, frame.getPixel(160, 94));
        assertEquals(Color.TRANSPARENT, frame.getPixel(160, 219));

        click(R.id.buttonColor);
        AlertDialog picker = dialog();
        ((ColorPicker) picker.findViewById(R.id.picker)).setNewCenterColor(Color.RED);
        // OK applies the picker's centre colour to the frame area only; the inside stays
        // transparent.
        picker.findViewById(R.id.buttonOkColor).performClick();
        frame = shot();
        assertEquals(Color.RED, frame.getPixel(160, 94));
        assertEquals(Color.TRANSPARENT, frame.getPixel(160, 219));

        click(R.id.buttonColor);
        picker = dialog();
        ((ColorPicker) picker.findViewById(R.id.picker)).setNewCenterColor(Color.BLACK);
        picker.findViewById(R.id.buttonOkColor).performClick();
        assertEquals(Color.BLACK, shot().getPixel(160, 94));
    }

    @Test
    public void brushesPaintKeepApartAndEraserRemoves()
    {
        open(editor(1));
        brush("blue heart", "big");
        // A 200 px drag sends 20 moves, one every 10 px.
        drag(40, 40, 240, 40);
        // 40 px hearts every 10 px: the next one overlapping 75 % (dense) is left out
        assertEquals(11, drawing.getBrushes().size());
        for (Brush b : drawing.getBrushes()) {
            assertEquals("blue heart", b.selectedAnim);
            assertEquals(40, b.width);
        }
        tool("spacing");
        choose("rare");
        // The "rare" spacing is kept both in the application and as the string "10" under
        // SETTINGS_SPACING.
        assertEquals(10, ((WallpainterApplication) app).getSpacing());
        assertEquals("10", app.getSharedPreferences("WALLPAINTER_STATE", 0).getString("SETTINGS_SPACING", null));
        drag(40, 100, 240, 100);
        // With the rarer spacing, the same 200 px line places 6 hearts, 17 in all against 11 after
        // the first line.
        assertEquals(17, drawing.getBrushes().size());

        brush("random heart", "medium");
        drag(40, 160, 240, 160);
        java.util.Set<String> names = new java.util.HashSet<>();
        // Only the third line's brushes, from index 17 on, are checked. Each one is some heart
        // with width 30 for "medium", and more than one distinct name shows that the choice
        // varies.
        for (Brush b : drawing.getBrushes().subList(17, drawing.getBrushes().size())) {
            assertTrue(b.selectedAnim, b.selectedAnim.endsWith(" heart"));
            assertEquals(30, b.width);
            names.add(b.selectedAnim);
        }
        assertTrue(names.size() > 1);
        int placed = drawing.getBrushes().size();

        AlertDialog stroke = paint(Color.BLUE);
        // Both the stroke and the colour chosen in the paint dialog are saved in
        // WALLPAINTER_STATE, and the dialog is closed after OK.
        assertEquals(10, app.getSharedPreferences("WALLPAINTER_STATE", 0).getInt("PAINT_STROKE", 0));
        assertEquals(Color.BLUE, app.getSharedPreferences("WALLPAINTER_STATE", 0).getInt("PAINT_COLOR", 0));
        assertFalse(stroke.isShowing());
        drag(20, 216, 300, 216);
        assertEquals(Color.BLUE, shot().getPixel(150, 216));
        // Painting adds a path rather than brushes, so the brush count stays at placed.
        assertEquals(placed, drawing.getBrushes().size());

        click(R.id.buttonOrnament);
        choose("resize");
        int paints = drawing.getSavedPaints().size();
        // In resize mode the DrawingView does not consume a touch down, and a drag adds neither a
        // paint nor a brush.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 150, 250));
        drag(20, 250, 300, 250);
        assertEquals(paints, drawing.getSavedPaints().size());
        assertEquals(placed, drawing.getBrushes().size());

        brush("eraser", "big");
        drag(20, 40, 300, 40);
        // The big eraser dragged along y = 40 removes exactly the first line's 11 hearts.
        assertEquals(placed - 11, drawing.getBrushes().size());
        drag(150, 200, 150, 240);
        // A short vertical erase across y = 216 also clears the painted line at that point.
        assertEquals(Color.TRANSPARENT, shot().getPixel(150, 216));
    }

    @Test
    public void undoAndRedoEveryKindOfChange()
    {
        open(editor(1));
        drawing.setFrameColor(Color.RED, false);
        click(R.id.buttonShapes);
        choose("Heart");
        click(R.id.buttonColor);
        AlertDialog picker = dialog();
        ((ColorPicker) picker.findViewById(R.id.picker)).setNewCenterColor(Color.GREEN);
        picker.findViewById(R.id.buttonOkColor).performClick();
        brush("diamond", "big");
        drag(40, 40, 240, 40);
        paint(null);
        drag(20, 216, 300, 216);
        brush("eraser", "small");
        drag(60, 40, 60, 300);
        int left = drawing.getBrushes().size();
        int paints = drawing.getSavedPaints().size();
        // The small eraser crossing x = 60 removes some of the 11 diamonds, but not all of them.
        assertTrue(left < 11);

        // Undo goes back one change per press: the erase, the paint, the diamonds, the green
        // colour, the picker's recorded opening colour, then the heart shape. One more press shows
        // the no_undo toast.
        click(R.id.buttonUndo);
        assertEquals(11, drawing.getBrushes().size());
        click(R.id.buttonUndo);
        assertEquals(Color.TRANSPARENT, shot().getPixel(150, 216));
        assertEquals(0, drawing.getSavedPaints().size());
        click(R.id.buttonUndo);
        assertEquals(0, drawing.getBrushes().size());
        click(R.id.buttonUndo);
        assertEquals(Color.RED, shot().getPixel(160, 94));
        click(R.id.buttonUndo);    // the picker's bars also record the colour it opened with
        click(R.id.buttonUndo);
        assertEquals(Color.TRANSPARENT, shot().getPixel(160, 94));
        click(R.id.buttonUndo);
        assertEquals(app.getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());

        // Redo replays the same changes forwards in the same number of presses, until the no_redo
        // toast.
        click(R.id.buttonRedo);
        assertEquals(Color.RED, shot().getPixel(160, 94));
        click(R.id.buttonRedo);
        click(R.id.buttonRedo);
        assertEquals(Color.GREEN, shot().getPixel(160, 94));
        click(R.id.buttonRedo);
        click(R.id.buttonRedo);
        assertTrue(Color.alpha(shot().getPixel(150, 216)) > 0);
        click(R.id.buttonRedo);
        assertEquals(left, drawing.getBrushes().size());
        assertEquals(paints, drawing.getSavedPaints().size());
        click(R.id.buttonRedo);
        assertEquals(app.getString(R.string.no_redo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsPhotoAsksPermissionThenWritesJpegJsonAndMediaStore() throws Exception
    {
        File external = external();
        open(editor(1));
        brush("ruby", "big");
        drag(40, 40, 240, 40);
        // "save as photo" first asks for storage permission; the test checks the request code and
        // feeds both answers back by hand.
        tool("save as photo");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1541, request.requestCode);
        activity.onRequestPermissionsResult(1541, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save photo without permission.", ShadowToast.getTextOfLatestToast());
        // When permission is refused nothing is written, not even the folder, so list() returns
        // null.
        assertNull(new File(Const.SAVED_FRAMES_DIRECTORY).list());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1541, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.saved_photo), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Const.SAVED_FRAMES_DIRECTORY).listFiles();
        assertEquals(1, saved.length);
        String name = saved[0].getName();
        // substring(6, 21) cuts the two digit groups and the underscore between them out of the
        // file name; the JSON file is named from the same part.
        assertTrue(name, name.matches("FRAME_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(drawing.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        File json = new File(external, "DiamondFrame/json/JSON_" + name.substring(6, 21) + ".json");
        SavedChange change = new Gson().fromJson(new String(java.nio.file.Files.readAllBytes(json.toPath())), SavedChange.class);
        assertEquals(SavedChange.TYPE_CREATE_OWN_FRAME, change.getFrameType());
        assertEquals(11, change.getBrushes().size());
        // A single MediaStore insert on the external images URI registers the saved photo.
        assertEquals(1, shadowOf(app.getContentResolver()).getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void toolsCaptionShareWallpaperFunnyAppsAndClear()
    {
        external();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(editor(1));
        tool("text");
        AlertDialog caption = dialog();
        ((Spinner) caption.findViewById(R.id.spinnerBrush)).setSelection(4);   // "blue heart"
        ((EditText) caption.findViewById(R.id.editTextCaption)).setText("Hi");
        caption.findViewById(R.id.buttonFinisCaption).performClick();
        assertTrue(drawing.getBrushes().isEmpty());
        // A tap at (200, 150) places the caption as blue hearts. The test expects more than five
        // of them, with their centres averaging within 30 px of x = 200.
        touch(MotionEvent.ACTION_DOWN, 200, 150);
        touch(MotionEvent.ACTION_UP, 200, 150);
        int count = drawing.getBrushes().size();
        assertTrue(count > 5);
        float sumX = 0;
        for (Brush b : drawing.getBrushes()) {
            assertEquals("blue heart", b.selectedAnim);
            sumX += b.screenRect.centerX();
        }
        assertEquals(200, sumX / count, 30);

        tool("share a photo");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share goes through a chooser; the inner SEND intent must carry a stream.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        tool("set as wallpaper");
        Intent wallpaper = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        assertEquals(new ComponentName(app, PainterWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Setting the wallpaper saves the current frame under CURRENT_LIVE_WALLPAPER, with every
        // placed brush and a non-empty background file.
        SavedChange live = new Gson().fromJson(app.getSharedPreferences("WALLPAINTER_STATE", 0)
                .getString("CURRENT_LIVE_WALLPAPER", null), SavedChange.class);
        assertEquals(count, live.getBrushes().size());
        assertTrue(new File(live.getWallpaperBackground()).length() > 0);

        tool("Funny APPS");
        assertEquals(CrossPromoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        dialog().dismiss();
        click(R.id.buttonShapes);
        choose("Star 1");
        tool("clear all");
        assertTrue(drawing.getBrushes().isEmpty());
        // clear all also puts the shape back to the circle and leaves nothing to undo, not even
        // the shape change made just before it.
        assertEquals(Integer.valueOf(R.raw.shape_circle), drawing.getFrameResourceID());
        click(R.id.buttonUndo);
        assertEquals(app.getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoPermissionsAskedFirstThenGalleryAndCameraSetTheBackground() throws Exception
    {
        external();
        open(editor(1));
        click(R.id.buttonPhoto);
        // The photo button asks for storage first: a refusal gives a toast, and a grant opens the
        // source choice.
        refuse(2134, "Cannot take a photo without permission.");
        grant(2134, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose("gallery");
        refuse(1773, "Cannot select photo without permission.");
        grant(1773, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick is started for result, as a chooser with its own request code.
        assertEquals(12233, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // the host's MediaStore hands back a blank picture, which the editor widens to 720 px
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        String photo = drawing.getFrame().photoFilePath;
        assertTrue(photo, photo.contains("DiamondFrame/photos/IMG_"));
        assertEquals(720, BitmapFactory.decodeFile(photo).getWidth());

        click(R.id.buttonPhoto);
        choose("photo");
        refuse(1492, "Cannot take a photo without permission.");
        grant(1492, Manifest.permission.CAMERA);
        // The camera writes a 300 x 400 picture, so the photo view's scaled width is expected to
        // be 300.
        String shot = camera(activity, Color.BLUE);
        assertEquals(shot, drawing.getFrame().photoFilePath);
        assertEquals(300, ((ScaleImageView) activity.findViewById(R.id.imageViewPhoto)).getSWidth());
    }

    @Test
    public void stateSavedOnPauseComesBackOnReopenAndFromGalleryJson()
    {
        external();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(editor(1));
        click(R.id.buttonShapes);
        choose("Flower");
        brush("sapphire", "big");
        drag(40, 40, 240, 40);
        paint(null);
        drag(20, 216, 300, 216);
        // This writes one file under SAVED_FRAMES_DIRECTORY; part of its name identifies the JSON
        // file opened at the end of the test.
        tool("save to gallery");
        String id = new File(Const.SAVED_FRAMES_DIRECTORY).list()[0].substring(6, 21);
        int saved = drawing.getSavedPaints().size();
        // This path is painted after the save, so the last session and the saved JSON hold
        // different paint counts.
        drag(20, 200, 300, 200);
        int paints = drawing.getSavedPaints().size();
        Brush first = drawing.getBrushes().get(0);
        // The pause stores the session that the next open(editor(1)) restores.
        controller.pause().stop().destroy();

        open(editor(1));
        assertEquals(Integer.valueOf(R.raw.shape_flower), drawing.getFrameResourceID());
        assertEquals(11, drawing.getBrushes().size());
        assertEquals("sapphire", drawing.getBrushes().get(0).selectedAnim);
        assertEquals(first.screenRect, drawing.getBrushes().get(0).screenRect);
        assertEquals(paints, drawing.getSavedPaints().size());
        assertTrue(Color.alpha(shot().getPixel(150, 200)) > 0);
        controller.pause().stop().destroy();

        // as the gallery opens a saved frame: its JSON, not the last session
        open(editor(1).putExtra("key_option", CreateFrameActivity.GALLERY).putExtra("key_json_path", "JSON_" + id + ".json"));
        assertEquals(11, drawing.getBrushes().size());
        assertEquals(saved, drawing.getSavedPaints().size());
    }

    // helpers

    /** Mounts the external storage folder the gallery lists (computed once per JVM), emptied. */
    static File external()
    {
        // Both the mounted state and the folder are set in the shadow environment, so the editor
        // sees the folder two levels above SAVED_FRAMES_DIRECTORY as external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = Paths.get(Const.SAVED_FRAMES_DIRECTORY).getParent().getParent().toFile();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        delete(new File(external, "DiamondFrame"));     // left by an earlier test of this JVM
        return external;
    }

    static void delete(File file)
    {
        // Depth first, deleting children before their folder, because File.delete fails on a
        // folder that is not empty. listFiles returns null for a plain file or a missing path,
        // which ends the recursion.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Chooses "paint", sets stroke 10 and (unless null) the colour, answers OK. */
    AlertDialog paint(Integer color)
    {
        click(R.id.buttonOrnament);
        choose("paint");
        // Progress 20 on the stroke bar is what the paint test expects to be saved as PAINT_STROKE
        // 10.
        AlertDialog stroke = dialog();
        ((SeekBar) stroke.findViewById(R.id.dialog_seekbar)).setProgress(20);
        if (color != null) {
            // The colour button opens a picker on top of the stroke dialog, so dialog() now
            // returns the picker.
            stroke.findViewById(R.id.imageButtonPaintColor).performClick();
            ((ColorPicker) dialog().findViewById(R.id.picker)).setNewCenterColor(color);
        }
        // The stroke dialog's OK is pressed right after the colour is set on the picker; the
        // picker's own OK is not pressed.
        stroke.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return stroke;
    }

    Intent editor(int type)
    {
        return new Intent(app, CreateFrameActivity.class).putExtra("key_frame_type", type);
    }

    void open(Intent intent)
    {
        controller = Robolectric.buildActivity(CreateFrameActivity.class, intent).setup();
        activity = controller.get();
        drawing = activity.findViewById(R.id.drawing);
        idle();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id)
    {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog()
    {
        // Returns the newest alert dialog shown in this run; every helper acts on that one, so
        // calls must follow the order in which dialogs open.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(String value)
    {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched on their AdapterItem value with exact, case-sensitive equality,
            // and the first match is clicked.
            if (((AdapterItem) list.getItemAtPosition(i)).getVal().equals(value)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A label that is not there fails the test at once instead of clicking nothing.
        fail("no item " + value);
    }

    void tool(String name)
    {
        click(R.id.buttonTools);
        choose(name);
    }

    void brush(String name, String size)
    {
        click(R.id.buttonOrnament);
        choose(name);
        choose(size);
    }

    boolean touch(int action, float x, float y)
    {
        // Uses down time and event time 0 and no meta state; the event is recycled once it has
        // been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = drawing.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    /** Finger down, a move every 10 px, up. */
    void drag(float x0, float y0, float x1, float y1)
    {
        // The step count is the longer side divided by 10, rounded down: (40, 40) to (240, 40)
        // gives 20 moves. A drag shorter than 10 px gives 0, so the loop is skipped and only down
        // and up are sent.
        int steps = (int) (Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10);
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    Bitmap shot()
    {
        // Draws the view into a bitmap of its own size, so pixel checks see exactly what
        // DrawingView.draw paints.
        Bitmap bitmap = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(bitmap));
        return bitmap;
    }

    void refuse(int code, String toast)
    {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        activity.onRequestPermissionsResult(code, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    void grant(int code, String permission)
    {
        shadowOf(app).grantPermissions(permission);
        // Grants the permission in the shadow application before replying, so any later permission
        // check by the editor passes too.
        activity.onRequestPermissionsResult(code, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** Plays the camera: writes a 300 x 400 photo of the colour where asked and answers OK. */
    static String camera(Activity activity, int color) throws Exception
    {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The editor's EXTRA_OUTPUT URI carries a file path; the fake photo is written there as a
        // JPEG before the OK result is sent.
        File file = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        return file.getAbsolutePath();
    }

    /** Colours equal within 8 per channel (JPEG). */
    static void assertColor(int expected, int actual)
    {
        for (int shift = 0; shift < 32; shift += 8) {
            // Each 8-bit channel, alpha included, must be within 8 of the expected value; the
            // failure message shows the actual colour in hex.
            assertEquals(String.format("%08x", actual), (expected >>> shift) & 0xFF, (actual >>> shift) & 0xFF, 8);
        }
    }
}
