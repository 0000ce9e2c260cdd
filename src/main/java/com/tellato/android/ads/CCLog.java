package com.tellato.android.ads;

import com.tellato.android.common.tools.CMLog;

/**
 * Cross-promo log with a fixed tag; follows the CMLog switch.
 */
public class CCLog {

    private static final String TAG = "CrossPromo";

    public static void i(String msg) {
        CMLog.i(TAG, msg);
    }

    public static void e(String msg) {
        CMLog.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        CMLog.e(TAG, msg, tr);
    }
}
