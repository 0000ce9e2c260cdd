/*
 * Base for animated sprites. It holds a list of frames, the current frame index with the time
 * spent on it, a position, a uniform scale, and the screen rectangle the current frame covers.
 * Subclasses build the drawing matrix in init, draw and advance frames in draw, and free frame
 * bitmaps in recycle.
 */
package com.jalbeza.app.diamonds_frame.domain;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalbeza.app.diamonds_frame.Const;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimatedObject implements Const {
    /**
     * Time accumulated on the current frame. Brush compares it against that frame's frameTime.
     */
    protected long elapsedTime = 0;
    protected int currentFrame = 0;
    public List<Frame> frames = new ArrayList<Frame>();

    public float scale = 1;
    public float x = 0;
    public float y = 0;

    public int width = 0;
    public int height = 0;

    /**
     * Filled by init with the current frame's bitmap bounds mapped through the matrix, rounded to
     * whole pixels.
     */
    public Rect screenRect = new Rect(0, 0, 0, 0);


    /**
     * Null until a subclass's init builds it.
     */
    protected Matrix matrix;



    public abstract void init();

    public abstract void init(float scaleX, float scaleY);

    public abstract void draw(Canvas c, long time, Paint paint);

    public abstract void recycle();

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public String selectedAnim;
}
