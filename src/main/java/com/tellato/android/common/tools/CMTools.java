package com.tellato.android.common.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import com.tellato.android.ads.TestDevices;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Build and device checks. init reads the debuggable flag and the hashed device id once; a test
 * device is one whose hashed id is listed in TestDevices.TEST_DEVICES.
 */
public class CMTools {

    public static boolean isDebugBuild = false;
    /** Application context kept by init, for callers that log without a context. */
    static Context appContext;
    private static String deviceId;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        isDebugBuild = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        deviceId = hashedDeviceId(context);
    }

    public static boolean isCMTestDevice(Context context) {
        if (deviceId == null) {
            deviceId = hashedDeviceId(context);
        }
        return Arrays.asList(TestDevices.TEST_DEVICES).contains(deviceId);
    }

    /**
     * MD5 of the ANDROID_ID in upper-case hex, the form ad SDKs print for test devices; empty when
     * the id is missing.
     */
    private static String hashedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
