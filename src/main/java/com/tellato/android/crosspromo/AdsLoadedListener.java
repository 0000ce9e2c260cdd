package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

import java.util.List;

/**
 * Gets the cross-promo ads of a location once they are loaded (never an empty list).
 */
public interface AdsLoadedListener {
    void onAdLoaded(List<LinkedAd> linkedAds);
}
