/*
 * Stand-in for Google Play services' token source (a sign-in service): it answers the access
 * token of the last account signed in on this device, and refuses any other account.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import java.io.IOException;

public class GoogleAuthUtil {

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        // Scope is ignored here, unlike in Play services.
        String token = GoogleSignInApi.accessToken(context, account.name);
        if (token == null) {
            throw new GoogleAuthException("Account not signed in on this device: " + account.name);
        }
        return token;
    }
}
