/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * ConnectivityManager; any error is treated as no network.
 */
package com.melvivia.cyberprotectionpro.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection {

    public static boolean isNetworkAvailable(Context context) {
        // Defaults to false, so any path that does not reach the success branch, including an
        // exception, reports no network.
        boolean netstatus = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // check if manager or network info are null
            if ((connectivityManager != null
                    && networkInfo != null
                    && (networkInfo.isConnectedOrConnecting()))) {
                netstatus = true;
            } else {
                netstatus = false;
            }

        } catch (Exception e) {
            // The exception is printed and swallowed, and the method falls through to return the
            // false default.
            e.printStackTrace();
        }
        return netstatus;
    }
}
