/*
 * On each launch it stores today's date as dd-MM-yyyy under "noti" in the "noticheck" preferences.
 * It also schedules a daily repeating wake-up broadcast to NatureNotification at 09:00:00 of the
 * current day. Unless the user has exited from the horn screen earlier in this process, it plays a
 * three-frame looping animation and the looping horn sound for three seconds, then opens the horn
 * screen. Otherwise it opens the horn screen at once.
 */
package com.norravel.carhornsoundringtones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.pe.burt.android.lib.faimageview.FAImageView;

public class Display_Splash extends AppCompatActivity {
    FAImageView animationView;
    MediaPlayer player;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_splash);
        Calendar calNow = Calendar.getInstance();
        Calendar calSet = (Calendar) calNow.clone();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String curFiredate = sdf.format(calNow.getTime());
        SharedPreferences preferences = getSharedPreferences("noticheck", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("noti", curFiredate);
        edit.commit();
        // The start time is today's 09:00 even when that has passed, so a launch at 14:00 gives a
        // trigger five hours in the past, which fires promptly and then repeats daily.
        calSet.set(Calendar.HOUR_OF_DAY, 9);
        calSet.set(Calendar.MINUTE, 0);
        calSet.set(Calendar.SECOND, 0);
        Intent alarmIntent = new Intent(Display_Splash.this, NatureNotification.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
        // so setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Display_Splash.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        animationView = findViewById(R.id.sanimationview);
        if (!Display_Horn.exitRequested) {
            // Each frame lasts 100 ms, looping over a_01 to a_03.
            animationView.setInterval(100);
            animationView.setLoop(true);
            animationView.addImageFrame(R.drawable.a_01);
            animationView.addImageFrame(R.drawable.a_02);
            animationView.addImageFrame(R.drawable.a_03);
            animationView.startAnimation();
            player = MediaPlayer.create(this, R.raw.car_horn);
            player.start();
            player.setLooping(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The sound is stopped and released in every case, including when the activity
                    // has already finished.
                    player.stop();
                    player.release();
                    player = null;
                    // Back during the splash has already closed it, so the app stays closed.
                    if (Display_Splash.this.isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(Display_Splash.this, Display_Horn.class);
                    startActivity(intent);
                    Display_Splash.this.finish();
                }
            }, 3000);
        } else {
            // finish removes the splash, so back from the horn screen does not return here.
            startActivity(new Intent(this, Display_Horn.class));
            finish();
        }
    }
}
