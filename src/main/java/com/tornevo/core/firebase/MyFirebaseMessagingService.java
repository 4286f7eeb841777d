/*
 * Turns each incoming push message into a notification on a single high-importance channel, and
 * exposes the device's messaging token. Title and body come from the data payload first and fall
 * back to the notification payload. Each notification carries its own id and a one-shot intent.
 */
package com.tornevo.core.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.R;
import com.tornevo.core.activity.SplashActivity;
import com.tornevo.core.utils.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives push messages and shows them as notifications; a tap opens SplashActivity with the
 * message's fields as the extras it reads (itemtype, itemid, title, body, url, image,
 * notification_id).
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used both to create the channel and to build each notification, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "genius_academy";
    /**
     * The data keys copied onto the intent when present.
     */
    private static final String[] EXTRAS = {"itemtype", "itemid", "title", "body", "url", "image"};

    /** Reads this device's messaging token, stores it in LoginManager and hands it on. */
    public static LiveData<String> getToken() {
        MutableLiveData<String> token = new MutableLiveData<>();
        String value = FirebaseInstanceId.getInstance().getToken();
        // The token is stored in LoginManager before it is posted. postValue works from any
        // thread, and observers receive the value on a later main-thread pass.
        LoginManager.getInstance().setFirebaseToken(value);
        token.postValue(value);
        return token;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        if (remoteMessage.getNotification() != null) {
            if (title == null) title = remoteMessage.getNotification().getTitle();
            if (body == null) body = remoteMessage.getNotification().getBody();
        }
        // Current time modulo Integer.MAX_VALUE fits in a non-negative int. It is the notification
        // id and the PendingIntent request code, so messages arriving in different milliseconds
        // neither replace each other's notification nor share an intent.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (String key : EXTRAS) {
            if (data.get(key) != null) intent.putExtra(key, data.get(key));
        }
        // The resolved title and body overwrite the raw data extras, so notification-payload text
        // reaches the activity when the data payload lacks it.
        if (title != null) intent.putExtra("title", title);
        if (body != null) intent.putExtra("body", body);
        intent.putExtra("notification_id", notificationId);
        // ONE_SHOT lets the intent be sent once; IMMUTABLE stops receivers from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating one that already exists changes
            // nothing, so this runs on every message.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "sample_institute", NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
