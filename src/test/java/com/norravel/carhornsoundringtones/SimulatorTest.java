/*
 * Exercises the simulator screen reached by the app's own path. setUp starts from the splash,
 * picks the first horn and the first wheel, and keeps the ActivityController so that later tests
 * can drive the lifecycle. Each control is triggered with performClick or a raw MotionEvent, and
 * the results are read from the screen's public players and image views and from the static
 * AppFlags. A sound is checked by comparing its player's data source with the extracted file.
 * Host's media info gives every sound a length of 1000 ms, which the brake and airbag timings
 * depend on.
 */
package com.norravel.carhornsoundringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class SimulatorTest extends Host {
    /**
     * Kept so that a test can pause, stop, restart and resume the same simulator instance.
     */
    private ActivityController<Display_Simulator> controller;
    private Display_Simulator sim;

    /** From the start: the first horn, then the first wheel. */
    @Before
    public void setUp() throws Exception {
        Activity horn = Host.start();
        Host.tapTile(horn, R.id.HornRecyclerView, 0);
        // Tile 0 of each grid gives horn_01 and stearing_01, which the sound, save and share
        // checks below expect.
        controller = openSimulatorFrom(Host.next(horn), 0);
        sim = controller.get();
    }

    /**
     * Picks wheel `position` and builds the simulator from the intent the wheel screen then
     * started. run(0) lays out the grid before the tap, run(1000) outlasts the 1000 ms ad dialog
     * before which nothing is started, and the last run(0) runs work posted during setup before
     * tests read the views.
     */
    private static ActivityController<Display_Simulator> openSimulatorFrom(Activity wheels, int position) {
        Host.run(0);
        Host.tapTile(wheels, R.id.StearingRecyclerView, position);
        Host.run(1000);
        ActivityController<Display_Simulator> opened =
                Robolectric.buildActivity(Display_Simulator.class, shadowOf(wheels).getNextStartedActivity()).setup();
        Host.run(0);
        return opened;
    }

    private void tap(int id) {
        sim.findViewById(id).performClick();
    }

    /**
     * Event and down time are both 0 and there is no meta state. Because the event is dispatched
     * straight to the view, x and y are in that view's own coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * A name without a leading slash is taken as an extra sound in the extracted catalogue; an
     * absolute path, such as the picked horn, is used as it is. The player must be playing, and
     * looping exactly as `looping` says.
     */
    private void assertSound(String file, MediaPlayer player, boolean looping) {
        String path = file.startsWith("/") ? file : new File(sim.getFilesDir(), "CarHorn/Extra_Sound/" + file).getAbsolutePath();
        assertEquals(DataSource.toDataSource(sim, Uri.parse(path)), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(looping, player.isLooping());
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The shown bitmap is made from the decoded one, so the file path is read from the bitmap it
     * was created from.
     */
    private static String source(Bitmap bitmap) {
        return shadowOf(shadowOf(bitmap).getCreatedFromBitmap()).getCreatedFromPath();
    }

    /**
     * The 3x3 image matrix as nine floats, indexed by the Matrix constants.
     */
    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Unlocks first, because the engine will not start while the car is locked.
     */
    private void startEngine() {
        tap(R.id.car_keyButton);
        tap(R.id.engineButton);
    }

    @Test
    public void wheelIsScaledCentredTurnsWithADragAndSnapsBackOnRelease() {
        ImageView wheel = sim.steeringImage;
        int width = wheel.getWidth(), height = wheel.getHeight(), side = Math.min(width, height);
        Bitmap shown = ((BitmapDrawable) wheel.getDrawable()).getBitmap();
        // The wheel bitmap is scaled to the smaller side of its view and offset so it sits
        // centred. For a 400 by 300 view the side is 300 and the offset is (200 - 150, 150 - 150)
        // = (50, 0), using integer division.
        assertEquals(side, shown.getWidth());
        assertTrue(source(shown).endsWith("Main_stearing/stearing_01.png"));
        assertTrue(source(((BitmapDrawable) sim.pressSteeringImage.getDrawable()).getBitmap()).endsWith("Press_stearing/stearing_01.png"));
        float[] centred = values(wheel);
        assertEquals(width / 2 - side / 2, centred[Matrix.MTRANS_X], 0.01);
        assertEquals(height / 2 - side / 2, centred[Matrix.MTRANS_Y], 0.01);

        // The drag moves the touch from 50 px right of centre to 50 px above it, so the touch
        // angle goes from 0 to -90 degrees, with y growing downwards. A -90 degree rotation puts
        // -sin = 1 in MSKEW_X and sin = -1 in MSKEW_Y.
        touch(wheel, MotionEvent.ACTION_DOWN, width / 2f + 50, height / 2f);
        touch(wheel, MotionEvent.ACTION_MOVE, width / 2f, height / 2f - 50);
        float[] turned = values(wheel);
        assertEquals(1, turned[Matrix.MSKEW_X], 0.01);
        assertEquals(-1, turned[Matrix.MSKEW_Y], 0.01);
        // The pressed wheel follows the turn through the static pressSteeringMatrix, which equals
        // the shown matrix while dragging.
        Matrix pressed = ReflectionHelpers.getStaticField(Display_Simulator.class, "pressSteeringMatrix");
        assertEquals(wheel.getImageMatrix(), pressed);

        // After release both matrices are equal again, with no turn and the centred offset.
        touch(wheel, MotionEvent.ACTION_UP, width / 2f, height / 2f - 50);
        assertEquals(new Matrix(wheel.getImageMatrix()), pressed);
        assertEquals(0, values(wheel)[Matrix.MSKEW_X], 0.01);
        assertEquals(centred[Matrix.MTRANS_X], values(wheel)[Matrix.MTRANS_X], 0.01);
    }

    @Test
    public void hornLoopsThePickedSoundAndShowsThePressedWheelWhileHeld() {
        // Holding the horn loops the picked horn sound and shows the pressed wheel in place of the
        // plain one.
        touch(sim.blowhornView, MotionEvent.ACTION_DOWN, 1, 1);
        MediaPlayer horn = sim.hornPlayer;
        assertSound(Display_Horn.selectedHornPath, horn, true);
        assertEquals(View.VISIBLE, sim.pressSteeringImage.getVisibility());
        assertEquals(View.GONE, sim.steeringImage.getVisibility());
        // Release moves the player to END, clears the field and swaps the two wheel images back.
        touch(sim.blowhornView, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(horn).getState());
        assertNull(sim.hornPlayer);
        assertEquals(View.VISIBLE, sim.steeringImage.getVisibility());
        assertEquals(View.GONE, sim.pressSteeringImage.getVisibility());
    }

    @Test
    public void keyUnlocksAndLocksAndTheEngineRunsOnlyUnlocked() {
        // While locked, the engine tap only toasts and creates no player.
        tap(R.id.engineButton);
        assertEquals("Unlock Car First", ShadowToast.getTextOfLatestToast());
        assertNull(sim.enginePlayer);

        tap(R.id.car_keyButton);
        assertEquals("Car Unlock", ShadowToast.getTextOfLatestToast());
        assertSound("car_key.mp3", sim.carKeyPlayer, false);
        assertEquals(R.drawable.car_key_unpress, image(sim.carKeyButton));
        // Once unlocked, the engine loops its start-up sound, and a second tap stops it and clears
        // the flag.
        tap(R.id.engineButton);
        assertSound("car_engine_startup.mp3", sim.enginePlayer, true);
        assertTrue(AppFlags.engineOn);
        assertEquals(R.drawable.engine_start_press, image(sim.engineButton));
        tap(R.id.engineButton);
        assertNull(sim.enginePlayer);
        assertFalse(AppFlags.engineOn);

        // Locking while the engine runs also stops the engine and clears both flags.
        tap(R.id.engineButton);
        tap(R.id.car_keyButton);
        assertEquals("Car lock", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.car_key_press, image(sim.carKeyButton));
        assertNull(sim.enginePlayer);
        assertFalse(AppFlags.engineOn || AppFlags.carUnlocked);
    }

    @Test
    public void indicatorsBlinkSwitchOverAndStopOnASecondTap() {
        // The left indicator loops its sound, sets its flag and shows a blinking light animation.
        tap(R.id.LeftIndicator);
        assertSound("01_car_indicator.mp3", sim.indicatorPlayer, true);
        assertTrue(AppFlags.leftIndicatorOn);
        assertEquals(R.drawable.left_indicator_light, image(sim.leftLightView));
        assertNotNull(sim.leftLightView.getAnimation());

        // Tapping the other side moves the light: the left flag and drawable are cleared and the
        // right ones set, while an indicator sound keeps playing.
        tap(R.id.RightIndicator);
        assertTrue(AppFlags.rightIndicatorOn && !AppFlags.leftIndicatorOn);
        assertNull(sim.leftLightView.getDrawable());
        assertEquals(R.drawable.right_indicator_light, image(sim.rightLightView));
        assertTrue(sim.indicatorPlayer.isPlaying());

        // A second tap on the lit side stops the sound and clears every light flag, parking
        // included.
        tap(R.id.RightIndicator);
        assertNull(sim.indicatorPlayer);
        assertFalse(AppFlags.leftIndicatorOn || AppFlags.rightIndicatorOn || AppFlags.parkingLightOn);
        assertNull(sim.rightLightView.getDrawable());

        // Parking lights both sides at once.
        tap(R.id.parking);
        assertTrue(AppFlags.parkingLightOn);
        assertEquals(R.drawable.left_indicator_light, image(sim.leftLightView));
        assertEquals(R.drawable.right_indicator_light, image(sim.rightLightView));
    }

    @Test
    public void brakeAndAcceleratorNeedTheEngine() {
        // Without the engine, brake and accelerator each toast and create no player; the count of
        // 2 shows that the accelerator press toasted too.
        tap(R.id.Break);
        assertEquals("Start engine first", ShadowToast.getTextOfLatestToast());
        touch(sim.escalatorButton, MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(sim.escalatorPlayer);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(sim.breakPlayer);

        startEngine();
        tap(R.id.Break);
        MediaPlayer brake = sim.breakPlayer;
        assertSound("02_car_break.mp3", brake, false);
        // A second brake tap replaces the player rather than reusing it. After the 1000 ms media
        // length the field is cleared.
        tap(R.id.Break);
        assertNotSame(brake, sim.breakPlayer);
        Host.run(1000);
        assertNull(sim.breakPlayer);

        // Holding the accelerator loops its sound and turns the speed pointer to 180 degrees
        // within 1100 ms.
        touch(sim.escalatorButton, MotionEvent.ACTION_DOWN, 1, 1);
        assertSound("car_escalator.mp3", sim.escalatorPlayer, true);
        assertEquals(R.drawable.escalator_press, image(sim.escalatorButton));
        Host.run(1100);
        assertEquals(180, sim.speedPointer.getRotation(), 0);
        // Release clears the player, starts an animation and leaves the pointer's rotation at 0.
        touch(sim.escalatorButton, MotionEvent.ACTION_UP, 1, 1);
        assertNull(sim.escalatorPlayer);
        assertEquals(0, sim.speedPointer.getRotation(), 0);
        assertNotNull(sim.speedPointer.getAnimation());
        assertEquals(R.drawable.escalator_unpress, image(sim.escalatorButton));
    }

    @Test
    public void airbagVibratesCrashesAndAnimatesUntilTheSoundEnds() {
        startEngine();
        // The airbag vibrates for 700 ms, plays the crash sound, stops the engine and shows the
        // airbag layout.
        tap(R.id.airbagButton);
        assertEquals(700, shadowOf((Vibrator) sim.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertSound("car_crash.mp3", sim.crashPlayer, false);
        assertNull(sim.enginePlayer);
        assertFalse(AppFlags.engineOn);
        assertEquals(View.VISIBLE, sim.airbagLayout.getVisibility());
        Bitmap frame = ((BitmapDrawable) sim.airbagAnimationView.getDrawable()).getBitmap();
        assertTrue(shadowOf(frame).getCreatedFromPath().endsWith("Airbag_Anim/airbag_01.png"));
        // The frame is airbag_01 at first and airbag_02 after 300 ms. At 300 + 700 = 1000 ms, the
        // crash sound's length, the player is cleared and the layout hidden.
        Host.run(300);
        frame = ((BitmapDrawable) sim.airbagAnimationView.getDrawable()).getBitmap();
        assertTrue(shadowOf(frame).getCreatedFromPath().endsWith("Airbag_Anim/airbag_02.png"));
        Host.run(700);
        assertNull(sim.crashPlayer);
        assertEquals(View.GONE, sim.airbagLayout.getVisibility());
    }

    @Test
    public void sirenAlternatesRedAndBlueUntilItsCloseButtonOrBack() {
        tap(R.id.sirenButton);
        assertEquals(View.VISIBLE, sim.sirenLayout.getVisibility());
        assertSound("Police_Siren.mp3", sim.sirenPlayer, true);
        // At 85 ms the red light shows and the blue is hidden; at 170 ms it is the other way
        // round.
        Host.run(85);
        assertEquals(View.VISIBLE, sim.redSirenView.getVisibility());
        assertEquals(View.INVISIBLE, sim.blueSirenView.getVisibility());
        Host.run(85);
        assertEquals(View.INVISIBLE, sim.redSirenView.getVisibility());
        assertEquals(View.VISIBLE, sim.blueSirenView.getVisibility());
        tap(R.id.sirenCloseBtn);
        assertEquals(View.GONE, sim.sirenLayout.getVisibility());
        assertNull(sim.sirenPlayer);

        // Back while the siren is up only closes the siren: the screen does not finish, and the
        // latest dialog is not showing.
        tap(R.id.sirenButton);
        sim.onBackPressed();
        assertEquals(View.GONE, sim.sirenLayout.getVisibility());
        assertNull(sim.sirenPlayer);
        assertFalse(sim.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void headlightTurnsTheTorchOnAndOff() {
        CameraManager cameras = (CameraManager) sim.getSystemService(Context.CAMERA_SERVICE);
        // A camera with id 0 is registered so the torch has a device to switch.
        shadowOf(cameras).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        tap(R.id.headlightButton);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.head_light_press, image(sim.headlightButton));
        tap(R.id.headlightButton);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.head_light_unpress, image(sim.headlightButton));
    }

    @Test
    public void saveCopiesTheHornToMusicOrAsksForStorageFirst() {
        File saved = new File(Environment.getExternalStorageDirectory(), "Music/" + sim.getString(R.string.app_name) + "/horn_01.mp3");
        String write = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Without write permission, the save tap asks for it with request code 2 and writes
        // nothing.
        tap(R.id.SaveButton);
        ShadowActivity.PermissionsRequest asked = shadowOf(sim).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(write, asked.requestedPermissions[0]);
        assertFalse(saved.exists());

        // Granting through the result callback copies the picked horn, same byte length, to
        // Music/<app name>/horn_01.mp3 and toasts Save.
        shadowOf(sim.getApplication()).grantPermissions(write);
        sim.onRequestPermissionsResult(2, new String[]{write}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(new File(Display_Horn.selectedHornPath).length(), saved.length());
        assertEquals("Save", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.delete());
        // Once the permission is granted, a tap saves at once.
        tap(R.id.SaveButton);
        assertTrue(saved.exists());

        // A refusal toasts when a rationale should be shown, and otherwise opens a dialog titled
        // Permission Required.
        int[] refused = {PackageManager.PERMISSION_DENIED};
        shadowOf(sim.getPackageManager()).setShouldShowRequestPermissionRationale(write, true);
        sim.onRequestPermissionsResult(2, new String[]{write}, refused);
        assertEquals("Please allow permission", ShadowToast.getTextOfLatestToast());
        shadowOf(sim.getPackageManager()).setShouldShowRequestPermissionRationale(write, false);
        sim.onRequestPermissionsResult(2, new String[]{write}, refused);
        ShadowAlertDialog settings = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Permission Required", settings.getTitle().toString());
    }

    @Test
    public void shareSendsACopyOfTheHornAndDeletesItWhenTheChooserReturns() {
        shadowOf(sim.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File shareDir = new File(Environment.getExternalStorageDirectory(), "Music/sharedir");
        tap(R.id.ShareButton);
        assertTrue(new File(shareDir, "horn_01.mp3").isFile());
        ShadowActivity.IntentForResult chooser = shadowOf(sim).getNextStartedActivityForResult();
        assertEquals(5001, chooser.requestCode);
        assertEquals("Share Sound File", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Querying the shared URI reads the copy's size, which must match the picked horn's file
        // length.
        try (Cursor shared = sim.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(new File(Display_Horn.selectedHornPath).length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download this sound from " + sim.getString(R.string.app_name)));

        // The chooser's result deletes the share folder.
        shadowOf(sim).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertFalse(shareDir.exists());

        // A permission result with code 1 repeats the share, so code 1 goes with share and code 2
        // with save.
        sim.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(5001, shadowOf(sim).getNextStartedActivityForResult().requestCode);
        assertTrue(shareDir.exists());
    }

    @Test
    public void changingTheHornReturnsThePickToThisSimulator() throws Exception {
        // Change horn sets isNavigatingAway and starts the horn screen for a result with code
        // 1001.
        tap(R.id.hornButton);
        assertTrue(Display_Simulator.isNavigatingAway);
        ShadowActivity.IntentForResult opened = shadowOf(sim).getNextStartedActivityForResult();
        assertEquals(1001, opened.requestCode);
        // Robolectric keeps started intents in one shared queue, so this leftover entry is removed
        // before the horn screen's null check below.
        shadowOf(sim).getNextStartedActivity();
        Display_Horn horn = (Display_Horn) Host.next(opened.intent);
        // Opened for a result, the horn screen shows its back button and hides the options button.
        assertEquals(View.VISIBLE, horn.backButton.getVisibility());
        assertEquals(View.GONE, horn.optionButton.getVisibility());
        // Picking tile 2 returns RESULT_OK and finishes without opening the wheel choice.
        Host.tapTile(horn, R.id.HornRecyclerView, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(horn).getResultCode());
        assertTrue(horn.isFinishing());
        assertNull(shadowOf(horn).getNextStartedActivity());

        // Feeding the result back clears the flag, and the horn now plays horn_03.
        shadowOf(sim).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(horn).getResultIntent());
        assertFalse(Display_Simulator.isNavigatingAway);
        touch(sim.blowhornView, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(Display_Horn.selectedHornPath.endsWith("Horn_Sound/horn_03.mp3"));
        assertSound(Display_Horn.selectedHornPath, sim.hornPlayer, true);
    }

    @Test
    public void changingTheWheelStopsEverythingAndOpensANewSimulatorWithThePick() {
        CameraManager cameras = (CameraManager) sim.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        startEngine();
        tap(R.id.LeftIndicator);
        tap(R.id.headlightButton);
        // Change wheel stops the engine, indicator and torch, clears the flags and finishes the
        // simulator.
        tap(R.id.StearingButton);
        assertNull(sim.enginePlayer);
        assertNull(sim.indicatorPlayer);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(AppFlags.leftIndicatorOn || AppFlags.carUnlocked || AppFlags.engineOn);
        assertTrue(sim.isFinishing());

        Activity wheels = Robolectric.buildActivity(Display_Stearing.class, shadowOf(sim).getNextStartedActivity()).setup().get();
        // The new simulator opened through the wheel grid shows wheel index 2, stearing_03, and
        // the wheel screen finishes behind it.
        Display_Simulator next = openSimulatorFrom(wheels, 2).get();
        assertFalse(Display_Simulator.isNavigatingAway);
        assertTrue(wheels.isFinishing());
        assertTrue(source(((BitmapDrawable) next.steeringImage.getDrawable()).getBitmap()).endsWith("Main_stearing/stearing_03.png"));
    }

    @Test
    public void backStopsEverythingThenLeavesBehindTheInterstitial() {
        startEngine();
        tap(R.id.parking);
        assertNotNull(ReflectionHelpers.getField(sim, "interstitialAd"));
        // Back stops everything at once but finishes only after the 1000 ms ad dialog, which also
        // clears the interstitial field.
        sim.onBackPressed();
        assertNull(sim.enginePlayer);
        assertNull(sim.indicatorPlayer);
        assertFalse(AppFlags.parkingLightOn || AppFlags.carUnlocked || AppFlags.engineOn);
        assertEquals("Showing ads...", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(sim.isFinishing());
        Host.run(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ReflectionHelpers.getField(sim, "interstitialAd"));
        assertTrue(sim.isFinishing());
    }

    @Test
    public void stopReleasesTheEngineAndIndicatorsAndResumeRestartsThem() {
        startEngine();
        tap(R.id.RightIndicator);
        MediaPlayer engine = sim.enginePlayer;
        // Stopping releases the engine and indicator players, and the engine player reaches END.
        controller.pause().stop();
        assertNull(sim.enginePlayer);
        assertNull(sim.indicatorPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(engine).getState());
        // Because AppFlags still hold the engine and right indicator, resume restarts both looping
        // sounds and relights the right side.
        controller.restart().resume();
        assertSound("car_engine_startup.mp3", sim.enginePlayer, true);
        assertSound("01_car_indicator.mp3", sim.indicatorPlayer, true);
        assertTrue(AppFlags.rightIndicatorOn);
        assertEquals(R.drawable.right_indicator_light, image(sim.rightLightView));
    }
}
