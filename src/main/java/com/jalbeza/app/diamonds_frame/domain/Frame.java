/*
 * One animation frame: its bitmap and display time, plus optional sources the frame can be
 * described by, such as a resource id, color, photo, drawable, file or asset path.
 */
package com.jalbeza.app.diamonds_frame.domain;

import android.graphics.Bitmap;

public class Frame {
    public Bitmap bitmap;
    public int frameTime;
    public Integer resourceFrameID = null;
    public Integer frameColor = -16777215;
    public String photoFilePath = null;
    public Integer drawableId = null;

    public String filePath = null;
    public String assetPath = null;

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public Frame(Bitmap bitmap, int frameTime) {
        this.bitmap = bitmap;
        this.frameTime = frameTime;
    }

    public Frame() {

    }

    /**
     * Sets only the resource id. The bitmap stays null and frameTime stays 0 until assigned.
     */
    public Frame(int resourceID) {
        this.resourceFrameID = resourceID;
    }
}
