/*
 * Stand-in for Google Sign-In's account picker screen (a sign-in service). The screen is not
 * rebuilt: whoever plays the user answers for it with result, or cancels, and the answer goes back
 * to the activity that asked, on request code 7.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SignInActivity extends Activity {

    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_NAME = "name";

    /**
     * The screen's answer when the user picks this account; the device then keeps it as the last
     * account signed in.
     */
    public static Intent result(Context context, String id, String email, String name) {
        GoogleSignInApi.remember(context, id, email, name);
        return new Intent().putExtra(EXTRA_ID, id).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_NAME, name);
    }
}
