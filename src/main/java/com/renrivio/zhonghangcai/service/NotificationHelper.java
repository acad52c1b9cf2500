/*
 * Posts notifications that open MainActivity in a fresh task when tapped. On Android 8.0 and later
 * the constructor registers the channel, so a helper must exist before notify is called.
 * getNotification uses the platform builder on those versions and the compat builder below them.
 * getManager caches the system manager, and notify posts under one fixed id.
 */
package com.renrivio.zhonghangcai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.ui.MainActivity;

public class NotificationHelper extends ContextWrapper {

    /**
     * The channel and both builders share this id; on Android 8.0+ a notification posted to a
     * channel that was never created is not shown.
     */
    private static final String CHANNEL_ID = "pushChannel";
    private static final String CHANNEL_NAME = "航材通";

    private NotificationManager mManager;

    public NotificationHelper(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, so older devices skip this step.
            createNotificationChannel(NotificationManager.IMPORTANCE_HIGH);
        }
    }

    private void createNotificationChannel(int importance) {
        // If a channel with this id already exists, the system keeps the user's importance
        // setting, so creating the helper again does not reset it.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
        channel.setLightColor(Color.GRAY);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
    }

    private Notification getNotification(String title, String content) {
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes a tap start MainActivity in a new task after the
        // app's existing task is cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 for this
        // intent, so only the newest notification's tap stays live.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher))
                    .setAutoCancel(true);
            notification = builder.build();
        } else {
            // Below API 26 the compat builder takes the channel id, but those Android versions
            // ignore it.
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.mipmap.ic_launcher))
                    .setAutoCancel(true);
            notification = compatBuilder.build();
        }
        return notification;

    }

    public void notify(String title, String content) {
          // The id is fixed at 1, so each call replaces the previous notification instead of
          // adding another.
          getManager().notify(1, getNotification(title, content));
    }

    private NotificationManager getManager() {
        // The manager is looked up once and then reused; on API 26+ the constructor triggers the
        // first lookup.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

}
