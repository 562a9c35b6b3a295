/*
 * Builds and posts one notification per push message. On API 26 and later it first creates the
 * channel that the builder needs. When the package has a launch intent, that intent becomes the
 * tap action. Each call takes a fresh id from a static counter, so messages stack instead of
 * replacing each other.
 */
package com.drasatra.a.react_native.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a push message as a notification that opens the app when tapped.
 */
public class MainNotificationCompat {

    private static final String CHANNEL_ID = "push";

    /**
     * The first message gets id 1. The counter lives in the process and starts again from 0 after
     * a restart.
     */
    private static int notificationId = 0;

    /**
     * img is the message's picture link; only the title and content are shown, the picture is not
     * downloaded.
     */
    public static void setPushNOtificationShow(Context context, String img, String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
            // PendingIntent, refreshed with the latest launch intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // setAutoCancel removes the notification once it is tapped.
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        manager.notify(++notificationId, builder.build());
    }
}
