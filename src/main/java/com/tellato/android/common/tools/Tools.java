package com.tellato.android.common.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

/**
 * Screen and geometry helpers.
 */
public class Tools {

    public static Point screenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Area shared by the two rectangles as a whole percentage (rounded down) of the smaller one's
     * area: 0 when apart, 100 when one lies inside the other. An empty rectangle overlaps nothing.
     */
    public static int calculatePercentOverlap(Rect first, Rect second) {
        Rect overlap = new Rect();
        if (!overlap.setIntersect(first, second)) return 0;
        long smaller = Math.min((long) first.width() * first.height(), (long) second.width() * second.height());
        if (smaller <= 0) return 0;
        return (int) ((long) overlap.width() * overlap.height() * 100 / smaller);
    }
}
