package com.norravel.carhornsoundringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The device's side: media info for every sound, the manifest's provider, and following startActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    @Before
    public void bootHost() {
        boot();
    }

    @After
    public void resetHost() {
        reset();
    }

    static void boot() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** What a new process would start from: the process lifecycle and the app's statics as new. */
    static void reset() {
        Object owner = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry((ProcessLifecycleOwner) owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        AppFlags.leftIndicatorOn = AppFlags.rightIndicatorOn = AppFlags.parkingLightOn = false;
        AppFlags.carUnlocked = AppFlags.engineOn = false;
        Display_Horn.exitRequested = Display_Simulator.isNavigatingAway = false;
        Display_Horn.selectedHornPath = null;
        Display_Stearing.selectedIndex = 0;
    }

    /** Starts the app from Display_Splash and returns the screen open after the 3 s splash. */
    static Activity start() throws Exception {
        Activity splash = Robolectric.buildActivity(Display_Splash.class).setup().get();
        run(3000);
        Activity open = next(splash);
        settle();
        return open;
    }

    /** Taps tile `position` of the screen's grid. */
    static void tapTile(Activity screen, int id, int position) {
        RecyclerView grid = screen.findViewById(id);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Starts the activity that `from` last asked for, as the system would. */
    static Activity next(Activity from) throws ClassNotFoundException {
        return next(shadowOf(from).getNextStartedActivity());
    }

    static Activity next(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread and the background extraction finish. */
    static void settle() throws InterruptedException {
        waitFor(RateStore::isAssetsCopied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main thread while background work (extraction, image loading) goes on, for 5 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The visible views with their ids and texts, one a line. */
    static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            out.append(" \"").append(text).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.append(" [image]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
