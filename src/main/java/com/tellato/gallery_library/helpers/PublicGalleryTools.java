package com.tellato.gallery_library.helpers;

import android.content.res.Resources;

/**
 * Unit helpers.
 */
public class PublicGalleryTools {

    /**
     * Density-independent pixels to pixels at the screen's density, rounded.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
