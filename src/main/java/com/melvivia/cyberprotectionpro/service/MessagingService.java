package com.melvivia.cyberprotectionpro.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvivia.cyberprotectionpro.utils.SharedPreferenceUtil;

/**
 * Receives the push token and push messages: stores the token as FCMTOKEN and tells the screens
 * through the local broadcasts "registrationComplete" and "pushNotification".
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token is stored before the broadcast, so a receiver that reads FCMTOKEN finds the
        // new token.
        SharedPreferenceUtil.writeString(getApplicationContext(), "FCMTOKEN", token);
        // Local broadcasts reach only this app's own receivers.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent pushNotification = new Intent("pushNotification");
        // This is null when the data payload has no message key.
        pushNotification.putExtra("message", remoteMessage.getData().get("message"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
    }
}
