package com.google.firebase.iid;

/**
 * Stand-in for Firebase Instance ID's InstanceIdResult (no registry serves it).
 */
public interface InstanceIdResult {
    String getToken();
}
