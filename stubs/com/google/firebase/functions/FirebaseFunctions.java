package com.google.firebase.functions;

// Settings (Java system properties): firebase.functions.url = base URL of the callable functions.

/**
 * Stand-in for Firebase Functions (no registry serves it): a callable named N posts to the URL in
 * the system property "firebase.functions.url" followed by "/N".
 */
public class FirebaseFunctions {

    static final String URL_PROPERTY = "firebase.functions.url";

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
