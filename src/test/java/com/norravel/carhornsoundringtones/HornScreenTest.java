/*
 * Drives the horn-picking screens through Robolectric and checks what the user sees and which
 * activity each tap asks for. Each test starts either from the splash or from a screen built
 * directly. Host supplies the shared steps: start runs the 3 s splash and the background
 * extraction, next builds the activity the last intent named, and tapTile clicks one grid tile.
 * Host clears the static selections and exit flags after every test, so checks on
 * Display_Horn.selectedHornPath, exitRequested or Display_Stearing.selectedIndex only see the
 * current test's taps.
 */
package com.norravel.carhornsoundringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class HornScreenTest extends Host {
    /**
     * The app's store page address. The share test only checks that the shared text ends with it;
     * the rate tests compare the whole data string.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.norravel.carhornsoundringtones";

    /**
     * Reads the text view `text` inside the tile at `position` of recycler `grid`. The holder is
     * null, and this throws, while that tile is not laid out yet, so call it only after the screen
     * has run its posted work.
     */
    private static String title(Activity screen, int grid, int position, int text) {
        RecyclerView recycler = screen.findViewById(grid);
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(text)).getText().toString();
    }

    /**
     * Checks only that the first child of the ad container is an ad view, not that an ad was
     * loaded.
     */
    private static void assertBanner(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.ad_view_container);
        assertTrue(container.getChildAt(0) instanceof AdManagerAdView);
    }

    @Test
    public void firstStartExtractsTheCatalogueBehindLoadDataAndListsTheHorns() throws Exception {
        // The splash is built by hand rather than through Host.start so that the loading dialog
        // can be read before settle lets the extraction finish.
        Activity splash = Robolectric.buildActivity(Display_Splash.class).setup().get();
        // After the 3000 ms splash delay the splash has asked for the horn screen, and next builds
        // it from that intent.
        Host.run(3000);
        Display_Horn horn = (Display_Horn) Host.next(splash);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Load data...", shadowOf(loading).getMessage().toString());
        // Polls for up to 5 s until RateStore reports the assets copied, then runs the main thread
        // 100 ms so the dialog can close and the grid can fill.
        Host.settle();
        assertFalse(loading.isShowing());

        // One extra sound on disk under files/CarHorn shows that the catalogue was extracted.
        assertTrue(new File(horn.getFilesDir(), "CarHorn/Extra_Sound/Police_Siren.mp3").isFile());
        // Three tiles, matching horn_01 to horn_03 in both path lists; index 2 is horn_03, whose
        // title is Car Horn 3.
        assertEquals(3, horn.hornRecycler.getAdapter().getItemCount());
        assertTrue(horn.imagePaths.get(0).endsWith("Horn_Image/horn_01.png") && horn.imagePaths.get(2).endsWith("horn_03.png"));
        assertTrue(horn.soundPaths.get(1).endsWith("Horn_Sound/horn_02.mp3"));
        assertEquals(2, ((GridLayoutManager) horn.hornRecycler.getLayoutManager()).getSpanCount());
        assertEquals("Car Horn 3", title(horn, R.id.HornRecyclerView, 2, R.id.horntxt));
        TextView tile = horn.hornRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.horntxt);
        assertEquals("Roboto-Regular.ttf", shadowOf(tile.getTypeface()).getFontDescription().getFamilyName());
        assertBanner(horn);
        ImageView image = horn.hornRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.horndisplay);
        // Images load off the main thread, so waitFor keeps the looper running and polls the
        // drawable for up to 5 s before the check.
        Host.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void laterStartReadsTheExtractedFoldersWithoutExtractingAgain() throws Exception {
        Display_Horn first = (Display_Horn) Host.start();
        // Deleting one extracted image after a first start shows that a later start lists what is
        // on disk: 3 images minus 1 leaves 2 tiles.
        assertTrue(new File(first.getFilesDir(), "CarHorn/Horn_Image/horn_03.png").delete());
        // Clears the dialog record so that the null check below can only see a dialog from the
        // second start; seeing none means no second extraction ran.
        ShadowDialog.reset();
        Display_Horn later = Robolectric.buildActivity(Display_Horn.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, later.hornRecycler.getAdapter().getItemCount());
    }

    @Test
    public void pickingAHornRecordsItsSoundAndOpensTheWheelChoice() throws Exception {
        Display_Horn horn = (Display_Horn) Host.start();
        // Tile 1 is the second horn, so the recorded sound is horn_02.
        Host.tapTile(horn, R.id.HornRecyclerView, 1);
        assertTrue(Display_Horn.selectedHornPath.endsWith("CarHorn/Horn_Sound/horn_02.mp3"));
        assertEquals(Display_Stearing.class.getName(), shadowOf(horn).getNextStartedActivity().getComponent().getClassName());
        // Reached from the splash, the horn screen stays open under the wheel choice.
        assertFalse(horn.isFinishing());
    }

    @Test
    public void optionsPopupSharesTheAppRatesItAndOpensTheTerms() throws Exception {
        Display_Horn horn = (Display_Horn) Host.start();
        horn.optionButton.performClick();
        View popup = shadowOf(horn.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ShareLayout).performClick();
        // The share tap starts a chooser that wraps the send intent, so the send intent is read
        // from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(horn).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        popup.findViewById(R.id.RateLayout).performClick();
        // Rate opens a dialog, and its rate-now icon opens the store page.
        ShadowDialog.getLatestDialog().findViewById(R.id.mRateNowicon).performClick();
        assertEquals(STORE, shadowOf(horn).getNextStartedActivity().getDataString());

        popup.findViewById(R.id.termsLayout).performClick();
        assertEquals(Display_Policy.class.getName(), shadowOf(horn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsTheRateDialogOnceThenTheExitDialog() throws Exception {
        Display_Horn horn = (Display_Horn) Host.start();
        // With the later count at 2, one Later tap raises it to 3 and marks the rating finished.
        // The next back then shows the exit dialog instead of the rate dialog.
        RateStore.setLater(2);
        horn.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.aLaterBtn).performClick();
        assertFalse(rate.isShowing());
        assertEquals(3, RateStore.getLater());
        assertTrue(RateStore.isRateFinished());

        horn.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No closes the dialog and leaves the screen open.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing() || horn.isFinishing());
        horn.onBackPressed();
        // Yes sets exitRequested and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(Display_Horn.exitRequested && horn.isFinishing());
    }

    @Test
    public void rateNowOpensTheStoreAndLaterBacksGoStraightToTheExitDialog() throws Exception {
        Display_Horn horn = (Display_Horn) Host.start();
        horn.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.aRateNowBtn).performClick();
        assertEquals(STORE, shadowOf(horn).getNextStartedActivity().getDataString());
        assertTrue(RateStore.isRateFinished());

        // A fresh horn screen sees the finished rating, so its first back goes straight to the
        // exit dialog, recognised here by its yes button.
        Display_Horn again = Robolectric.buildActivity(Display_Horn.class).setup().get();
        again.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yes));
    }

    @Test
    public void policyShowsThePageAndItsBackButtonCloses() {
        Display_Policy policy = Robolectric.buildActivity(Display_Policy.class).setup().get();
        WebView page = policy.findViewById(R.id.webview);
        assertEquals("file:///android_asset/pp_policy.html", shadowOf(page).getLastLoadedUrl());
        policy.findViewById(R.id.ppBack).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void wheelChoiceListsTheWheelsAndOpensTheSimulatorBehindTheInterstitial() throws Exception {
        Display_Horn horn = (Display_Horn) Host.start();
        Host.tapTile(horn, R.id.HornRecyclerView, 0);
        // Host.run(0) runs posted work so that the wheel grid is laid out before its holders are
        // read.
        Display_Stearing wheels = (Display_Stearing) Host.next(horn);
        Host.run(0);
        assertEquals(3, wheels.recyclerView.getAdapter().getItemCount());
        assertTrue(wheels.paths.get(2).endsWith("Main_stearing/stearing_03.png"));
        assertEquals("Acara", title(wheels, R.id.StearingRecyclerView, 1, R.id.stearingtxt));
        assertBanner(wheels);
        // The interstitial field is filled before any wheel is picked and is cleared after the
        // pick below.
        assertNotNull(ReflectionHelpers.getField(wheels, "mInterstitialAd"));

        Host.tapTile(wheels, R.id.StearingRecyclerView, 1);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Showing ads...", shadowOf(wait).getMessage().toString());
        // The ad dialog stays up for 1000 ms: at 999 ms nothing has started, and at 1000 ms the
        // dialog is gone and the simulator is asked for with wheel index 1.
        Host.run(999);
        assertNull(shadowOf(wheels).getNextStartedActivity());
        Host.run(1);
        assertFalse(wait.isShowing());
        assertEquals(1, Display_Stearing.selectedIndex);
        assertEquals(Display_Simulator.class.getName(), shadowOf(wheels).getNextStartedActivity().getComponent().getClassName());
        assertNull(ReflectionHelpers.getField(wheels, "mInterstitialAd"));

        // The wheel screen's own back button finishes it without starting another screen.
        wheels.backButton.performClick();
        assertTrue(wheels.isFinishing());
        assertNull(shadowOf(wheels).getNextStartedActivity());
    }

    @Test
    public void wheelChoiceBackReopensTheSimulatorWhenReachedFromIt() throws Exception {
        // Host.start runs the splash and extraction first; the wheel screen is then built directly
        // rather than through a horn pick.
        Host.start();
        // With isNavigatingAway set, the wheel screen acts as if it were opened from the
        // simulator: back clears the flag, reopens the simulator and finishes.
        Display_Simulator.isNavigatingAway = true;
        Display_Stearing wheels = Robolectric.buildActivity(Display_Stearing.class).setup().get();
        wheels.onBackPressed();
        assertFalse(Display_Simulator.isNavigatingAway);
        assertEquals(Display_Simulator.class.getName(), shadowOf(wheels).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wheels.isFinishing());
    }
}
