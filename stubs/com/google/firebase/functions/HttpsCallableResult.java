package com.google.firebase.functions;

/**
 * Stand-in for Firebase Functions' HttpsCallableResult (no registry serves it): the reply's
 * "result", decoded as HashMap / ArrayList / String / Number / Boolean / null.
 */
public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
