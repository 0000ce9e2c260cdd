package com.sromku.simple.storage;

import android.content.Context;
import android.os.Environment;

/**
 * Stand-in for the Simple Storage library's SimpleStorage (no registry serves it): hands out a
 * {@link Storage} rooted at the external storage directory or at the context's files dir.
 */
public class SimpleStorage {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Storage getExternalStorage() {
        return new Storage(Environment.getExternalStorageDirectory());
    }

    public static Storage getInternalStorage(Context context) {
        return new Storage(context.getFilesDir());
    }
}
