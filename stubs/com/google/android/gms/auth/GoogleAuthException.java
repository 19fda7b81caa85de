/*
 * Stand-in for Google Play services' auth error (a sign-in service).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
