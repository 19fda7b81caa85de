/*
 * Stand-in for the Facebook SDK's login screen (a sign-in service). The screen is not rebuilt:
 * whoever plays the user answers for it with loginResult or errorResult, or cancels, and the
 * answer goes back to the activity that asked, on request code 64206.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

/**
 * With no onCreate, this screen shows nothing and never finishes by itself, unlike the SDK's login
 * screen.
 */
public class FacebookActivity extends Activity {

    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ERROR = "error";

    /**
     * The screen's answer when the user logs in: a new access token for this user.
     */
    public static Intent loginResult(String userId, String email) {
        return new Intent().putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
    }

    public static Intent errorResult(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }
}
