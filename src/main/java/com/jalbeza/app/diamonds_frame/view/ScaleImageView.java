package com.jalbeza.app.diamonds_frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Zoomable photo view that takes bitmaps and resources, can ignore touches (so they reach the
 * view below) and can turn the image in 90 degree steps with a two-finger twist. The orientation
 * is part of getState(), so an ImageViewState restores it.
 */
public class ScaleImageView extends SubsamplingScaleImageView {

    private static final float TWIST_STEP = 45f;    // degrees of twist that turn the image once

    private boolean touchable = true;
    private boolean allowRotate = false;
    private Float twistStart = null;                // finger angle where the current twist began

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bitmap stays the caller's: the view does not recycle it when the image changes.
     */
    public void setImageBitmap(Bitmap bitmap) {
        setImage(ImageSource.cachedBitmap(bitmap));
    }

    public void setImageBitmap(Bitmap bitmap, ImageViewState state) {
        setImage(ImageSource.cachedBitmap(bitmap), state);
    }

    /**
     * 0 removes the image.
     */
    public void setImageResource(int resId) {
        if (resId == 0) {
            recycle();
            invalidate();
        } else {
            setImage(ImageSource.resource(resId));
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setAllowRotate(boolean allowRotate) {
        this.allowRotate = allowRotate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        if (allowRotate) {
            twist(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns the image by 90 degrees each time the line between the first two fingers has turned
     * TWIST_STEP degrees since the twist began (or since the last turn).
     */
    private void twist(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    twistStart = fingerAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (twistStart != null && event.getPointerCount() >= 2) {
                    float angle = fingerAngle(event);
                    float delta = angle - twistStart;
                    if (delta > 180) delta -= 360;
                    if (delta < -180) delta += 360;
                    if (Math.abs(delta) >= TWIST_STEP) {
                        int current = getOrientation() == ORIENTATION_USE_EXIF ? ORIENTATION_0 : getOrientation();
                        setOrientation((current + (delta > 0 ? 90 : 270)) % 360);
                        twistStart = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() <= 2) {
                    twistStart = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twistStart = null;
                break;
        }
    }

    private float fingerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
