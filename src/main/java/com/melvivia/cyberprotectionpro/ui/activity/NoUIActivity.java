package com.melvivia.cyberprotectionpro.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.melvivia.cyberprotectionpro.utils.Utils;

/**
 * Connects the VPN when the active network is the kind named by the "connection" extra,
 * "wifi" or "mobilenetwork", then finishes; it shows nothing.
 */
public class NoUIActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String connection = getIntent().getStringExtra("connection");
        // With no active network this returns null, which counts as not connected.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A missing or other "connection" value matches neither branch, so nothing is started.
        if (network != null && network.isConnected()
                && (("wifi".equals(connection) && network.getType() == ConnectivityManager.TYPE_WIFI)
                || ("mobilenetwork".equals(connection) && network.getType() == ConnectivityManager.TYPE_MOBILE))) {
            Utils.startMainActivityWithConnectAction(this);
        }
        // Reached on every path, so the activity never stays open, whether or not it connected.
        finish();
    }
}
