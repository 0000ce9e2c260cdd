package com.tellato.android.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Hashed ids of the devices that get test ads: TEST_DEVICES in AdMob's form (MD5 of the ANDROID_ID,
 * upper-case hex), TEST_DEVICES_FB in the Audience Network's. None are known here.
 */
public class TestDevices {
    public static final String[] TEST_DEVICES = {};
    public static final List<String> TEST_DEVICES_FB = new ArrayList<>();
}
