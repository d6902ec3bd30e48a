/*
 * Turns incoming Firebase messages into a system notification. Every message is logged, but only
 * one that carries a notification payload is shown. The notification uses the payload's body as
 * its text, and tapping it opens SplashActivity. When the data payload has a non-empty
 * restaurant_id, the launch intent becomes a VIEW action carrying that id as an extra of the same
 * name.
 */
package com.ixradex.glamsome.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.foodsome.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixradex.glamsome.activities.SplashActivity;
import com.ixradex.glamsome.utility.AppLogger;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String tag = MyFirebaseInstanceIdService.class.getSimpleName();

    @Override
    public  void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        AppLogger.logDebug(tag, "Message Received");
        AppLogger.logDebug(tag, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.logDebug(tag, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            AppLogger.logDebug(tag, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            AppLogger.logDebug(tag, remoteMessage.getData().toString());
            Map<String, String> map = remoteMessage.getData();
            String msg = remoteMessage.getNotification().getBody();

            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // An empty data map, or a missing or empty restaurant_id, leaves the intent as a plain
            // launch of SplashActivity with no extra.
            if (map.size() > 0){
                String shopLocationId = map.get("restaurant_id");

                if (shopLocationId != null && shopLocationId.length() > 0) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("restaurant_id", shopLocationId);
                }
            }

            // Request code 0 with FLAG_ONE_SHOT: the pending intent can be sent only once, and
            // every notification from here uses the same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // With the fixed id 0, each new notification replaces the one still on screen, so at
            // most one from this service is visible at a time.
            notificationManager.notify(0, notificationBuilder.build());
        }


    }
}
