package com.tellato.android.crosspromo;

/**
 * Shared marker of the cross-promo classes.
 */
public interface CrossPromoConst {
}
