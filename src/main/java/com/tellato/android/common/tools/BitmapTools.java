package com.tellato.android.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading helpers.
 */
public class BitmapTools {

    /**
     * Decodes the image file at path, sampled down by powers of two until it fits maxWidth x
     * maxHeight. Returns null when the file is missing or not an image.
     */
    public static Bitmap getBitmapFromExternalFile(Context context, String path, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;

            int sampleSize = 1;
            while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
                sampleSize *= 2;
            }
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            CMLog.e("BitmapTools", "Can't decode " + path, e);
            return null;
        }
    }
}
