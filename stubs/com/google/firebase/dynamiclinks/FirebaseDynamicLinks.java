package com.google.firebase.dynamiclinks;

/**
 * Stand-in for Firebase Dynamic Links (no registry serves it): links are built locally as long
 * links, see {@link DynamicLink.Builder}.
 */
public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
