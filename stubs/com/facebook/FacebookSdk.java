/*
 * Stand-in for the Facebook SDK (a sign-in service; the served versions need support library
 * 27): it keeps the application context it is initialised with.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
