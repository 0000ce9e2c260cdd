/*
 * Sprite whose frames cycle in order as draw is called. init maps the current frame's bitmap
 * bounds through scale and then translation, keeping both the matrix that draw uses and the
 * resulting screenRect. init(scaleX, scaleY) does the same, but scales the position and shifts it
 * 50 down. draw relies on a matrix built by one of the init methods.
 */
package com.jalbeza.app.diamonds_frame.domain;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class Brush extends AnimatedObject {

    public Brush(){}

    /**
     * Shares the same frames list as the source brush. Position, scale and current frame keep
     * their defaults.
     */
    public Brush(Brush brush){
        frames = brush.frames;
    }

    @Override
    public void init() {
        // Skips setup for an empty frame list or a frame without a bitmap, leaving the matrix and
        // screenRect unchanged.
        if (frames.size() > 0 && frames.get(currentFrame).bitmap != null) {
            RectF rectF = new RectF(0, 0, frames.get(currentFrame).bitmap.getWidth(),
                    frames.get(currentFrame).bitmap.getHeight());
            matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(x, y);
            matrix.mapRect(rectF);
            rectF.round(screenRect);
        }
    }

    @Override
    public void init(float scaleX, float scaleY) {
        // Unlike init(), this has no guard, so an empty frame list throws
        // IndexOutOfBoundsException.
        RectF rectF = new RectF(0, 0, frames.get(currentFrame).bitmap.getWidth(),
                frames.get(currentFrame).bitmap.getHeight());
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Example: x=100, y=40, scaleX=2, scaleY=1.5 gives a translation of (200, 110).
        matrix.postTranslate(x * scaleX, (y * scaleY)+50);
        matrix.mapRect(rectF);
        rectF.round(screenRect);
    }

    @Override
    public void draw(Canvas c, long time, Paint paint) {
        if (frames != null && !frames.get(currentFrame).bitmap.isRecycled()) {
            c.drawBitmap(frames.get(currentFrame).bitmap, matrix, paint);
        }
        // Time is added after drawing, so the frame just drawn stays the current one until its
        // time is used up.
        elapsedTime += time;
        determineNextFrame();
    }

    private void determineNextFrame() {
        // With one frame, elapsedTime keeps growing and the frame never changes.
        if (frames.size() == 1) {
            return;
        }
        // Example: frameTime 100 and elapsed 250 leave 50 and advance exactly one frame, even
        // though more than one frame time has passed.
        if (elapsedTime > frames.get(currentFrame).frameTime) {
            elapsedTime = elapsedTime % frames.get(currentFrame).frameTime;
            currentFrame = (currentFrame + 1) % frames.size();
        }
    }

    @Override
    public void recycle() {
        for (Frame f : frames) {
            if (f.bitmap != null) {
                f.bitmap.recycle();
            }
        }
    }


}
