/*
 * Each call opens the private SharedPreferences file named by the caller and either reads one
 * typed value, with a fallback default, or writes one value. Writes go through apply(), which
 * updates the in-memory copy at once and saves to disk in the background, so a read right after a
 * put already sees the new value. Nothing is held here between calls: every method asks the
 * Context for the file again.
 */
package com.tellato.gallery_library.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes of one value in the private SharedPreferences file named by the last
 * argument.
 */
public class Preferences {

    /**
     * Every public method goes through here, so all of them use MODE_PRIVATE and the file name the
     * caller passes.
     */
    private static SharedPreferences prefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue, String prefsName) {
        return prefs(context, prefsName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value, String prefsName) {
        prefs(context, prefsName).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue, String prefsName) {
        return prefs(context, prefsName).getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value, String prefsName) {
        prefs(context, prefsName).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue, String prefsName) {
        return prefs(context, prefsName).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value, String prefsName) {
        prefs(context, prefsName).edit().putLong(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defValue, String prefsName) {
        // A key stored under another type, for example one written by putLong, makes
        // SharedPreferences throw ClassCastException instead of returning the default.
        return prefs(context, prefsName).getInt(key, defValue);
    }

    public static void putInteger(Context context, String key, int value, String prefsName) {
        prefs(context, prefsName).edit().putInt(key, value).apply();
    }
}
