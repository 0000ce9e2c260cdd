/*
 * Checks that the live wallpaper engine draws the design saved under CURRENT_LIVE_WALLPAPER into a
 * bitmap-backed surface. It redraws on a schedule only while visible and picks up a newly saved
 * design on its next frame. It opens the editor on a double tap unless the shortcut preference is
 * off. engine() puts a surface holder into the framework engine by reflection, so each lockCanvas
 * counts a frame and returns a canvas on the shared screen bitmap. The tests then move time
 * forward with idle() on the main looper. Designs get a one-colour PNG background from picture()
 * and strokes from stroke(), and are saved with DrawState.saveState either before or after the
 * engine exists.
 */
package com.jalbeza.app.diamonds_frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;
import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.tools.DrawState;
import com.jalbeza.app.diamonds_frame.undoredo.PaintType;
import com.jalbeza.app.diamonds_frame.undoredo.SavedBrush;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.jalbeza.app.diamonds_frame.undoredo.SavedPaint;
import com.jalbeza.app.diamonds_frame.wallpaper.PainterWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The live wallpaper: its engine is created and fed the design saved under CURRENT_LIVE_WALLPAPER,
 * and draws into a surface whose canvas is a bitmap here.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest
{
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every frame is drawn onto this one bitmap, so pixels read after idle() show the latest
     * frame; its 320x470 size matches the backgrounds written by picture().
     */
    final Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
    /**
     * Incremented in lockCanvas, so it counts every frame drawn, including those the engine
     * schedules by itself.
     */
    int frames;

    @Test
    public void engineDrawsSavedDesignWhileVisibleReparsesItAndDoubleTapOpensEditor() throws Exception
    {
        SavedChange design = new SavedChange();
        design.setFrameType(SavedChange.TYPE_CREATE_OWN_FRAME);
        design.setWallpaperBackground(picture(Color.BLUE));
        design.getBrushes().add(new SavedBrush(100, 100, 1, "ruby", 40, 40, 0, 0));
        // The stroke runs along row 296 from x=16 to x=200, so pixel (150, 296) lies on it.
        stroke(design, 296, Color.RED);
        DrawState.saveState(app, design, "CURRENT_LIVE_WALLPAPER");

        WallpaperService.Engine engine = engine();
        // Becoming visible draws one frame at once, which is why the count is already 1.
        engine.onVisibilityChanged(true);
        assertEquals(1, frames);
        assertEquals(Color.BLUE, screen.getPixel(50, 50));
        assertEquals(0xFFD0102C, screen.getPixel(120, 120));    // the ruby's middle
        assertEquals(Color.RED, screen.getPixel(150, 296));
        // Each 50 ms of looper time lets one more scheduled frame run, so two idles take the count
        // from 1 to 3.
        idle(50);
        idle(50);
        assertEquals(3, frames);

        // The re-saved design has a new background and only a magenta stroke at row 344; the next
        // frame must reparse it, so the ruby and the red stroke are gone and green shows in their
        // place.
        design.setWallpaperBackground(picture(Color.GREEN));
        design.getBrushes().clear();
        design.getPaints().clear();
        stroke(design, 344, Color.MAGENTA);
        DrawState.saveState(app, design, "CURRENT_LIVE_WALLPAPER");
        idle(50);
        assertEquals(Color.GREEN, screen.getPixel(120, 120));
        assertEquals(Color.GREEN, screen.getPixel(150, 296));
        assertEquals(Color.MAGENTA, screen.getPixel(150, 344));

        // The reparse frame brought the count to 4; hiding and then 500 ms of looper time add
        // none, so drawing stops while invisible.
        engine.onVisibilityChanged(false);
        idle(500);
        assertEquals(4, frames);

        // Taps at 1000 and 1100 ms form a double tap; the started intent must name the editor, the
        // wallpaper option and the design's own frame type.
        doubleTap(engine, 1000);
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateFrameActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(CreateFrameActivity.WALLPAPER.intValue(), editor.getIntExtra("key_option", 0));
        assertEquals(CreateFrameActivity.CREATE_OWN_FRAME.intValue(), editor.getIntExtra("key_frame_type", 0));
        // commit writes the preference synchronously, so the engine reads false on the next double
        // tap at 5000 ms and starts nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefSettingsShortcut", false).commit();
        doubleTap(engine, 5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void engineBuiltBeforeAnyDesignDrawsTheFirstSavedOne() throws Exception
    {
        // The engine is built and shown before anything is saved; the design saved afterwards must
        // still appear on the next 50 ms frame.
        WallpaperService.Engine engine = engine();
        engine.onVisibilityChanged(true);
        SavedChange design = new SavedChange();
        design.setFrameType(SavedChange.TYPE_CREATE_OWN_FRAME);
        design.setWallpaperBackground(picture(Color.BLUE));
        stroke(design, 296, Color.RED);
        DrawState.saveState(app, design, "CURRENT_LIVE_WALLPAPER");
        idle(50);
        assertEquals(Color.BLUE, screen.getPixel(50, 50));
        assertEquals(Color.RED, screen.getPixel(150, 296));
    }

    @Test
    public void animatedFrameDesignDrawsTheFrameStretchedOverTheBackground() throws Exception
    {
        SavedChange design = new SavedChange();
        design.setFrameType(SavedChange.TYPE_ANIMATED_FRAME);
        design.setWallpaperBackground(picture(Color.GREEN));
        design.setFrame(13);    // "Frame 14": frame_blue, then frame_silver
        // Width and height equal the screen bitmap, and (10,10) is expected to carry the frame's
        // colour while the middle (160,235) shows the background.
        design.setWidth(320);
        design.setHeight(470);
        DrawState.saveState(app, design, "CURRENT_LIVE_WALLPAPER");

        WallpaperService.Engine engine = engine();
        engine.onVisibilityChanged(true);
        assertEquals(0xFF1E88E5, screen.getPixel(10, 10));
        assertEquals(Color.GREEN, screen.getPixel(160, 235));

        // a design saved without a size keeps the last one
        design.setFrame(0);     // "Frame 1": frame_gold first
        design.setWidth(null);
        design.setHeight(null);
        DrawState.saveState(app, design, "CURRENT_LIVE_WALLPAPER");
        idle(50);
        // The changed colour at (10,10) shows that the design was reparsed and drawn even without
        // a saved width and height.
        assertEquals(0xFFD4AF37, screen.getPixel(10, 10));
    }

    WallpaperService.Engine engine() throws Exception
    {
        // Reflection on mSurfaceHolder replaces the holder the framework engine draws through, so
        // its drawing reaches the counting lockCanvas below instead of a real surface.
        WallpaperService.Engine engine = Robolectric.setupService(PainterWallpaperService.class).onCreateEngine();
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, new BaseSurfaceHolder()
        {
            @Override
            public Canvas lockCanvas()
            {
                // Counting here is how the tests see frames; each call wraps the same screen
                // bitmap in a new Canvas.
                frames++;
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas)
            {
            }

            @Override
            public void onUpdateSurface()
            {
            }

            @Override
            public void onRelayoutContainer()
            {
            }

            // Returning true here, and false from isCreating, lets the engine lock the canvas
            // whenever it wants to draw.
            @Override
            public boolean onAllowLockCanvas()
            {
                return true;
            }

            @Override
            public boolean isCreating()
            {
                return false;
            }

            @Override
            public void setKeepScreenOn(boolean screenOn)
            {
            }
        });
        return engine;
    }

    /**
     * Adds a START, MOVETO and END sequence along row y, from x=16 to x=200, in the given colour;
     * END uses -1,-1 instead of a point.
     */
    static void stroke(SavedChange design, int y, int color)
    {
        design.getPaints().add(new SavedPaint(16, y, color, 10, PaintType.PAINT, "START", false));
        design.getPaints().add(new SavedPaint(200, y, color, 10, PaintType.PAINT, "MOVETO", false));
        design.getPaints().add(new SavedPaint(-1, -1, color, 10, PaintType.PAINT, "END", false));
    }

    /**
     * Writes a full-size PNG of one colour to a temp file and returns its path, which the design
     * stores as its background; the file is deleted when the JVM exits.
     */
    String picture(int color) throws Exception
    {
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("background", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.deleteOnExit();
        return file.getAbsolutePath();
    }

    /**
     * Advances the main looper's clock by millis and runs whatever became due, which is how the
     * engine's delayed redraws get to run.
     */
    static void idle(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends two down/up pairs at (100,100), 100 ms apart, starting at time; each up comes 10 ms
     * after its down.
     */
    static void doubleTap(WallpaperService.Engine engine, long time)
    {
        for (long t : new long[]{time, time + 100}) {
            engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            engine.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }
}
