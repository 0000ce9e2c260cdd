package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FirebaseUser (no registry serves it): an anonymous user with a uid
 * made on the device.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
