package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Unity Ads' MetaData (an ad service is not rebuilt here): keeps the values set and
 * logs them on commit.
 */
public class MetaData {

    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        Log.d("UnityAdsStandIn", "meta data: " + values);
    }
}
