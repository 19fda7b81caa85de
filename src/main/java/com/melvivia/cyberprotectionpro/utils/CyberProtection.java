/*
 * Forwards an event name to Firebase Analytics with no parameters, or to Mixpanel with the given
 * properties. Mixpanel uses the token from the mixpanel_token string resource, and each call
 * fetches its library's instance through getInstance.
 */
package com.melvivia.cyberprotectionpro.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melvivia.cyberprotectionpro.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Sends the app's analytics events to Firebase Analytics and Mixpanel.
 */
public class CyberProtection {

    public static void sendFirebaseEvent(Context context, String eventName) {
        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
    }

    public static void logMixPanelEvent(Context context, String eventName, JSONObject properties) {
        MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_token)).track(eventName, properties);
    }
}
