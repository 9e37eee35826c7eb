/*
 * Receives a broadcast and posts a high-priority notification that opens Display_Horn, unless the
 * noticheck preferences hold a noti string. When that string is present, nothing is posted and the
 * key is written back as null, which the SharedPreferences editor treats as a removal, so the next
 * broadcast posts again.
 */
package com.norravel.carhornsoundringtones;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NatureNotification extends BroadcastReceiver {

    /**
     * Starts at 100 and is increased after each post; the increase only affects later broadcasts
     * handled by this same receiver instance, and a repeated id replaces the earlier notification.
     */
    int notificationId = 100;

    @Override
    public void onReceive(Context context, Intent intent) {

        long time = System.currentTimeMillis();

        SharedPreferences sharedPref = context.getSharedPreferences("noticheck",
                Context.MODE_PRIVATE);

        String noti = sharedPref.getString("noti", null);
        if (noti == null) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from API 26; the builder below posts to the same
            // "default" id created here.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Channel name";
                String description = "Channel description";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel("default", name, importance);
                mChannel.setDescription(description);

                notificationManager.createNotificationChannel(mChannel);
            }

            Bitmap bitmap_inapp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            Intent homeIntent = new Intent(context, Display_Horn.class);
            // If Display_Horn is already in the task, the activities above it are cleared.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each post reuse one PendingIntent,
            // updating it instead of adding another.
            PendingIntent pendingIntentHome = PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mNotification = new NotificationCompat.Builder(context, "default");
            mNotification.setContentTitle(context.getResources().getString(R.string.app_name));

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText("Enjoying with real car Simulator, Tap to start");
            mNotification.setStyle(style);

            mNotification.setSound(soundUri);
            mNotification.setSmallIcon(R.drawable.ic_notification_icon);
            mNotification.setLargeIcon(bitmap_inapp);
            mNotification.setPriority(NotificationCompat.PRIORITY_HIGH);
            mNotification.setAutoCancel(true);
            mNotification.setWhen(time);

            mNotification.setContentIntent(pendingIntentHome);

            // Values alternate wait and vibrate times in milliseconds: wait 1 s, vibrate 1 s, wait
            // 1 s, vibrate 1 s, wait 1 s; from API 26 the channel's settings take over.
            mNotification.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            notificationManager.notify(notificationId, mNotification.build());
            notificationId++;
        } else {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("noti", null);
            editor.commit();
        }
    }
}
