package com.norravel.carhornsoundringtones;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: Display_Splash with MyApplication, the 3 s splash, then the screen that is open. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.boot();
        Activity open = Host.start();
        ImageView image = open.findViewById(R.id.horndisplay);
        Host.waitFor(() -> image == null || image.getDrawable() != null);
        StringBuilder screen = new StringBuilder("Open: " + open.getClass().getSimpleName() + "\n");
        Host.dump(open.getWindow().getDecorView(), "  ", screen);
        System.out.println(screen);
    }
}
