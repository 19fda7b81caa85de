/*
 * Wraps one private SharedPreferences file in static read and write pairs for strings, integers
 * and booleans. Every call fetches the file by name, and each read returns the given default when
 * the key is absent.
 */
package com.melvivia.cyberprotectionpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all in one private preferences file.
 */
public class SharedPreferenceUtil {

    private static final String PREFERENCES_NAME = "cyber_protection_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void writeString(Context context, String key, String value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defaultValue) {
        // A key stored as another type makes getInt throw ClassCastException instead of returning
        // the default.
        return preferences(context).getInt(key, defaultValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
