/*
 * Checks the drawing editor's rules through the screen helper in CreateFrameTest, which opens the
 * editor, picks brushes and tools and drags strokes. It covers undo and redo, brush spacing,
 * caption brushes, saving to and restoring from "WALLPAINTER_STATE", and the bundled SVG shapes.
 * The tests that save or restore state read and write JSON under the preference keys the editor
 * uses, and they parse it with Gson into SavedChange. The last test renders each raw shape through
 * SVGParser with the draw helper at the end.
 */
package com.jalbeza.app.diamonds_frame;

import static com.jalbeza.app.diamonds_frame.CreateFrameTest.choose;
import static com.jalbeza.app.diamonds_frame.CreateFrameTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.svgandroid.SVGParser;
import com.jalbeza.app.diamonds_frame.undoredo.PaintType;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.jalbeza.app.diamonds_frame.undoredo.SavedPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;

/**
 * The rules the editor's jobs rest on: undo/redo history, spacing, caption brushes, saved state
 * and the SVG shapes.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingRulesTest
{
    final CreateFrameTest ui = new CreateFrameTest();
    /**
     * This is the same preference file the editor saves to (mode 0 is private), so the tests can
     * seed JSON before opening the editor and can read back what a pause wrote.
     */
    final SharedPreferences prefs = ui.app.getSharedPreferences("WALLPAINTER_STATE", 0);

    @Test
    public void newChangeAfterUndoDropsTheRedoAndLowMemoryForgetsHistory()
    {
        ui.open(ui.editor(1));
        ui.brush("ruby", "big");
        ui.drag(40, 40, 240, 40);
        ui.drag(40, 100, 240, 100);
        // Undo removes the stroke at y=100. The stroke at y=160 is then a new change, so the redo
        // entry for y=100 must be dropped.
        ui.click(R.id.buttonUndo);
        ui.drag(40, 160, 240, 160);
        ui.click(R.id.buttonRedo);
        assertEquals(ui.app.getString(R.string.no_redo), ShadowToast.getTextOfLatestToast());
        // Each 200 px ruby stroke gives 11 brushes: strokes y=40 and y=160 remain, 2 × 11 = 22.
        assertEquals(22, ui.drawing.getBrushes().size());
        ui.click(R.id.buttonUndo);
        ui.click(R.id.buttonUndo);
        assertTrue(ui.drawing.getBrushes().isEmpty());
        ui.click(R.id.buttonRedo);
        // Redo brings back only the first stroke, whose brushes are centred on y=40.
        assertEquals(40, ui.drawing.getBrushes().get(0).screenRect.centerY());

        // The undo that follows finds an empty history even though the y=40 stroke is on screen,
        // so low memory must have cleared the history.
        ui.activity.onLowMemory();
        ui.click(R.id.buttonUndo);
        assertEquals(ui.app.getString(R.string.no_undo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spacingComparesABrushOnlyWithTheBrushesOfItsOwnStroke()
    {
        ui.open(ui.editor(1));
        ui.tool("spacing");
        choose("middle");
        ui.brush("pink neon", "big");
        // 40 px brushes every 10 px: 25 % overlap stays under 40, 50 % does not
        ui.drag(40, 40, 240, 40);
        List<Brush> brushes = ui.drawing.getBrushes();
        assertEquals(7, brushes.size());
        // Spacing here is 30 px: 40, 70, …, 220 fits 7 brushes in the 200 px drag, and a brush at
        // 250 would pass its end.
        assertEquals(30, brushes.get(1).screenRect.left - brushes.get(0).screenRect.left);
        // The second stroke is shifted only 10 px, so its brushes overlap the first stroke's
        // brushes. All 7 are still added, because spacing compares a brush only with brushes of
        // its own stroke.
        ui.drag(50, 40, 250, 40);
        // The same list object is read after the second drag, so this count relies on getBrushes
        // returning the live list.
        assertEquals(14, brushes.size());
    }

    @Test
    public void captionBrushesStayApartFollowTheLiftAndAnEmptyCaptionChangesNothing()
    {
        ui.open(ui.editor(1));
        ui.tool("text");
        // Finishing with an empty caption closes the dialog and leaves no active caption and no
        // brushes.
        dialog().findViewById(R.id.buttonFinisCaption).performClick();
        assertFalse(dialog().isShowing());
        assertNull(ui.drawing.getActiveCaption());
        assertTrue(ui.drawing.getBrushes().isEmpty());

        ui.tool("text");
        AlertDialog caption = dialog();
        ((EditText) caption.findViewById(R.id.editTextCaption)).setText("OK");   // spinner: "random heart"
        caption.findViewById(R.id.buttonFinisCaption).performClick();
        ui.touch(MotionEvent.ACTION_DOWN, 40, 40);
        ui.touch(MotionEvent.ACTION_MOVE, 120, 120);
        // The lift point (160, 250) is where the caption should be placed, not the press or move
        // points.
        ui.touch(MotionEvent.ACTION_UP, 160, 250);
        List<Brush> brushes = ui.drawing.getBrushes();
        float sumX = 0, sumY = 0;
        for (int i = 0; i < brushes.size(); i++) {
            Brush brush = brushes.get(i);
            assertTrue(brush.selectedAnim, brush.selectedAnim.endsWith(" heart"));
            assertEquals(8, brush.width);
            sumX += brush.screenRect.centerX();
            sumY += brush.screenRect.centerY();
            for (int j = 0; j < i; j++) {
                Brush other = brushes.get(j);
                android.graphics.Rect overlap = new android.graphics.Rect();
                if (overlap.setIntersect(brush.screenRect, other.screenRect)) {
                    // 20 % of an 8 × 8 brush is 12.8 px², so 13 is the largest whole-pixel overlap
                    // allowed.
                    assertTrue(overlap.width() * overlap.height() <= 13);    // at most 20 % of 8 x 8
                }
            }
        }
        assertTrue(brushes.size() > 10);
        // The mean brush centre must fall within 25 px of the lift point on each axis.
        assertEquals(160, sumX / brushes.size(), 25);
        assertEquals(250, sumY / brushes.size(), 25);
    }

    @Test
    public void savedStateKeepsTheLast4000StrokePointsDropsUnknownBrushesIgnoresBrokenJson()
    {
        ui.open(ui.editor(1));
        // Points are added straight into the editor's list of saved paints, so the pause below
        // saves all 4500.
        List<SavedPaint> paints = ui.drawing.getSavedPaints();
        for (int i = 0; i < 4500; i++) {
            paints.add(new SavedPaint(i, 0, Color.RED, 1, PaintType.PAINT, "MOVETO", false));
        }
        ui.controller.pause();
        SavedChange saved = new Gson().fromJson(prefs.getString("CURRENT_VIEW_CREATE_OWN_FRAME", null), SavedChange.class);
        assertEquals(4000, saved.getPaints().size());
        // Only the last 4000 are kept: i runs 0–4499, so the first kept point has x = 500.
        assertEquals(500, saved.getPaints().get(0).x, 0);
        ui.controller.stop().destroy();

        prefs.edit().putString("CURRENT_VIEW_CREATE_OWN_FRAME", "{\"frameType\":1,\"brushes\":["
                + "{\"selectedAnim\":\"gone\",\"scale\":1},{\"selectedAnim\":\"ruby\",\"scale\":1,\"x\":5}],\"paints\":null}").commit();
        ui.open(ui.editor(1));
        assertEquals(1, ui.drawing.getBrushes().size());
        assertEquals("ruby", ui.drawing.getBrushes().get(0).selectedAnim);
        ui.controller.pause().stop().destroy();

        // Both keys hold broken JSON. The type 1 and type 2 editors must each still open, and the
        // type 1 editor must start empty.
        prefs.edit().putString("CURRENT_VIEW_CREATE_OWN_FRAME", "{broken").putString("CURRENT_VIEW_ANIMATED_FRAME", "[1,").commit();
        ui.open(ui.editor(1));
        assertTrue(ui.drawing.getBrushes().isEmpty());
        ui.open(ui.editor(2));
    }

    @Test
    public void editorOpenedFromTheWallpaperRestoresAndSavesTheLiveDesign()
    {
        SavedChange live = new SavedChange();
        live.setFrameType(SavedChange.TYPE_CREATE_OWN_FRAME);
        live.setFrameResourceID(R.raw.shape_star_2);
        prefs.edit().putString("CURRENT_LIVE_WALLPAPER", new Gson().toJson(live)).commit();
        CreateFrameTest.external();
        // The WALLPAPER option makes the editor load from "CURRENT_LIVE_WALLPAPER" instead of its
        // own key, so the star_2 frame comes back.
        ui.open(ui.editor(1).putExtra("key_option", CreateFrameActivity.WALLPAPER));
        assertEquals(Integer.valueOf(R.raw.shape_star_2), ui.drawing.getFrameResourceID());
        ui.brush("diamond", "big");
        ui.drag(40, 40, 240, 40);
        ui.controller.pause();
        live = new Gson().fromJson(prefs.getString("CURRENT_LIVE_WALLPAPER", null), SavedChange.class);
        assertEquals(11, live.getBrushes().size());
        assertTrue(new java.io.File(live.getWallpaperBackground()).length() > 0);
        // On pause the design goes back under the live wallpaper key, with a background file that
        // is not empty, and the editor's own key stays unwritten.
        assertFalse(prefs.contains("CURRENT_VIEW_CREATE_OWN_FRAME"));
    }

    @Test
    public void svgShapesParseToExactBlackAndTransparent() throws Exception
    {
        for (String name : new String[]{"circle", "flower", "heart", "oval", "pentagon", "rounded_rectangle", "snail", "star", "star_2", "star_3"}) {
            int id = ui.app.getResources().getIdentifier("shape_" + name, "raw", ui.app.getPackageName());
            Bitmap shape = draw(ui.app.getResources().openRawResource(id), 100, 150);
            int black = 0;
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 100; x++) {
                    int pixel = shape.getPixel(x, y);
                    assertTrue(name, pixel == Color.BLACK || pixel == Color.TRANSPARENT);
                    black += pixel == Color.BLACK ? 1 : 0;
                }
            }
            // Of 100 × 150 = 15000 pixels, more than 1000 and fewer than 14000 must be black, so
            // no shape renders almost empty or almost full.
            assertTrue(name, black > 1000 && black < 14000);
        }
    }

    /**
     * Parses the SVG at the given size and plays its Picture onto a fresh ARGB_8888 bitmap, so the
     * caller can read the pixels back.
     */
    static Bitmap draw(InputStream in, int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(SVGParser.getSVGFromInputStream(in, width, height).getPicture());
        return bitmap;
    }
}
