/*
 * Draws a framed picture from three layers: a shape frame rendered from an SVG resource, an
 * offscreen bitmap of freehand and eraser strokes, and animated brush stamps redrawn on every
 * frame. Touch events are routed by the selected tool or by an active caption. Each finished
 * gesture is stored as a DrawChange, FreePaintChange or EraserChange in the ChangeManager, while
 * every stroke point is also appended to savedPaints. redrawPaint rebuilds the stroke bitmap by
 * replaying that log, so the log rather than the bitmap holds the stroke state. The stroke canvas
 * exists only after onSizeChanged, so redrawPaint and the touch handlers depend on layout having
 * happened first.
 */
package com.jalbeza.app.diamonds_frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.tellato.android.common.tools.Tools;
import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.WallpainterApplication;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.domain.EraserTool;
import com.jalbeza.app.diamonds_frame.domain.Frame;
import com.jalbeza.app.diamonds_frame.domain.FreePaintTool;
import com.jalbeza.app.diamonds_frame.domain.PaintTool;
import com.jalbeza.app.diamonds_frame.domain.Tool;
import com.jalbeza.app.diamonds_frame.svgandroid.SVG;
import com.jalbeza.app.diamonds_frame.svgandroid.SVGParseException;
import com.jalbeza.app.diamonds_frame.svgandroid.SVGParser;
import com.jalbeza.app.diamonds_frame.tools.CaptionTool;
import com.jalbeza.app.diamonds_frame.undoredo.BackgroundChange;
import com.jalbeza.app.diamonds_frame.undoredo.ChangeManager;
import com.jalbeza.app.diamonds_frame.undoredo.DrawChange;
import com.jalbeza.app.diamonds_frame.undoredo.EraserChange;
import com.jalbeza.app.diamonds_frame.undoredo.FreePaintChange;
import com.jalbeza.app.diamonds_frame.undoredo.PaintType;
import com.jalbeza.app.diamonds_frame.undoredo.SavedPaint;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DrawingView extends View implements Const {

    //drawing path
    private Path path;
    //drawing and canvas paint
    private Paint paint, paintBlur, bitmapPaint, framePaint;
    //canvas
    private Canvas canvas;
    //canvas bitmap
    private Bitmap bitmap;
    /**
     * Cast from the application context in init; supplies the overlap threshold used when stamping
     * paint brushes.
     */
    WallpainterApplication wallpainterApplication;

    /**
     * Decides which branch of onTouchEvent handles a gesture; null or any other Tool type makes
     * touches do nothing but still report handled.
     */
    private Tool selectedTool;
    /**
     * Regenerated in onDraw whenever isNeedToChangeFrame is set, at the size of the canvas being
     * drawn.
     */
    private Bitmap frameBitmap;
    private Canvas frameCanvas;

    /**
     * Holds the frame's shape resource id and colour; the setters below change its fields in place
     * rather than replacing the object.
     */
    private Frame frame;

    private boolean glow = false;
    /**
     * Gates both onTouchEvent and onTouchMove; redrawPaint forces it on while replaying and then
     * puts back the previous value.
     */
    private boolean isCanDrawing = false;
    /**
     * Starts true so the first onDraw builds the frame bitmap; any change to frame shape or colour
     * sets it again.
     */
    private boolean isNeedToChangeFrame = true;
    private boolean drawBrushes = true;

    /**
     * Static, so all instances share one timestamp and the elapsed time each one sees depends on
     * when any instance last drew.
     */
    private static long lastRefresh = System.currentTimeMillis();

    /**
     * Templates keyed by animation name; each stamp is built by copying the template under the
     * tool's selected key.
     */
    Map<String, Brush> availableAnims = new LinkedHashMap<>();
    Map<String, Brush> availableErasers = new LinkedHashMap<>();
    ChangeManager manager = new ChangeManager();
    /**
     * Every stamp currently on screen, drawn in insertion order on top of the strokes.
     */
    List<Brush> brushes = new ArrayList<Brush>();
    /**
     * Stamps of the gesture in progress; handed to a DrawChange on finger up and then replaced
     * with a new list, so the change keeps the old one.
     */
    List<Brush> undoBuffer = new ArrayList<Brush>();
    /**
     * Stamps removed by the eraser during the current gesture, handed to the EraserChange on
     * finger up.
     */
    List<Brush> undoBufferEraser = new ArrayList<Brush>();

    /**
     * Full ordered log of stroke points; redrawPaint replays it from the start, so order must be
     * kept.
     */
    List<SavedPaint> savedPaints = new ArrayList<SavedPaint>();
    /**
     * Points of the current free paint or eraser gesture only, passed to the change object on
     * finger up.
     */
    List<SavedPaint> undoBufferPaints = new ArrayList<SavedPaint>();

    //Area of this view in which the frame bitmap is drawn.
    private Rect dst;

    private CaptionTool.Caption activeCaption = null;

    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets up the paints: a round-capped stroke paint, a copy of it with a radius 15 blur mask for
     * the glow pass, a plain paint for bitmaps, and an unfiltered paint for the frame; the default
     * frame uses the circle shape.
     */
    private void init() {
        wallpainterApplication = (WallpainterApplication) getContext().getApplicationContext();
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBlur.set(paint);
        BlurMaskFilter filter = new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL);
        paintBlur.setMaskFilter(filter);

        bitmapPaint = new Paint();

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.reset();
        framePaint.setFilterBitmap(false);

        frame = new Frame(R.raw.shape_circle);
    }

    /**
     * Keeps the stroke bitmap when one exists and the old height was 0; otherwise it makes a new
     * ARGB_4444 bitmap at the new size and replays the stroke log, because the old pixels are
     * dropped.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && oldh == 0)
            return;

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

        canvas = new Canvas(bitmap);
        // Must come after the canvas is created, since redrawPaint clears and draws into it.
        redrawPaint();
    }


    /**
     * Paints frame, strokes, live path, glow and stamps in that order, then calls invalidate so
     * the view redraws continuously and stamps animate by the milliseconds since the last draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        long elapsedTime = now - lastRefresh;
        lastRefresh = now;

        // The resource id check keeps the flag set when no shape is chosen, so the frame is built
        // once an id is given.
        if (isNeedToChangeFrame && frame.resourceFrameID != null) {
            isNeedToChangeFrame = false;

            frameBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frameBitmap);

            // If parsing fails the bitmap stays fully transparent, so the loop below turns every
            // pixel into the frame colour.
            try {
                SVG svg = SVGParser.getSVGFromInputStream(getContext().getResources().openRawResource(frame.resourceFrameID), canvas.getWidth(), canvas.getHeight());
                frameCanvas.drawPicture(svg.getPicture());
            } catch (SVGParseException e) {
            }
            int[] pixels = new int[frameBitmap.getHeight() * frameBitmap.getWidth()];
            frameBitmap.getPixels(pixels, 0, frameBitmap.getWidth(), 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());

            // transparent areas take the frame color, black shape areas become see-through
            for (int i = 0; i < frameBitmap.getHeight() * frameBitmap.getWidth(); i++) {
                // Only exact matches are changed; anti-aliased edge pixels that are neither fully
                // transparent nor pure black keep their SVG colour.
                if (pixels[i] == Color.TRANSPARENT)
                    pixels[i] = frame.frameColor;
                else if (pixels[i] == Color.BLACK)
                    pixels[i] = Color.TRANSPARENT;
            }
            frameBitmap.setPixels(pixels, 0, frameBitmap.getWidth(), 0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        }
        // dst comes from setDst; until it is set the frame is not drawn even though its bitmap
        // exists.
        if (frameBitmap != null && dst != null)
            canvas.drawBitmap(frameBitmap, null, dst, framePaint);

        // With drawBrushes false, only the frame is shown.
        if (drawBrushes) {


            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // The live path is shown on top of the stored strokes until onTouchEnd commits it to
            // the bitmap.
            canvas.drawPath(path, paint);

            if (glow)
                canvas.drawPath(path, paintBlur);
            for (Brush brush : brushes) {
                brush.draw(canvas, elapsedTime, bitmapPaint);
            }
        }
        invalidate();
    }

    /**
     * Starts a new path at the touch point and stores the point on an 8-pixel grid; (int) x / 8
     * truncates before dividing, so x = 100.7 gives 12.
     */
    private void onTouchStart(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        mX = (int) x / 8;
        mY = (int) y / 8;

    }

    /**
     * Last grid position of the path, in units of 8 pixels; onTouchEnd closes the path at this
     * point.
     */
    private int mX;
    private int mY;

    /**
     * This returns true only when a segment was added. It adds nothing while drawing is disabled;
     * replay enables drawing for its run.
     */
    private boolean onTouchMove(float x, float y) {

        // A segment is added only when the finger moved at least 3 grid cells, 24 pixels, on
        // either axis. From mX = 12 to x = 125 (cell 15) it curves through (96, …) to the midpoint
        // (12 + 15) * 8 / 2 = 108.
        if (isCanDrawing) {
            int currentX = (int) x / 8;
            int currentY = (int) y / 8;
            float dx = Math.abs(currentX - mX);
            float dy = Math.abs(currentY - mY);
            if (dx >= 3 || dy >= 3) {
                path.quadTo(mX * 8, mY * 8, (mX + currentX) * 8 / 2, (mY + currentY) * 8 / 2);
                mX = currentX;
                mY = currentY;
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes the path at the last grid point, draws it into the stroke bitmap and clears it; the
     * glow pass is skipped for erasing because the mode is PAINT only.
     */
    private void onTouchEnd(PaintType paintType) {
        path.lineTo(mX * 8, mY * 8);
        canvas.drawPath(path, paint);
        if (paintType == PaintType.PAINT) {
            if (glow) {
                canvas.drawPath(path, paintBlur);
            }
        }
        path.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When drawing is disabled the method returns false and the event is left for other
        // handlers.
        if (isCanDrawing) {

            float x = event.getX();
            float y = event.getY();

            // While a caption is active all touches move the caption; tools are ignored until
            // finger up clears it.
            if (activeCaption != null) {
                //we are dragging a caption
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        invalidate();
                        //move the caption brushes by the offset between the caption center
                        //  and the finger location
                        for (Brush brush : activeCaption.brushes) {
                            // Shifts each caption stamp by finger minus caption centre: centre
                            // (200, 300) and finger (250, 280) move every stamp by +50, -20.
                            brush.x = brush.x + x - activeCaption.centerX;
                            brush.y = brush.y + y - activeCaption.centerY;
                            brush.init();
                            brushes.add(brush);
                            undoBuffer.add(brush);
                        }
                        activeCaption = null;
                        // All caption stamps become one undoable change.
                        DrawChange change = new DrawChange(this, undoBuffer);
                        manager.addChangeable(change);
                        undoBuffer = new ArrayList<Brush>();
                        break;
                }
            } else {
                // Each down, move and up event creates a stamp centred on the finger, so a drag
                // lays a trail of stamps.
                if (selectedTool instanceof PaintTool) {
                    PaintTool paintTool = (PaintTool) selectedTool;
                    String keySelected = paintTool.getSelectedAnim();
                    final Brush brush = new Brush(availableAnims.get(keySelected));
                    brush.selectedAnim = keySelected;

                    // An unmatched size string leaves scale as copied from the template.
                    switch (paintTool.selectSize) {
                        case "small":
                            brush.scale = 0.50f;
                            break;
                        case "medium":
                            brush.scale = 0.75f;
                            break;
                        case "big":
                            brush.scale = 1f;
                            break;
                    }

                    // Centres the stamp on the finger: a 200-pixel-wide first frame at scale 0.5
                    // gives width 100 and x = touch x - 50.
                    brush.x = x - brush.frames.get(0).bitmap.getWidth() * brush.scale / 2.0f;
                    brush.y = y - brush.frames.get(0).bitmap.getHeight() * brush.scale / 2.0f;
                    brush.width = (int) (brush.frames.get(0).bitmap.getWidth() * brush.scale);
                    brush.height = (int) (brush.frames.get(0).bitmap.getHeight() * brush.scale);
                    brush.init();

                    // A stamp is kept only if no stamp from the same gesture overlaps it by the
                    // spacing setting or more; stamps from earlier gestures are not checked.
                    if (Collections2.filter(undoBuffer, new Predicate<Brush>() {
                        @Override
                        public boolean apply(Brush test) {
                            return Tools.calculatePercentOverlap(test.screenRect, brush.screenRect) >= wallpainterApplication.getSpacing();
                        }
                    }).isEmpty()) {
                        brushes.add(brush);
                        undoBuffer.add(brush);
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            invalidate();
                            // Ends the gesture: the gesture's stamps form one DrawChange and a new
                            // list starts for the next one.
                            DrawChange change = new DrawChange(this, undoBuffer);
                            manager.addChangeable(change);
                            undoBuffer = new ArrayList<Brush>();
                            break;
                    }

                } else if (selectedTool instanceof FreePaintTool) {

                    FreePaintTool freePaintTool = (FreePaintTool) selectedTool;

                    // Called on every event so the stroke paint matches the tool and any eraser
                    // mode left on the paint is cleared.
                    setPaint(freePaintTool.stroke, freePaintTool.color);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            onTouchStart(x, y);
                            SavedPaint savedPaint = new SavedPaint(x, y, paint.getColor(), paint.getStrokeWidth(), PaintType.PAINT, "START", glow);
                            savedPaints.add(savedPaint);
                            undoBufferPaints.add(savedPaint);
                            invalidate();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // MOVETO is logged only when a segment was added; replay repeats the
                            // same threshold from the same start, so the path comes out the same.
                            if (onTouchMove(x, y)) {
                                savedPaint = new SavedPaint(x, y, paint.getColor(), paint.getStrokeWidth(), PaintType.PAINT, "MOVETO", glow);
                                savedPaints.add(savedPaint);
                                undoBufferPaints.add(savedPaint);
                            }
                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            onTouchEnd(PaintType.PAINT);
                            // Position -1, -1 is never read on END, because onTouchEnd finishes at
                            // the stored grid point.
                            savedPaint = new SavedPaint(-1, -1, paint.getColor(), paint.getStrokeWidth(), PaintType.PAINT, "END", glow);
                            savedPaints.add(savedPaint);
                            undoBufferPaints.add(savedPaint);
                            invalidate();

                            FreePaintChange paintChange = new FreePaintChange(this, undoBufferPaints);
                            manager.addChangeable(paintChange);
                            undoBufferPaints = new ArrayList<SavedPaint>();
                            break;
                    }
                } else if (selectedTool instanceof EraserTool) {
                    // Like paint stamps, the eraser stamp is rebuilt on every event at the finger,
                    // scaled small, medium or big by 0.1, 0.2 or 0.3.
                    EraserTool eraserTool = (EraserTool) selectedTool;
                    final Brush brush = new Brush(availableErasers.get(eraserTool.selectedAnim));
                    brush.selectedAnim = eraserTool.selectedAnim;

                    switch (eraserTool.selectSize) {
                        case "small":
                            brush.scale = 0.10f;
                            break;
                        case "medium":
                            brush.scale = 0.20f;
                            break;
                        case "big":
                            brush.scale = 0.3f;
                            break;

                    }

                    brush.x = x - brush.frames.get(0).bitmap.getWidth() * brush.scale / 2.0f;
                    brush.y = y - brush.frames.get(0).bitmap.getHeight() * brush.scale / 2.0f;
                    brush.width = (int) (brush.frames.get(0).bitmap.getWidth() * brush.scale);
                    brush.height = (int) (brush.frames.get(0).bitmap.getHeight() * brush.scale);
                    brush.init();
                    // The eraser stroke is as wide as the scaled stamp, and CLEAR mode makes it
                    // wipe stroke pixels to transparency; it stays on the paint until the next
                    // setPaint call.
                    paint.setStrokeWidth(brush.width);
                    paint.setColor(Color.WHITE);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    // Any on-screen stamp whose rectangle touches the eraser stamp is removed and
                    // kept for undo.
                    Collection<Brush> filtered = Collections2.filter(brushes, new Predicate<Brush>() {
                        @Override
                        public boolean apply(Brush test) {
                            return Rect.intersects(test.screenRect, brush.screenRect);
                        }
                    });
                    if (!filtered.isEmpty()) {
                        undoBufferEraser.addAll(filtered);
                        brushes.removeAll(filtered);
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            onTouchStart(x, y);
                            SavedPaint savedPaint = new SavedPaint(x, y, paint.getColor(), paint.getStrokeWidth(), PaintType.ERASER, "START", false);
                            savedPaints.add(savedPaint);
                            undoBufferPaints.add(savedPaint);
                            invalidate();

                            break;
                        case MotionEvent.ACTION_MOVE:
                            onTouchMove(x, y);
                            // Unlike free paint, every move is logged whether or not onTouchMove
                            // added a segment; replay reruns the same threshold so extra points
                            // add nothing.
                            savedPaint = new SavedPaint(x, y, paint.getColor(), paint.getStrokeWidth(), PaintType.ERASER, "MOVETO", false);
                            savedPaints.add(savedPaint);
                            undoBufferPaints.add(savedPaint);
                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                            onTouchEnd(PaintType.ERASER);

                            savedPaint = new SavedPaint(-1, -1, paint.getColor(), paint.getStrokeWidth(), PaintType.ERASER, "END", false);
                            savedPaints.add(savedPaint);
                            undoBufferPaints.add(savedPaint);
                            invalidate();

                            // One change holds both the removed stamps and the logged eraser
                            // points, so undo can restore both together.
                            EraserChange eraserChange = new EraserChange(this, undoBufferEraser, undoBufferPaints);
                            manager.addChangeable(eraserChange);
                            undoBufferEraser = new ArrayList<Brush>();
                            undoBufferPaints = new ArrayList<SavedPaint>();
                            break;
                    }

                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets stroke width and colour; the glow paint is 1.3 times wider and 20% darker in HSV value,
     * so stroke 10 with value 1.0 gives glow width 13 and value 0.8.
     */
    private void setPaint(float stroke, int color) {
        paint.setStrokeWidth(stroke);
        paintBlur.setStrokeWidth(stroke * 1.3f);
        paint.setColor(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * 0.8f; // value component
        color = Color.HSVToColor(hsv);
        paintBlur.setColor(color);

        // Resets any CLEAR mode left by the eraser so later strokes paint normally.
        paint.setXfermode(null);
    }

    /**
     * This clears the stroke bitmap and replays every recorded point with that point's own colour,
     * width, glow and mode. The glow flag is saved first and restored afterwards because replay
     * overwrites it; drawing is enabled for the replay and then set back.
     */
    public void redrawPaint() {
        boolean glow = this.glow;
        boolean canDrawing = isCanDrawing;
        isCanDrawing = true;
        // The stroke canvas must already exist, which holds only after onSizeChanged.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (SavedPaint savedPaint : savedPaints) {
            setPaint(savedPaint.stroke, savedPaint.color);
            this.glow = savedPaint.glow;
            // Set after setPaint because setPaint always clears the transfer mode, which would
            // otherwise undo eraser points.
            switch (savedPaint.paintType) {
                case PAINT:
                    paint.setXfermode(null);
                    break;
                case ERASER:
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    break;
            }
            switch (savedPaint.position) {
                case "START":
                    onTouchStart(savedPaint.x, savedPaint.y);
                    break;
                case "MOVETO":
                    onTouchMove(savedPaint.x, savedPaint.y);
                    break;
                case "END":
                    onTouchEnd(savedPaint.paintType);
                    break;
            }
        }
        this.glow = glow;
        isCanDrawing = canDrawing;
    }

    public Map<String, Brush> getAvailableAnims() {
        return availableAnims;
    }

    public Map<String, Brush> getAvailableErasers() {
        return availableErasers;
    }

    public Tool getSelectedTool() {
        return selectedTool;
    }

    public void setSelectedTool(Tool selectedTool) {
        this.selectedTool = selectedTool;
    }

    public Frame getFrame() {
        return frame;
    }

    /**
     * With record set, a BackgroundChange is stored before the frame is altered; only the shape id
     * is copied from the given frame, and a null frame changes nothing.
     */
    public void setSelectedBackground(Frame frame, boolean record) {
        if (record) {
            BackgroundChange change = new BackgroundChange(this, frame);
            manager.addChangeable(change);
        }
        if (frame != null) {
            this.frame.resourceFrameID = frame.resourceFrameID;
            isNeedToChangeFrame = true;
        }
    }

    public Integer getFrameColor() {
        return frame.frameColor;
    }

    /**
     * A null colour falls back to the same value clearAll uses; either way the frame bitmap is
     * rebuilt on the next draw.
     */
    public void setFrameColor(Integer color, boolean record) {
        if (record) {
            BackgroundChange change = new BackgroundChange(this, color);
            manager.addChangeable(change);
        }
        if (color == null)
            frame.frameColor = 0xFF000001;
        else
            frame.frameColor = color;
        isNeedToChangeFrame = true;
    }

    /**
     * Drops stamps, history and stroke log, wipes the stroke bitmap and resets the frame to the
     * circle shape with the default colour and no photo path.
     */
    public void clearAll() {
        brushes.clear();
        manager.clear();
        savedPaints.clear();
        path = new Path();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        frame.frameColor = 0xFF000001;
        frame.resourceFrameID = R.raw.shape_circle;
        frame.photoFilePath = null;
        isNeedToChangeFrame = true;
    }

    /**
     * Shows a short toast instead of acting when there is nothing to undo.
     */
    public void undo() {
        if (manager.canUndo()) {
            manager.undo();
        } else {
            Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.no_undo), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void redo() {
        if (manager.canRedo()) {
            manager.redo();
        } else {
            Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.no_redo), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns the list itself, not a copy, so changes made by callers affect what is drawn.
     */
    public List<Brush> getBrushes() {
        return brushes;
    }

    /**
     * Returns the live log; anything added or removed here shows up on the next redrawPaint.
     */
    public List<SavedPaint> getSavedPaints() {
        return savedPaints;
    }

    public ChangeManager getManager() {
        return manager;
    }

    public Rect getDst() {
        return dst;
    }

    public void setDst(Rect dst) {
        this.dst = dst;
    }

    public boolean isGlow() {
        return glow;
    }

    public void setGlow(boolean glow) {
        this.glow = glow;
    }

    /**
     * Passes the request to the frame; neither the stroke bitmap nor the frame bitmap held here is
     * recycled.
     */
    public void recycleBitmap() {
        if (frame != null)
            frame.recycle();
    }

    public void setActiveCaption(CaptionTool.Caption caption) {
        this.activeCaption = caption;
    }

    public CaptionTool.Caption getActiveCaption() {
        return activeCaption;
    }

    public boolean getCanDrawing() {
        return isCanDrawing;
    }

    public void setCanDrawing(boolean value) {
        isCanDrawing = value;
    }

    /**
     * Rebuilds the frame bitmap on the next draw without changing shape or colour.
     */
    public void reloadFrameBitmap() {
        isNeedToChangeFrame = true;
    }

    public void setFrameResourceID(Integer resourceID) {
        frame.resourceFrameID = resourceID;
        isNeedToChangeFrame = true;
    }

    public Integer getFrameResourceID() {
        return frame.resourceFrameID;
    }

    /**
     * False hides strokes, live path and stamps, leaving only the frame on screen.
     */
    public void drawBrushes(boolean value) {
        drawBrushes = value;
    }

}
