/*
 * Passes a tag and message straight through to Android's Log.d.
 */
package com.melvivia.cyberprotectionpro.utils;

import android.util.Log;

public class Logs {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
