package com.norravel.carhornsoundringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import androidx.core.util.Pools;

import com.bumptech.glide.s.l.a_2;
import com.bumptech.glide.s.l.StateVerifier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StartupTest extends Host {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startOpensTheHornScreen() throws Exception {
        // Whatever activity Host.start leaves open must be the horn screen.
        assertTrue(Host.start() instanceof Display_Horn);
    }

    @Test
    public void splashRecordsTheDateSetsTheAlarmAndAnimatesWithSoundFor3Seconds() throws Exception {
        Display_Splash splash = Robolectric.buildActivity(Display_Splash.class).setup().get();
        // setup() runs the splash from onCreate through onResume, so by now it must have saved
        // today's date, in dd-MM-yyyy form, under noti in noticheck.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                app.getSharedPreferences("noticheck", Context.MODE_PRIVATE).getString("noti", null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Compared as minutes since midnight: 9 × 60 = 540, so the trigger must fall on 09:00
        // exactly.
        assertEquals(9 * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The alarm's pending intent must target the NatureNotification receiver.
        assertEquals(NatureNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        MediaPlayer player = splash.player;
        assertTrue(player.isPlaying() && player.isLooping());
        // Three frames, then a_01 again: the fourth check shows the animation loops, with each 100
        // ms step moving exactly one frame.
        int[] frames = {R.drawable.a_01, R.drawable.a_02, R.drawable.a_03, R.drawable.a_01};
        for (int frame : frames) {
            assertEquals(frame, shadowOf(splash.animationView.getDrawable()).getCreatedFromResId());
            Host.run(100);
        }
        // After 4 × 100 = 400 ms, no activity has been started yet.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // 2600 ms more brings the clock to 3000 ms. By then the splash must have released its
        // player, started Display_Horn and finished.
        Host.run(2600);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(Display_Horn.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAfterAnExitRequestOpensTheHornScreenAtOnce() {
        // exitRequested is static, so the splash sees the value set here during setup. With it
        // set, no player is created and the horn screen opens with no wait.
        Display_Horn.exitRequested = true;
        Display_Splash splash = Robolectric.buildActivity(Display_Splash.class).setup().get();
        assertNull(splash.player);
        assertEquals(Display_Horn.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void appOpenAdLoadsOnTheFirstStartAndIsShownAndReplacedOnTheNext() {
        ActivityController<Display_Splash> splash = Robolectric.buildActivity(Display_Splash.class).setup();
        Host.run(0);
        AppOpenManager manager = null;
        // The manager is reached through the Application's private list of lifecycle callbacks. If
        // several matched, the last one would be used.
        for (Object callback : (List<?>) ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks")) {
            if (callback instanceof AppOpenManager) {
                manager = (AppOpenManager) callback;
            }
        }
        assertTrue(manager.isAdAvailable());
        Object first = ReflectionHelpers.getField(manager, "appOpenAd");

        // Leaving the splash and coming back after 1000 ms must show the loaded ad and load a
        // fresh one, so the field must then hold a different object.
        splash.pause().stop();
        Host.run(1000);
        splash.restart().resume();
        Host.run(0);
        Object second = ReflectionHelpers.getField(manager, "appOpenAd");
        assertTrue(manager.isAdAvailable());
        assertNotSame(first, second);

        // 4 × 3600000 = 14400000 ms is four hours. One millisecond past that, the ad must count as
        // unavailable.
        ReflectionHelpers.setField(manager, "loadTime", System.currentTimeMillis() - 4 * 3600000L - 1);
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void reminderPostsWhenNotiIsAbsentAndOtherwiseOnlyClearsIt() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no noti key stored, the broadcast must post the reminder.
        app.sendBroadcast(new Intent(app, NatureNotification.class));
        Host.run(0);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("default", posted.getChannelId());
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Enjoying with real car Simulator, Tap to start", posted.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Tapping the notification opens Display_Horn, and FLAG_AUTO_CANCEL removes it on that
        // tap.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(Display_Horn.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        SharedPreferences prefs = app.getSharedPreferences("noticheck", Context.MODE_PRIVATE);
        // Any stored noti value must stop the reminder and be removed. The next broadcast, with
        // the key gone, posts again.
        prefs.edit().putString("noti", "18-12-2026").commit();
        app.sendBroadcast(new Intent(app, NatureNotification.class));
        Host.run(0);
        assertEquals(1, shadowOf(notifications).size());
        assertFalse(prefs.contains("noti"));
        app.sendBroadcast(new Intent(app, NatureNotification.class));
        Host.run(0);
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void rateStoreKeepsItsValuesAcrossInstancesAndDrawsTheDelayIn15To50() {
        new RateStore(app);
        // RateStore's accessors are static. Building a second RateStore must reload these values
        // rather than reset them.
        RateStore.setInitRate(true);
        RateStore.setLater(2);
        RateStore.setRateFinished(true);
        RateStore.setAssetsCopied(true);
        new RateStore(app);
        assertTrue(RateStore.isInitRate() && RateStore.isRateFinished() && RateStore.isAssetsCopied());
        assertEquals(2, RateStore.getLater());
        // 500 draws check that every result lies in 15 to 50 inclusive. They cannot prove that
        // every value in that range occurs.
        for (int i = 0; i < 500; i++) {
            int delay = RateStore.randomRateDelay();
            assertTrue(delay >= 15 && delay <= 50);
        }
    }

    @Test
    public void listPoolHandsOutClearedListsAgain() {
        // A released list must come back as the same instance, emptied.
        Pools.Pool<List<String>> pool = a_2.threadSafeList();
        List<String> list = pool.acquire();
        list.add("horn");
        assertTrue(pool.release(list));
        assertSame(list, pool.acquire());
        assertTrue(list.isEmpty());
    }

    @Test
    public void objectPoolCreatesThroughItsFactoryAndMarksRecycledObjects() {
        List<Pooled> created = new ArrayList<>();
        // The pool has capacity 1, and the factory records each object it makes.
        Pools.Pool<Pooled> pool = a_2.threadSafe(1, () -> {
            Pooled made = new Pooled();
            created.add(made);
            return made;
        });
        Pooled first = pool.acquire();
        assertFalse(first.verifier.recycled);
        // Release must mark the object recycled through its StateVerifier.
        assertTrue(pool.release(first));
        assertTrue(first.verifier.recycled);
        // The pool already holds one object, so a second release is refused.
        assertFalse(pool.release(new Pooled()));
        assertSame(first, pool.acquire());
        // Acquire resets the flag before handing the object out.
        assertFalse(first.verifier.recycled);
        // The pool is now empty, so the factory makes a second object. The Pooled refused at
        // release was never made by the factory, so the count is 2.
        assertNotSame(first, pool.acquire());
        assertEquals(2, created.size());
    }

    private static final class Pooled implements a_2.Poolable {
        final Verifier verifier = new Verifier();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    private static final class Verifier extends StateVerifier {
        /**
         * This field is boxed and starts null. The assertFalse on a fresh object would throw on
         * unboxing unless acquire has already called setRecycled(false).
         */
        Boolean recycled;

        @Override
        public void setRecycled(boolean isRecycled) {
            super.setRecycled(isRecycled);
            recycled = isRecycled;
        }
    }
}
