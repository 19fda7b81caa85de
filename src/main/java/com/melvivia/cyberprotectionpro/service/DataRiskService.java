/*
 * Shows an ongoing "data at risk" notification when the strongSwan VPN state service reports
 * DISABLED and the stored "validity_int" value is below 1. Each handled intent binds to
 * VpnStateService. Once connected, the service registers itself as a state listener and checks the
 * status at once, then again on every reported state change. Tapping the notification opens
 * MainActivity with the data-risk action.
 */
package com.melvivia.cyberprotectionpro.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melvivia.cyberprotectionpro.R;
import com.melvivia.cyberprotectionpro.ui.MainActivity;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

import org.strongswan.android.logic.VpnStateService;

public class DataRiskService extends IntentService implements VpnStateService.VpnStateListener {

    public static final String DATA_RISK_NOTIFICATION_ACTION = "action_data_risk";
    public static final int VPN_STATE_NOTIFICATION_ID = 1;

    private VpnStateService mService = null;
    /**
     * On connect, it stores the bound service and registers this listener, then checks right away
     * so a VPN that is already off is reported without waiting for a state change.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            mService = ((VpnStateService.LocalBinder) binder).getService();
            mService.registerListener(DataRiskService.this);
            checkVPNStatus();
        }

        public void onServiceDisconnected(ComponentName className) {
            // A null reference makes checkVPNStatus do nothing until the service reconnects.
            mService = null;
        }
    };

    public DataRiskService() {
        super("DataRiskService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Context context = getApplicationContext();
            // BIND_AUTO_CREATE creates VpnStateService if it is not running; a null intent binds
            // nothing.
            context.bindService(new Intent(context, VpnStateService.class), mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    //check VPN status
    private void checkVPNStatus() {
        if (mService != null && mService.getState() == VpnStateService.State.DISABLED) {
            // A missing key reads as -1, so the notification shows. Values of 0 or -1 show it, and
            // 1 or more suppress it.
            int seconds = SharedPreferenceUtil.readInteger(getApplicationContext(),
                    "validity_int", -1);
            if (seconds < 1)
                showDataRiskNotification(getApplicationContext());
        }
    }

    public static void showDataRiskNotification(Context context) {
        // Ongoing and not auto-cancelled, so tapping or swiping does not dismiss it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notification)
                .setAutoCancel(false)
                .setShowWhen(true)
                .setOngoing(true)
                .setPriority(999)
                .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                .setCategory(NotificationCompat.CATEGORY_SERVICE);

        // Set the notification contents
        builder.setContentTitle("Cyber Protection Pro is OFF");
        builder.setContentText("Your data is at risk");

        // Set the notification action

        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(DATA_RISK_NOTIFICATION_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
        // contents on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Build and issue the notification
        Notification notification = builder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        // The fixed id replaces any earlier data-risk notification instead of stacking a new one.
        notificationManager.notify(VPN_STATE_NOTIFICATION_ID, notification);
    }

    @Override
    public void stateChanged() {
        // Called by VpnStateService on each change, so the notification follows the current state.
        checkVPNStatus();
    }
}
