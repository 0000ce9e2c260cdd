/*
 * Runs a live wallpaper that redraws a saved frame design about every 50 ms. The design is either
 * a background image overlaid with animated brushes and replayed freehand strokes, or a background
 * with one full-screen animated frame. The service parses the design from JSON in the
 * WALLPAINTER_STATE preferences into shared fields (bitmap, brushes, savedPaints, animatedFrame,
 * frameType), and the inner engine reads those fields on every draw. The engine listens on those
 * preferences, so a new CURRENT_LIVE_WALLPAPER value is reparsed while it runs, and a double tap
 * opens CreateFrameActivity for the current frame type. Drawing stops whenever the wallpaper is
 * hidden or its surface is destroyed.
 */
package com.jalbeza.app.diamonds_frame.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.activities.CreateFrameActivity;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.domain.Frame;
import com.jalbeza.app.diamonds_frame.undoredo.PaintType;
import com.jalbeza.app.diamonds_frame.undoredo.SavedBrush;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.jalbeza.app.diamonds_frame.undoredo.SavedPaint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PainterWallpaperService extends WallpaperService implements Const {

    /**
     * Background image decoded from the saved design's file path; its size also sets the engine's
     * draw rectangle and the free-paint layer.
     */
    Bitmap bitmap;
    /**
     * Target size from the saved design, used to scale each animated-frame bitmap.
     */
    int bitmapHeight;
    int bitmapWidth;
    /**
     * Animation drawn over the background when frameType is 2; built by
     * refreshLiveWallpaperFromJson.
     */
    Brush animatedFrame;
    /**
     * Parallel resource arrays: the brush name at an index selects the animation resource at the
     * same index in definitions.
     */
    String[] brushesNames;
    TypedArray definitions;
    /**
     * Transparent layer holding the replayed freehand strokes, drawn above the brushes when
     * frameType is 1; canvasFreePaint draws into it.
     */
    Bitmap bitmapFreePaint;
    Canvas canvasFreePaint;
    // GestureDetector object
    GestureDetector mGestureDetector;
    // List of currently placed brushes.
    private List<Brush> brushes = new ArrayList<>();
    // Brush animations already loaded, keyed by name.
    Map<String, Brush> availableAnims = new LinkedHashMap<>();
    // List of saved drawn shapes.
    List<SavedPaint> savedPaints = new ArrayList<>();
    // Previously loaded background frame, recycled on refresh.
    private Frame background = null;
    // Type of selected frame: 1 for a user created frame, 2 for an animated frame.
    private int frameType = 1;
    private Boolean isNeedToRotateBitmap = false;

    @Override
    public Engine onCreateEngine() {
        // Created before the engine so its onTouchEvent can forward every touch here.
        mGestureDetector = new GestureDetector(this.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onDoubleTap(MotionEvent e) {
                // Reads the same default-preferences key that WallpaperPreferenceActivity writes;
                // an absent value counts as enabled, and a disabled shortcut still consumes the
                // tap.
                boolean doubleTaps = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("prefSettingsShortcut", true);
                if (!doubleTaps) {
                    return true;
                }
                Intent intent = new Intent(getApplicationContext(), CreateFrameActivity.class);
                intent.setAction("com.jalbeza.lw.videowallpaper.wallpaper.SKIP_ADS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_option", CreateFrameActivity.WALLPAPER);
                // Passes the current frame type on so the editor opens in the matching mode; any
                // other type sends no frame-type extra.
                switch (frameType) {
                    case 1: {
                        intent.putExtra("key_frame_type", CreateFrameActivity.CREATE_OWN_FRAME);
                        break;
                    }
                    case 2: {
                        intent.putExtra("key_frame_type", CreateFrameActivity.ANIMATED_FRAME);
                        break;
                    }
                }
                startActivity(intent);
                return true;
            }
        });
        // Both arrays must be loaded before the saved JSON is parsed, because restoring brushes
        // looks their animations up in them.
        brushesNames = getResources().getStringArray(R.array.brusheNames);
        if (definitions != null) definitions.recycle();
        definitions = getResources().obtainTypedArray(R.array.brusheDefinition);
        SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
        Log.i("diamondframes", "Json from preferences");
        String json = prefs.getString("CURRENT_LIVE_WALLPAPER", null);
        if (json != null) {
            refreshLiveWallpaperFromJson(json);
        }
        Log.i("diamondframes", " size: " + savedPaints.size());
        WallpaperPainterEngine engine = new WallpaperPainterEngine();
        // The engine is registered on the same WALLPAINTER_STATE preferences, so later saves of
        // CURRENT_LIVE_WALLPAPER reach onSharedPreferenceChanged and are reparsed.
        prefs.registerOnSharedPreferenceChangeListener(engine);
        return engine;
    }

    /**
     * Replaces the shared design state with the one described by json. Both lists are emptied
     * first, so an animated-frame design leaves no brushes or strokes behind. The background,
     * width and height change only when the JSON supplies them; otherwise the previous values
     * stay.
     */
    private void refreshLiveWallpaperFromJson(String json) {
        brushes = new ArrayList<>();
        savedPaints = new ArrayList<>();
        Gson gson = new GsonBuilder().create();
        // A null result leaves the freshly emptied lists and all other state unchanged.
        SavedChange change = gson.fromJson(json, SavedChange.class);
        if (change != null) {
            // Recycle previous bitmap if any.
            if (background != null) background.recycle();
            if (change.getWallpaperBackground() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeFile(change.getWallpaperBackground(), options);
            }
            if (change.getHeight() != null) {
                bitmapHeight = change.getHeight();
            }
            if (change.getWidth() != null) {
                bitmapWidth = change.getWidth();
            }
            frameType = change.getFrameType();
            switch (frameType) {
                case 2: {
                    if (change.getFrame() != null) {
                        // These animated frames need a rotated bitmap.
                        if (change.getFrame() == 2 || change.getFrame() == 5 || change.getFrame() == 14) {
                            isNeedToRotateBitmap = true;
                        } else {
                            isNeedToRotateBitmap = false;
                        }
                        // A frame index of -1 stops parsing here, leaving animatedFrame as it was.
                        if (change.getFrame() == -1) {
                            return;
                        }
                        TypedArray anims = getResources().obtainTypedArray(R.array.animatedFrames);
                        animatedFrame = new Brush();
                        // change.getFrame() indexes the animatedFrames array, whose entry is
                        // itself an array of drawables, one per animation step.
                        TypedArray tmpAnimation = getResources().obtainTypedArray(anims.getResourceId(change.getFrame(), 0));
                        for (int i = 0; i < tmpAnimation.length(); i++) {
                            Bitmap stepBitmap = null;
                            if (tmpAnimation.getDrawable(i) != null) {
                                stepBitmap = ((BitmapDrawable) tmpAnimation.getDrawable(i)).getBitmap();
                            }
                            // Each step is stretched to the saved width and height (the previous
                            // ones when this design has none), e.g. a 300x500 drawable with a saved
                            // 1080x1920 size becomes 1080x1920. Steps with no drawable, or with a
                            // non-positive size, are skipped.
                            if (stepBitmap != null && bitmapWidth > 0 && bitmapHeight > 0) {
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(stepBitmap, bitmapWidth, bitmapHeight, false);
                                animatedFrame.frames.add(new Frame(scaledBitmap, 200));
                            }
                        }
                        // Both typed arrays are recycled once all bitmaps are extracted, and
                        // init() runs only after every step is added.
                        tmpAnimation.recycle();
                        anims.recycle();
                        animatedFrame.init();
                    }
                    break;
                }
                case 1: {
                    if (change.getBrushes() != null) {
                        for (SavedBrush brush : change.getBrushes()) {
                            if (brush.selectedAnim != null) {
                                // availableAnims caches one template Brush per name, and loadBrush
                                // fills it on first use. A name it cannot resolve stays missing,
                                // so that saved brush is skipped.
                                if (availableAnims.get(brush.selectedAnim) == null)
                                    loadBrush(brush.selectedAnim);
                                if (availableAnims.get(brush.selectedAnim) != null) {
                                    // A new Brush is built from the cached template and given its
                                    // saved position, size, scale and animation progress, so
                                    // several placements can share one loaded animation.
                                    Brush b = new Brush(availableAnims.get(brush.selectedAnim));
                                    b.scale = brush.scale;
                                    b.x = brush.x;
                                    b.y = brush.y;
                                    b.width = brush.width;
                                    b.height = brush.height;
                                    b.setCurrentFrame(brush.currentFrame);
                                    b.setElapsedTime(brush.elapsedTime);
                                    b.init();
                                    brushes.add(b);
                                }
                            }
                        }
                    }
                    if (change.getPaints() != null) {
                        // Saved strokes are only stored here; the engine's redrawPaint paints them
                        // into the free-paint layer.
                        savedPaints.addAll(change.getPaints());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Finds selectedAnim by linear search in brushesNames and caches the Brush built from the
     * definition at the same index. An unknown name returns without caching, so later refreshes
     * search for it again.
     */
    private void loadBrush(String selectedAnim) {
        int index = 0;
        while (index < brushesNames.length) {
            if (brushesNames[index].equals(selectedAnim)) {
                break;
            }
            index++;
        }
        if (index >= brushesNames.length) {
            return;
        }
        availableAnims.put(brushesNames[index], addBrush(definitions.getResourceId(index, 0), brushesNames[index]));
    }

    /**
     * Builds a Brush named name whose frames are the bitmaps of the drawables in the given array
     * resource, in order, each with the same 200 argument. Every entry must be a BitmapDrawable or
     * the cast fails; init() is left to the caller, which calls it on each placed copy.
     */
    private Brush addBrush(int resourceId, String name) {
        Brush brush = new Brush();
        brush.selectedAnim = name;
        TypedArray tmpAnimation = getResources().obtainTypedArray(resourceId);
        for (int i = 0; i < tmpAnimation.length(); i++) {
            Frame f = new Frame(((BitmapDrawable) tmpAnimation.getDrawable(i)).getBitmap(), 200);
            brush.frames.add(f);
        }
        tmpAnimation.recycle();
        return brush;
    }

    /**
     * Returns a new, filtered bitmap rotated by angle degrees about the origin; for 90 or 270
     * degrees the width and height swap, e.g. 200x100 becomes 100x200.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Engine that draws the shared design on its surface and repaints it on a Handler loop while
     * visible; it also reparses the design when the saved preference changes.
     */
    private class WallpaperPainterEngine extends WallpaperService.Engine implements Const, SharedPreferences.OnSharedPreferenceChangeListener {
        private boolean mVisible;
        private int lastX;
        private int lastY;
        private Paint paint;
        private Paint paintBlur;
        private Path path = null;
        private Paint bitmapPaint;
        private int screenWidth;
        private int screenHeight;
        /**
         * Time of the previous drawFrame; the difference from now is the elapsed time passed to
         * the animations.
         */
        private long lastRefresh = System.currentTimeMillis();
        private android.os.Handler mHandler = new Handler();
        /**
         * One loop step: schedule the next step first, then draw, giving roughly one frame every
         * 50 ms while visible.
         */
        private Runnable mIteration = new Runnable() {
            @Override
            public void run() {
                iteration();
                drawFrame();
            }
        };
        /**
         * Destination rectangle equal to the background's own size, so the background is drawn
         * unscaled from the top-left corner; it is set when the engine is built and after each
         * reparse.
         */
        private Rect dst = null;

        private WallpaperPainterEngine() {
            super();
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            if (bitmap != null) {
                dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            bitmapPaint = new Paint();
            if (path == null) {
                path = new Path();
            }
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The glow paint copies every stroke setting of paint, then adds a blur of radius 15
            // so the same path draws a soft halo.
            paintBlur.set(paint);
            paintBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            // Offset notifications need API 15 or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                setOffsetNotificationsEnabled(true);
            }
            // bitmapFreePaint lives on the service and is shared by all engines, so a new engine
            // recycles the previous layer before allocating its own.
            if (bitmapFreePaint != null) {
                bitmapFreePaint.recycle();
            }
            if (bitmap != null) {
                // The layer matches the background size; with no background there is no layer and
                // no strokes are replayed.
                bitmapFreePaint = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                canvasFreePaint = new Canvas(bitmapFreePaint);
            }
            setTouchEventsEnabled(true);
            // Saved strokes are replayed into the layer when the engine is built and after each
            // reparse.
            if (canvasFreePaint != null) redrawPaint(canvasFreePaint);
        }

        /**
         * Draws one frame after clearing the surface. For type 1 it paints the background, each
         * brush and then the stroke layer, so strokes appear above brushes; for type 2 it paints
         * the background and then the animated frame. elapsedTime is the milliseconds since the
         * previous call, e.g. calls at 1000 and 1050 give 50. Any exception is logged and that
         * frame is skipped, and a locked canvas is always posted.
         */
        protected void drawFrame() {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastRefresh;
            lastRefresh = currentTime;
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                try {
                    c = holder.lockCanvas();
                    if (c != null) {
                        // Clears to transparent so nothing from the previous frame remains under
                        // the new one.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        switch (frameType) {
                            case 1: {
                                if (bitmap != null) {
                                    c.drawBitmap(bitmap, null, dst, bitmapPaint);
                                }
                                for (Brush animation : brushes) {
                                    animation.draw(c, elapsedTime, bitmapPaint);
                                }
                                if (bitmapFreePaint != null) {
                                    c.drawBitmap(bitmapFreePaint, 0, 0, bitmapPaint);
                                }
                                break;
                            }
                            case 2: {
                                if (bitmap != null)
                                    c.drawBitmap(bitmap, 0, 0, bitmapPaint);
                                if (animatedFrame != null)
                                    animatedFrame.draw(c, elapsedTime, bitmapPaint);
                                break;
                            }
                        }
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            } catch (Exception e) {
                Log.e("diamondframes", "Failed to drawanimated something...", e);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removes any pending loop step so the handler does not draw after the engine is gone,
            // and stops the reparsing of later saves.
            mHandler.removeCallbacks(mIteration);
            getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            Log.i("diamondframes", "onDestroy ");
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // While visible, restart the loop and draw at once; when hidden, cancel the pending
            // step, and the false mVisible keeps iteration from reposting.
            mVisible = visible;
            if (visible) {
                iteration();
                drawFrame();
            } else {
                mHandler.removeCallbacks(mIteration);
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.i("diamondframes", "onSharedPreferenceChanged " + key);
            // Only the saved design key triggers a reparse; the engine itself is not rebuilt.
            if (key.equals("CURRENT_LIVE_WALLPAPER")) {
                String json = sharedPreferences.getString("CURRENT_LIVE_WALLPAPER", null);
                if (json != null) {
                    refreshLiveWallpaperFromJson(json);
                    if (bitmap != null) {
                        dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        if (bitmapFreePaint != null) bitmapFreePaint.recycle();
                        bitmapFreePaint = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
                        canvasFreePaint = new Canvas(bitmapFreePaint);
                    }
                    if (canvasFreePaint != null) redrawPaint(canvasFreePaint);
                }
            }
        }

        /**
         * Starts a new stroke. Points are snapped to an 8-pixel grid by integer division; the cast
         * applies before the division, so x = 100.7 gives 100 / 8 = 12.
         */
        private void onTouchStart(float x, float y) {
            path.reset();
            path.moveTo(x, y);
            lastX = (int) x / 8;
            lastY = (int) y / 8;
        }

        /**
         * Extends the stroke only when the point enters a different grid cell, curving through the
         * previous cell toward the midpoint of the two cells. Example: last cell 12 and new x =
         * 117 give cell 14, so the control point is 96 and the end point is 8 * 26 / 2 = 104; the
         * last cell then becomes 14.
         */
        private void onTouchMove(float x, float y) {
            int newX = (int) x / 8;
            int newY = (int) y / 8;
            float dx = Math.abs(newX - lastX);
            float dy = Math.abs(newY - lastY);
            if (dx >= 1.0F || dy >= 1.0F) {
                path.quadTo(lastX * 8, lastY * 8,
                        8 * (lastX + newX) / 2, 8 * (lastY + newY) / 2);
                lastX = newX;
                lastY = newY;
            }
        }

        /**
         * Finishes the stroke with a straight line to the last grid point and draws it with paint.
         * For PAINT strokes with glow, the blurred halo is drawn on top; the path is then reset
         * for the next START.
         */
        private void onTouchEnd(PaintType paintType, boolean isGlowed, Canvas canvas) {
            path.lineTo(lastX * 8, lastY * 8);
            canvas.drawPath(path, paint);
            switch (paintType) {
                case PAINT:
                    if (isGlowed) canvas.drawPath(path, paintBlur);
                    break;
            }
            path.reset();
        }

        /**
         * Rebuilds the free-paint layer from savedPaints. The layer is cleared, then each saved
         * point sets the stroke width and colour, picks normal or erasing mode, and goes through
         * the same start, move and end steps, so START must come before the points of its stroke.
         * Positions other than START, MOVETO and END are ignored.
         */
        private void redrawPaint(Canvas canvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (SavedPaint savedPaint : savedPaints) {
                setPaint(savedPaint.stroke, savedPaint.color);
                switch (savedPaint.paintType) {
                    case PAINT: {
                        paint.setXfermode(null);
                        break;
                    }
                    case ERASER: {
                        paintBlur.setAlpha(255);
                        // CLEAR mode makes an eraser stroke wipe layer pixels to transparent
                        // instead of painting colour; setPaint resets the mode to null on every
                        // point, so this must come after it.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        break;
                    }
                }
                switch (savedPaint.position) {
                    case "START":
                        onTouchStart(savedPaint.x, savedPaint.y);
                        break;
                    case "MOVETO":
                        onTouchMove(savedPaint.x, savedPaint.y);
                        break;
                    case "END":
                        onTouchEnd(savedPaint.paintType, savedPaint.glow, canvas);
                        break;
                }
            }
            path.close();
        }

        /**
         * Sets the stroke width and colour for the next point. The glow is 1.3 times wider and 20%
         * lower in HSV value, e.g. stroke 10 gives a glow of 13 and value 1.0 gives 0.8.
         */
        private void setPaint(float stroke, int color) {
            paint.setStrokeWidth(stroke);
            paintBlur.setStrokeWidth(stroke * 1.3f);
            paint.setColor(color);
            float hsv[] = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = hsv[2] * 0.8f;
            paintBlur.setColor(Color.HSVToColor(hsv));
            paint.setXfermode(null);
            paint.setXfermode(null);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i("diamondframes", "onSurfaceChanged " + width);
            screenWidth = width;
            screenHeight = height;
            iteration();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing mVisible as well keeps a later iteration call from scheduling draws on the
            // destroyed surface.
            mVisible = false;
            mHandler.removeCallbacks(mIteration);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffs, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Only reschedules the next loop step; drawFrame does not use the offsets.
            iteration();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Touches only reach the gesture detector, which handles double taps; no strokes are
            // drawn from live touch.
            super.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }

        /**
         * Cancels any pending step before posting a new one, so the several callers never stack
         * parallel loops; nothing is posted while hidden.
         */
        protected void iteration() {
            mHandler.removeCallbacks(mIteration);
            if (mVisible) {
                mHandler.postDelayed(mIteration, 50);
            }
        }
    }
}
