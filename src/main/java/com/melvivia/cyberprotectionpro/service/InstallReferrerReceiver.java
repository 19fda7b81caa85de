/*
 * Parses the install broadcast's referrer extra as a URL query and writes each utm_ value found to
 * shared preferences under its own key.
 */
package com.melvivia.cyberprotectionpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

/**
 * Stores the install referrer's campaign values, which the device registration sends.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        // encodedQuery takes the text as already percent-encoded, and getQueryParameter decodes
        // it. For the referrer utm_source=a%20b&utm_medium=c, UTM is stored as "a b" and SOURACE
        // as "c".
        Uri values = new Uri.Builder().encodedQuery(referrer).build();
        store(context, "UTM", values.getQueryParameter("utm_source"));
        store(context, "SOURACE", values.getQueryParameter("utm_medium"));
        store(context, "CAMPAIGN", values.getQueryParameter("utm_campaign"));
        store(context, "CONTENT", values.getQueryParameter("utm_content"));
        store(context, "TERM", values.getQueryParameter("utm_term"));
    }

    /**
     * Absent parameters are skipped, so a value stored earlier under that key is kept rather than
     * cleared.
     */
    private void store(Context context, String key, String value) {
        if (value != null) {
            SharedPreferenceUtil.writeString(context, key, value);
        }
    }
}
