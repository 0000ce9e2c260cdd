/*
 * Registers a receiver for the close-system-dialogs broadcast between startWatch and stopWatch,
 * and passes the broadcast's reason on to the listener: Home goes to onHomePressed, recent apps to
 * onHomeLongPressed. The watching flag makes a repeated start or stop call do nothing, and the
 * listener can be set or replaced at any time.
 */
package com.tellato.android.ads.homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-dialogs broadcast between startWatch and stopWatch; its reason
 * "homekey" means Home, "recentapps" the recent-apps key.
 */
public class HomeWatcher {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // A broadcast without a reason, or one that arrives before a listener is set, is
            // ignored; any other reason falls through both branches.
            if (listener == null || reason == null) return;
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                listener.onHomePressed();
            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                listener.onHomeLongPressed();
            }
        }
    };
    private OnHomePressedListener listener;
    private boolean watching;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        if (!watching) {
            // The receiver stays registered on this context until stopWatch is called on the same
            // watcher.
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
