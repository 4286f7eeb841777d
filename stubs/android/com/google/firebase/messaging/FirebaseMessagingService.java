/*
 * Stand-in for the Firebase Cloud Messaging client (not served by any registry here): the service
 * base class the app's receiver extends. Nothing delivers messages here; a caller (a test) may call
 * onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
