/*
 * Starts the app through Host, waits until the horn grid is missing, empty, or has an image in its
 * last cell, then prints the open activity's class name and its whole view tree.
 */
package com.norravel.carhornsoundringtones;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;

/** The start: Display_Splash with MyApplication, the 3 s splash, then the screen that is open. */
public class StartApp extends Host {

    @Test
    public void startTheApp() throws Exception {
        Activity open = Host.start();
        ViewGroup grid = open.findViewById(R.id.HornRecyclerView);
        // A missing grid or one with no cells ends the wait at once.
        Host.waitFor(() -> grid == null || grid.getChildCount() == 0
                || ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.horndisplay)).getDrawable() != null);
        StringBuilder screen = new StringBuilder("Open: " + open.getClass().getSimpleName() + "\n");
        Host.dump(open.getWindow().getDecorView(), "  ", screen);
        System.out.println(screen);
    }
}
