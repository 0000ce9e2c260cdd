package com.google.firebase.functions;

/**
 * Stand-in for Firebase Functions' FirebaseFunctionsException (no registry serves it).
 */
public class FirebaseFunctionsException extends Exception {

    /**
     * Two codes only; the real enum has many more.
     */
    public enum Code {
        INTERNAL,
        UNAVAILABLE
    }

    private final Code code;
    private final Object details;

    public FirebaseFunctionsException(String message, Code code, Object details, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.details = details;
    }

    public Code getCode() {
        return code;
    }

    public Object getDetails() {
        return details;
    }
}
