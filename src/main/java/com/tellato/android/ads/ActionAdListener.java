package com.tellato.android.ads;

/**
 * The caller's action, run after an interstitial closes or at once when none is shown.
 */
public interface ActionAdListener {
    void startAction();
}
