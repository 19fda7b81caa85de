/*
 * Stand-in for Google Sign-In's account (a sign-in service). No id token was asked for, so it
 * has none.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null here, whatever the sign-in options asked for.
     */
    public String getIdToken() {
        return null;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
