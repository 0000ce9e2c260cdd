package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

/**
 * Told when a cross-promo ad is shown.
 */
public interface OnCrossViewListener {
    void onItemView(LinkedAd linkedAd);
}
