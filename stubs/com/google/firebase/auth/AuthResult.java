package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult (no registry serves it).
 */
public interface AuthResult {
}
