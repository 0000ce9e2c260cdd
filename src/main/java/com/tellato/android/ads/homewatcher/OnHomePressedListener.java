package com.tellato.android.ads.homewatcher;

/**
 * Told by HomeWatcher when Home (onHomePressed) or the recent-apps key (onHomeLongPressed) is
 * pressed.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    void onHomeLongPressed();
}
