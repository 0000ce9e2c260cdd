package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.LinkedAd;

/**
 * Told when a cross-promo ad is tapped, before its link opens.
 */
public interface OnCrossClickListener {
    void onItemClick(LinkedAd linkedAd);
}
