/*
 * Runs an interactive car-dashboard screen with a steering wheel that turns under the finger, a
 * horn that sounds while held, and buttons for the engine, indicators, parking lights, brake,
 * escalator, crash with airbag animation, siren, key lock and phone torch. Each sound has its own
 * MediaPlayer playing a file from the app's private CarHorn folder, and a null player field means
 * that sound is idle. Car state lives in static AppFlags fields (carUnlocked, engineOn and the
 * three indicator modes), which gate one another, outlive this screen, and are replayed by
 * onResume after onStop releases the looping players. The selected horn can be copied to shared
 * Music storage to save or share it; when storage permission is missing, the copy resumes in
 * onRequestPermissionsResult under the same request code. Leaving through back stops every sound,
 * clears the flags and shows an interstitial ad that onCreate began loading.
 */
package com.norravel.carhornsoundringtones;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.pe.burt.android.lib.faimageview.FAImageView;

public class Display_Simulator extends AppCompatActivity implements View.OnClickListener {
    /**
     * Looked up by findViewById in onCreate. leftLightView and rightLightView only show the
     * blinking indicator lamps, speedPointer is the needle the escalator listener rotates, and
     * blueSirenView and redSirenView are swapped by the siren timers.
     */
    ImageView backButton,hornButton,steeringButton,saveButton,shareButton,engineButton,leftIndicatorButton,rightIndicatorButton,parkingButton,breakButton
            ,escalatorButton,airbagButton,sirenButton,carKeyButton,leftLightView,rightLightView,headlightButton,sirenCloseButton,speedPointer,blowhornView,blueSirenView,redSirenView;
    /**
     * The plain and the pressed wheel sit in the same place. The horn swaps their visibility, and
     * rotateSteering turns both, so the pressed image already matches the wheel's angle when it
     * appears.
     */
    ImageView steeringImage,pressSteeringImage;
    /**
     * Set to true just before Display_Stearing or Display_Horn is opened, and back to false in
     * onActivityResult for request 1001; being static, it can be read without an instance.
     */
    public static boolean isNavigatingAway = false;
    /**
     * Size of the steering image view in pixels. It stays zero until the first layout pass records
     * it, and computeSteeringAngle and rotateSteering treat half of each value as the wheel
     * centre.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Static, so every instance of this screen shares them. onCreate decodes the originals again
     * each time, and the scaled copies are rebuilt from those originals after layout and on every
     * finger lift.
     */
    private static Bitmap steeringBitmap,pressSteeringBitmap,steeringScaledBitmap,pressSteeringScaledBitmap;
    /**
     * Sorted absolute paths of the wheel images. onCreate picks one by
     * Display_Stearing.selectedIndex, so this list and pressSteeringPaths must be in matching
     * order and at least that long.
     */
    ArrayList<String> mainSteeringPaths= new ArrayList<>();
    /**
     * Transform for each wheel image: a centring translation followed by every rotation added
     * while dragging. They are static like the bitmaps, so onCreate resets any left over from an
     * earlier instance.
     */
    private static Matrix steeringMatrix,pressSteeringMatrix;
    ArrayList<String> pressSteeringPaths= new ArrayList<>();
    ArrayList<String> airbagFramePaths= new ArrayList<>();
    /**
     * Raw listFiles results for each folder; all later code works from the sorted path lists built
     * from them.
     */
    File[] mainSteeringFiles,pressSteeringFiles,airbagFrameFiles;
    /**
     * Every player follows one pattern: stop, release, then set to null, so the next tap finds
     * null and creates a fresh player. MediaPlayer.create returns null when the file can't be
     * prepared.
     */
    MediaPlayer indicatorPlayer,breakPlayer,hornPlayer,crashPlayer,sirenPlayer,carKeyPlayer,enginePlayer,escalatorPlayer;
    /**
     * Two separate animation objects, so parking mode can blink both lamps at once and each can be
     * cancelled on its own.
     */
    Animation leftBlinkAnimation,rightBlinkAnimation;
    /**
     * Records whether the torch was switched on from this screen. It is an instance field, so each
     * new screen starts with it false.
     */
    boolean headlightOn=false;
    RelativeLayout airbagLayout,sirenLayout;
    /**
     * Frame-by-frame view for the airbag. Its frames are reloaded from storage on every crash by
     * loadAirbagFrames.
     */
    FAImageView airbagAnimationView;
    /**
     * redPhaseTimer and bluePhaseTimer start each other to flash the siren lights;
     * escalatorRotateTimer tracks the needle's swing while the escalator is held.
     */
    CountDownTimer redPhaseTimer,bluePhaseTimer,escalatorRotateTimer;
    /**
     * escalatorRotated becomes true once the one-second swing finishes and the needle is pinned at
     * 180 degrees. escalatorAngle holds the angle reached, so the release animation starts from
     * there.
     */
    boolean escalatorRotated=false;
    int escalatorAngle=18;
    /**
     * Null until an ad finishes loading, and null again after a failed load or once the ad has
     * been shown.
     */
    private AdManagerInterstitialAd interstitialAd;
    String logTag = "adsLog";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_simulator);

        // The ad is requested as soon as the screen opens, so it has time to load before the back
        // path tries to show it.
        loadInterstitialAd();

        // Only the constructor runs here; the new object is not kept.
        new RateStore(Display_Simulator.this);

        // Both path lists must be filled before the wheel bitmaps are decoded further down,
        // because that code reads them by index.
        loadMainSteering("Main_stearing");
        loadPressSteering("Press_stearing");

        // Every view looked up here must exist in the display_simulator layout, since each one is
        // dereferenced when its listener is set.
        backButton = (ImageView)findViewById(R.id.smr_back);
        hornButton = (ImageView) findViewById(R.id.hornButton);
        steeringButton = (ImageView) findViewById(R.id.StearingButton);
        saveButton = (ImageView) findViewById(R.id.SaveButton);
        shareButton = (ImageView) findViewById(R.id.ShareButton);
        engineButton=(ImageView) findViewById(R.id.engineButton);
        leftIndicatorButton=(ImageView) findViewById(R.id.LeftIndicator);
        rightIndicatorButton=(ImageView) findViewById(R.id.RightIndicator);
        parkingButton = (ImageView) findViewById(R.id.parking);
        breakButton = (ImageView) findViewById(R.id.Break);
        escalatorButton=(ImageView) findViewById(R.id.carEscalatore);
        blowhornView = (ImageView) findViewById(R.id.blowhorn);
        leftLightView=(ImageView) findViewById(R.id.left_light);
        rightLightView=(ImageView) findViewById(R.id.right_light);
        airbagButton = (ImageView) findViewById(R.id.airbagButton);
        airbagLayout = (RelativeLayout) findViewById(R.id.airbaglayout);
        sirenLayout = (RelativeLayout) findViewById(R.id.sirenLayout);
        sirenButton = (ImageView) findViewById(R.id.sirenButton);
        carKeyButton = (ImageView) findViewById(R.id.car_keyButton);
        headlightButton = (ImageView) findViewById(R.id.headlightButton);
        sirenCloseButton = (ImageView) findViewById(R.id.sirenCloseBtn);
        blueSirenView = (ImageView) findViewById(R.id.bluesiren);
        redSirenView = (ImageView) findViewById(R.id.redsiren);
        speedPointer = (ImageView) findViewById(R.id.speed_pointer);

        airbagAnimationView = findViewById(R.id.animationView);
        // Frames are shown 300 ms apart and loop until stopAnimation is called from the crash
        // sound's completion listener.
        airbagAnimationView.setInterval(300);
        airbagAnimationView.setLoop(true);

        // onClick handles every view registered here by switching on the view id. The horn and the
        // escalator use touch listeners instead, because they act for as long as the finger stays
        // down.
        backButton.setOnClickListener(Display_Simulator.this);
        hornButton.setOnClickListener(Display_Simulator.this);
        steeringButton.setOnClickListener(Display_Simulator.this);
        saveButton.setOnClickListener(Display_Simulator.this);
        shareButton.setOnClickListener(Display_Simulator.this);
        engineButton.setOnClickListener(Display_Simulator.this);
        leftIndicatorButton.setOnClickListener(Display_Simulator.this);
        rightIndicatorButton.setOnClickListener(Display_Simulator.this);
        parkingButton.setOnClickListener(Display_Simulator.this);
        breakButton.setOnClickListener(Display_Simulator.this);
        airbagButton.setOnClickListener(Display_Simulator.this);
        sirenButton.setOnClickListener(Display_Simulator.this);
        sirenLayout.setOnClickListener(Display_Simulator.this);
        airbagLayout.setOnClickListener(Display_Simulator.this);
        carKeyButton.setOnClickListener(Display_Simulator.this);
        headlightButton.setOnClickListener(Display_Simulator.this);
        sirenCloseButton.setOnClickListener(Display_Simulator.this);

        blowhornView.setOnTouchListener(new HornTouchListener());
        escalatorButton.setOnTouchListener(new EscalatorTouchListener());

        steeringImage = (ImageView) findViewById(R.id.stearingimage);
        pressSteeringImage = (ImageView) findViewById(R.id.pressstearingimage);
        // Display_Stearing.selectedIndex must be a valid index in both lists. The unscaled bitmaps
        // shown here are replaced by scaled ones once layout gives the view a size.
        steeringBitmap = BitmapFactory.decodeFile(mainSteeringPaths.get(Display_Stearing.selectedIndex));
        pressSteeringBitmap = BitmapFactory.decodeFile(pressSteeringPaths.get(Display_Stearing.selectedIndex));
        steeringImage.setImageBitmap(steeringBitmap);
        pressSteeringImage.setImageBitmap(pressSteeringBitmap);

        // The matrices are static and may still hold a centring and rotations from an earlier
        // instance, so they are cleared before the layout pass adds a fresh translation.
        if(steeringMatrix==null){
            steeringMatrix = new Matrix();
        }else{
            steeringMatrix.reset();
        }
        if(pressSteeringMatrix==null){
            pressSteeringMatrix = new Matrix();
        }else{
            pressSteeringMatrix.reset();
        }
        // Each image gets its own listener instance and so its own lastAngle; a drag on either one
        // turns both wheels.
        steeringImage.setOnTouchListener(new Display_Simulator.SteeringTouchListener());
        pressSteeringImage.setOnTouchListener(new Display_Simulator.SteeringTouchListener());
        // View sizes are still zero during onCreate, so scaling waits for a layout pass. The
        // listener stays registered, but the zero check turns later passes into no-ops once both
        // sizes are recorded.
        steeringImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (viewHeight == 0 || viewWidth == 0) {
                            viewHeight = steeringImage.getHeight();
                            viewWidth = steeringImage.getWidth();
                            Matrix scaleMatrix = new Matrix();
                            // Scales each axis so the bitmap fills a square whose side is the
                            // view's shorter dimension. Example: a 1080 by 900 view and a 600 by
                            // 600 bitmap give 900/600 = 1.5 on both axes, so the result is a 900
                            // by 900 bitmap.
                            scaleMatrix.postScale(Math.min(viewWidth,viewHeight)/(float)steeringBitmap.getWidth(),
                                    Math.min(viewWidth,viewHeight)/(float)steeringBitmap.getHeight());
                            steeringScaledBitmap = Bitmap.createBitmap(steeringBitmap,0,0
                                    ,steeringBitmap.getWidth(),steeringBitmap.getHeight(),scaleMatrix,false);
                            Matrix scaleMatrix1 = new Matrix();
                            scaleMatrix1.postScale(Math.min(viewWidth,viewHeight)/(float)pressSteeringBitmap.getWidth(),
                                    Math.min(viewWidth,viewHeight)/(float)pressSteeringBitmap.getHeight());
                            pressSteeringScaledBitmap = Bitmap.createBitmap(pressSteeringBitmap,0,0
                                    ,pressSteeringBitmap.getWidth(),pressSteeringBitmap.getHeight(),scaleMatrix1,false);
                            // Centring offsets, with integer division done before the cast.
                            // Continuing the example: (1080/2 - 900/2, 900/2 - 900/2) = (90, 0),
                            // so the wheel sits 90 px from the left edge and touches the top.
                            float xTranslation = (float) (viewWidth / 2 - steeringScaledBitmap.getWidth() / 2);
                            float yTranslation = (float) (viewHeight / 2 - steeringScaledBitmap.getHeight() / 2);
                            steeringMatrix.postTranslate(xTranslation,yTranslation);
                            // The pressed wheel is shifted by the same offsets, taken from the
                            // main scaled bitmap, so both images line up when the horn swaps them.
                            float xTranslation1 = (float) (viewWidth / 2 - steeringScaledBitmap.getWidth() / 2);
                            float yTranslation1 = (float) (viewHeight / 2 - steeringScaledBitmap.getHeight() / 2);
                            pressSteeringMatrix.postTranslate(xTranslation1,yTranslation1);
                            steeringImage.setImageBitmap(steeringScaledBitmap);
                            steeringImage.setImageMatrix(steeringMatrix);
                            pressSteeringImage.setImageBitmap(pressSteeringScaledBitmap);
                            pressSteeringImage.setImageMatrix(pressSteeringMatrix);
                        }
                    }
                });

        // Initialize the Animation
        leftBlinkAnimation = new AlphaAnimation(1.0f,0.0f);
        // Fades the lamp from fully visible to transparent over 250 ms and repeats without end, so
        // the lamp blinks about four times a second until cancel is called.
        leftBlinkAnimation.setDuration(250);
        leftBlinkAnimation.setInterpolator(new LinearInterpolator());
        leftBlinkAnimation.setRepeatCount(Animation.INFINITE);

        // Initialize the Animation
        rightBlinkAnimation = new AlphaAnimation(1.0f,0.0f);
        rightBlinkAnimation.setDuration(250);
        rightBlinkAnimation.setInterpolator(new LinearInterpolator());
        rightBlinkAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Lists every file in the named folder under the app's CarHorn directory and keeps their
     * absolute paths, sorted. If the folder is missing, the list keeps its earlier contents, which
     * for a new instance means it stays empty.
     */
    public void loadMainSteering(String dirName){
        // getFilesDir is the app's private internal storage, so reading these wheel, sound and
        // frame files needs no storage permission.
        File directory = new File(getFilesDir() + "/CarHorn/"+dirName);
        if(directory.isDirectory()){
            // listFiles gives no guaranteed order, which is why the paths are sorted afterwards.
            mainSteeringFiles = directory.listFiles();
            mainSteeringPaths= new ArrayList<>();
            for (int i = 0; i < mainSteeringFiles.length; i++) {
                mainSteeringPaths.add(mainSteeringFiles[i].getAbsolutePath());
            }
            // Plain String order compares character by character, so a file named 10.png sorts
            // before 2.png; the wheel chosen by index follows this order.
            Collections.sort(mainSteeringPaths, new Comparator<String>() {
                @Override
                public int compare(String f1, String f2) {
                    return f1.compareTo(f2);
                }
            });
        }
    }
    /**
     * Same as loadMainSteering, but for the pressed wheel images. Its order must line up with the
     * main list, since both are read at one index.
     */
    public void loadPressSteering(String dirName){
        File directory = new File(getFilesDir() + "/CarHorn/"+dirName);
        if(directory.isDirectory()){
            pressSteeringFiles = directory.listFiles();
            pressSteeringPaths= new ArrayList<>();
            for (int i = 0; i < pressSteeringFiles.length; i++) {
                pressSteeringPaths.add(pressSteeringFiles[i].getAbsolutePath());
            }
            Collections.sort(pressSteeringPaths, new Comparator<String>() {
                @Override
                public int compare(String f1, String f2) {
                    return f1.compareTo(f2);
                }
            });
        }
    }

    /**
     * Copies src to dst byte for byte through a 1 KB buffer, creating dst or truncating it if it
     * exists. Both streams are closed in finally blocks, output first, and any IOException from
     * opening, reading or writing passes to the caller, which shows a failure toast.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop. Each pass writes only the
                // len bytes actually read, so a short last chunk is not padded.
                while ((len = inStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    /**
     * Makes sure the sharedir folder exists inside the shared Music folder before a share copies
     * the horn into it; onActivityResult deletes the folder again once the share chooser returns.
     */
    public void createSharedDirectory() {
        File dir=null;
        if (Build.VERSION.SDK_INT > 29) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC);
        } else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC);
        }
        File file=new File(dir+"/sharedir");
        // mkdirs returns false both on failure and when the folder already exists, so a false
        // result is not reported. If the folder really is missing, copyFile fails later and the
        // caller shows a toast.
        if(!file.mkdirs()){
            file.mkdirs();
        }
    }

    /**
     * Works like createSharedDirectory but for the Music subfolder named after the app_name
     * string, where saved horns are copied and kept.
     */
    public void createAppDirectory(){
        File dir=null;
        if (Build.VERSION.SDK_INT > 29) {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC);
        } else {
            dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC);
        }
        File file=new File(dir+ "/" + getResources().getString(R.string.app_name));
        if(!file.mkdirs()){
            file.mkdirs();
        }
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the system
     * request under requestedCode and returns false, so the caller skips its work;
     * onRequestPermissionsResult takes it up again under the same code, 1 for share and 2 for
     * save.
     */
    boolean requestStoragePermission(int requestedCode){
        int permissionCheck1 = ContextCompat.checkSelfPermission(Display_Simulator.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        // The list holds at most one entry, the storage permission, so it is requested only when
        // missing.
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(Display_Simulator.this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), requestedCode);
            return false;
        }
        return true;
    }
    /**
     * Shown after a denial when no rationale is offered. It can't be dismissed by tapping outside;
     * Open Settings opens this app's system details page, and Cancel asks again with the same
     * code.
     */
    private void showPermissionDialog(int code){
        AlertDialog permissionDialog = new AlertDialog.Builder(this)
                .setTitle("Permission Required")
                .setCancelable(false)
                .setMessage("This app may not work correcttly without the requested permission. Open the app setting screen to modify app permission")
                .setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package scheme with this app's package name tells the settings
                        // screen which app's details to show.
                        Uri uri= Uri.fromParts("package",getApplicationContext().getPackageName(),null);
                        Intent intent=new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(uri);
                        // Needed because the intent is started from a dialog click handler and
                        // opens a separate settings task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission(code);
                    }
                }).create();
        permissionDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1001){
            if(resultCode==RESULT_OK){
                Display_Simulator.isNavigatingAway=false;
            }
            if(resultCode==RESULT_CANCELED){
                Display_Simulator.isNavigatingAway=false;
            }
        }
        if(requestCode==5001){
            File dir=null;
            if (Build.VERSION.SDK_INT > 29) {
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC);
            } else {
                dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC);
            }
            // Deletes the whole sharedir folder rather than only the shared file, so any earlier
            // copies go too; createSharedDirectory makes the folder again before the next share.
            File file = new File(dir + "/sharedir");
            deleteRecursively(new File(file.getAbsolutePath()));
        }
    }
    /**
     * Deletes a folder depth first: files are removed, subfolders recurse, then the folder itself
     * goes. The result is only that of the final delete, so a child that can't be removed leaves
     * the folder in place and the call returns false. When listFiles returns null, as for a plain
     * file, it returns true without deleting anything.
     */
    public static boolean deleteRecursively(File dir) {

        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // Also reached when dir doesn't exist, in which case delete returns false.
        return dir.delete();
    }
    @Override
    public void onBackPressed() {
        if (sirenLayout.getVisibility() == View.VISIBLE) {
            sirenPlayer.stop();
            sirenPlayer.release();
            sirenPlayer = null;
            sirenLayout.setVisibility(View.GONE);
            // Either timer may be the one pending, since each starts the other, so both are
            // cancelled to stop the flashing.
            if(redPhaseTimer!=null){
                redPhaseTimer.cancel();
            }
            if(bluePhaseTimer!=null){
                bluePhaseTimer.cancel();
            }
        }
        else{
            if(redPhaseTimer!=null){
                redPhaseTimer.cancel();
            }
            if(bluePhaseTimer!=null){
                bluePhaseTimer.cancel();
            }
            headlightOn=false;
            headlightButton.setImageResource(R.drawable.head_light_unpress);
            RateStore.turnOffTorch(Display_Simulator.this);
            if(hornPlayer!=null){
                if(hornPlayer.isPlaying()){
                    hornPlayer.stop();
                    hornPlayer.release();
                    hornPlayer=null;
                }
            }
            if(indicatorPlayer!=null){
                if (indicatorPlayer.isPlaying()) {
                    indicatorPlayer.stop();
                    indicatorPlayer.release();
                    indicatorPlayer = null;
                    AppFlags.rightIndicatorOn = true;
                    AppFlags.leftIndicatorOn = false;
                    AppFlags.parkingLightOn = false;
                }
            }
            if(breakPlayer!=null){
                if (breakPlayer.isPlaying()) {
                    breakPlayer.stop();
                    breakPlayer.release();
                    breakPlayer = null;
                }
            }
            if (crashPlayer != null) {
                if (crashPlayer.isPlaying()) {
                    crashPlayer.stop();
                    crashPlayer.release();
                    crashPlayer = null;
                }
            }
            // The flags are static and outlive this screen, so they are cleared here; if they
            // stayed set, onResume on the next visit would restart the engine or an indicator.
            AppFlags.engineOn = false;
            engineButton.setImageResource(R.drawable.engine_start_unpress);
            if (enginePlayer != null) {
                enginePlayer.stop();
                enginePlayer.release();
                enginePlayer = null;
            }
            AppFlags.leftIndicatorOn = false;
            AppFlags.rightIndicatorOn = false;
            AppFlags.parkingLightOn = false;
            AppFlags.carUnlocked = false;
            AppFlags.engineOn = false;

            // The dialog can't be cancelled, so the user waits the full 1000 ms delay before the
            // ad is shown and the activity finishes.
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Showing ads...");
            progress.setCancelable(false);
            progress.show();

            // new Handler() binds to the current thread's looper, the main thread here, so the
            // runnable runs on the thread that created the dialog and the views.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progress.dismiss();
                    // If no ad has loaded, showInterstitialAd only writes a log line; finish runs
                    // either way.
                    showInterstitialAd();
                    finish();
                }
            }, 1000);
        }
    }
    /**
     * The horn sounds only while the finger is down. Returning true for every action keeps the
     * gesture on this view, so ACTION_UP, or ACTION_CANCEL when the system takes the gesture,
     * arrives here.
     */
    private class HornTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                // A second ACTION_DOWN while the horn sounds does nothing, because the player is
                // not null. The sound starts and then loops until release, and the pressed wheel
                // replaces the plain one while the finger is down.
                case MotionEvent.ACTION_DOWN: {
                    if (hornPlayer == null) {
                        File hornFile = new File(Display_Horn.selectedHornPath);
                        // The horn path comes from the static Display_Horn.selectedHornPath; the
                        // absolute path is parsed as a Uri without a scheme and handed to
                        // MediaPlayer.create.
                        hornPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(hornFile.getAbsolutePath()));
                        hornPlayer.start();
                        hornPlayer.setLooping(true);
                        pressSteeringImage.setVisibility(View.VISIBLE);
                        steeringImage.setVisibility(View.GONE);
                    }
                    return true;
                }
                // CANCEL is treated like UP, so the horn stops and the plain wheel returns when
                // the gesture is taken away as well as when the finger lifts.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (hornPlayer!=null) {
                        if (hornPlayer.isPlaying()) {
                            hornPlayer.stop();
                            hornPlayer.release();
                            hornPlayer = null;
                            pressSteeringImage.setVisibility(View.GONE);
                            steeringImage.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
                // MOVE and OUTSIDE are consumed without action, so sliding the finger keeps the
                // horn sounding.
                case MotionEvent.ACTION_MOVE: {
                    return true;
                }
                case MotionEvent.ACTION_OUTSIDE: {
                    return true;
                }
            }
            return true;
        }
    }
    /**
     * The escalator works only while engineOn is set, and the engine button sets engineOn when the
     * engine starts. Holding it loops the sound and swings the speed needle to 180 degrees;
     * releasing brings the needle back.
     */
    private class EscalatorTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Without the engine only a toast appears, but the event is still consumed, so
                    // the matching ACTION_UP finds escalatorPlayer null and does no more than
                    // cancel a timer.
                    if (AppFlags.engineOn) {
                        if (escalatorPlayer == null) {
                            escalatorButton.setImageResource(R.drawable.escalator_press);
                            // The escalator sound comes from the app's private Extra_Sound folder,
                            // like the other effect sounds.
                            File escalatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/car_escalator.mp3");
                            escalatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(escalatorFile.getAbsolutePath()));
                            escalatorPlayer.start();
                            escalatorPlayer.setLooping(true);
                            // Turns the needle about its own centre from 0 to 180 degrees over one
                            // second, fast at first and slowing toward the end.
                            Animation myanim = new RotateAnimation(0, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            Interpolator interpolator = AnimationUtils.loadInterpolator(getApplicationContext(),
                                    android.R.anim.decelerate_interpolator);
                            myanim.setInterpolator(interpolator);
                            myanim.setDuration(1000);
                            speedPointer.startAnimation(myanim);
                            // Runs for 1000 ms with a tick every 100 ms. Each tick adds 18 to a
                            // local counter that starts at 18 and copies it to escalatorAngle,
                            // following roughly where the needle is. Example: a release after
                            // three ticks leaves escalatorAngle at 18 + 3 × 18 = 72, so the return
                            // animation starts from 72 degrees. The counter belongs to this timer,
                            // so every press starts again from 18.
                            escalatorRotateTimer = new CountDownTimer(1000, 100) {
                                int angle = 18;

                                @Override
                                public void onTick(long l) {
                                    angle = angle + 18;
                                    escalatorAngle = angle;
                                }

                                @Override
                                public void onFinish() {
                                    escalatorRotated = true;
                                    speedPointer.setRotation(180);
                                }

                            };
                            escalatorRotateTimer.start();
                        }
                        return true;
                    } else {
                        Toast.makeText(Display_Simulator.this, "Start engine first", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Cancelling stops further ticks, so escalatorAngle keeps the value reached at
                    // release and onFinish can no longer pin the needle after the finger lifts.
                    if (escalatorRotateTimer != null) {
                        escalatorRotateTimer.cancel();
                    }
                    if (escalatorPlayer != null) {
                        if (escalatorPlayer.isPlaying()) {
                            escalatorButton.setImageResource(R.drawable.escalator_unpress);
                            escalatorPlayer.stop();
                            escalatorPlayer.release();
                            escalatorPlayer = null;
                            // If the swing had finished, the real rotation goes back to 0 first,
                            // and the animation below then draws the needle from escalatorAngle
                            // down to 0.
                            if (escalatorRotated) {
                                escalatorRotated = false;
                                speedPointer.setRotation(0);
                            }
                            RotateAnimation myanim = new RotateAnimation(escalatorAngle,0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            Interpolator interpolator = AnimationUtils.loadInterpolator(getApplicationContext(),
                                    android.R.anim.decelerate_interpolator);
                            myanim.setInterpolator(interpolator);
                            myanim.setDuration(1000);
                            speedPointer.startAnimation(myanim);
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    return true;
                }
                case MotionEvent.ACTION_OUTSIDE: {
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Quadrant of a point relative to the wheel centre, with dy already pointing up: 1 upper
     * right, 2 upper left, 3 lower left, 4 lower right. A point on an axis goes to the side of the
     * non-negative value, so (0, 0) is quadrant 1.
     */
    private static int getQuadrant(double dx, double dy) {
        if (dx >= 0) {
            return dy >= 0 ? 1 : 4;
        } else {
            return dy >= 0 ? 2 : 3;
        }
    }

    /**
     * Angle in degrees of the touch around the view centre, counted counterclockwise from the
     * right-hand direction and ranging from 0 up to 360. asin gives only -90 to 90, so the
     * quadrant picks a formula that unfolds it. In a 400 by 400 view: touch (300, 200) gives 0,
     * (200, 100) gives 90, (100, 200) gives 180, (100, 300) gives 180 + 45 = 225, and (200, 300)
     * gives 360 - 90 = 270.
     */
    private double computeSteeringAngle(double xTouche, double yTouche) {
        double xWidgetCenter = (double) viewWidth / 2d;
        double yWidgetCenter = (double) viewHeight / 2d;
        double dx = xTouche - xWidgetCenter;
        // Screen y grows downward; this equals the centre's y minus the touch's y, so dy is
        // positive above the centre, as in the usual maths orientation.
        double dy = (double) viewHeight - yTouche - yWidgetCenter;
        int quadrant = getQuadrant(dx, dy);
        double angle = 0d;
        switch (quadrant) {
            case 1:
                angle = Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI;
                break;
            case 2:
            case 3:
                angle = 180 - (Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI);
                break;
            case 4:
                angle = 360 + (Math.asin(dy / Math.hypot(dx, dy)) * 180 / Math.PI);
                break;
        }
        return angle;
    }

    @Override
    public void onClick(View v) {
        // Only views registered in onCreate reach this switch. sirenLayout and airbagLayout match
        // no case, so taps on those overlays are absorbed with no effect.
        int id = v.getId();
        switch (id) {
            case R.id.smr_back:
                onBackPressed();
                break;
            // Before leaving for Display_Stearing, every sound stops, carUnlocked and engineOn are
            // cleared, and this screen finishes.
            case R.id.StearingButton:
                headlightOn=false;
                headlightButton.setImageResource(R.drawable.head_light_unpress);
                RateStore.turnOffTorch(Display_Simulator.this);
                if(hornPlayer!=null){
                    if(hornPlayer.isPlaying()){
                        hornPlayer.stop();
                        hornPlayer.release();
                        hornPlayer=null;
                    }
                }
                if(indicatorPlayer!=null){
                    if (indicatorPlayer.isPlaying()) {
                        indicatorPlayer.stop();
                        indicatorPlayer.release();
                        indicatorPlayer = null;
                        AppFlags.rightIndicatorOn=false;
                        AppFlags.leftIndicatorOn=false;
                        AppFlags.parkingLightOn=false;
                        Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_unpress).into(leftIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_unpress).into(rightIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.parking_light_unpress).into(parkingButton);
                        rightBlinkAnimation.cancel();
                        leftBlinkAnimation.cancel();
                        leftLightView.setImageDrawable(null);
                        rightLightView.setImageDrawable(null);
                    }
                }
                if(breakPlayer!=null){
                    if (breakPlayer.isPlaying()) {
                        breakPlayer.stop();
                        breakPlayer.release();
                        breakPlayer = null;
                    }
                }
                if (crashPlayer != null) {
                    if (crashPlayer.isPlaying()) {
                        crashPlayer.stop();
                        crashPlayer.release();
                        crashPlayer = null;
                    }
                }
                AppFlags.carUnlocked = false;
                carKeyButton.setImageResource(R.drawable.car_key_press);
                if(AppFlags.carUnlocked){
                    Toast.makeText(this, "Car lock", Toast.LENGTH_SHORT).show();
                }
                AppFlags.engineOn = false;
                engineButton.setImageResource(R.drawable.engine_start_unpress);
                if (enginePlayer != null) {
                    enginePlayer.stop();
                    enginePlayer.release();
                    enginePlayer = null;
                }
                isNavigatingAway =true;
                // Display_Stearing is opened with a plain startActivity and this screen finishes,
                // so coming back creates a new instance whose onCreate decodes the wheel at
                // Display_Stearing.selectedIndex again.
                startActivity(new Intent(Display_Simulator.this,Display_Stearing.class));
                finish();
                break;
            // Performs the same teardown as the steering button, but this screen stays alive:
            // Display_Horn is started for result 1001, and onActivityResult clears
            // isNavigatingAway on return. The horn sound is read from
            // Display_Horn.selectedHornPath at the next press.
            case R.id.hornButton:
                if(hornPlayer!=null){
                    if(hornPlayer.isPlaying()){
                        hornPlayer.stop();
                        hornPlayer.release();
                        hornPlayer=null;
                    }
                }
                if(indicatorPlayer != null) {
                    if(indicatorPlayer.isPlaying()) {
                        indicatorPlayer.stop();
                        indicatorPlayer.release();
                        indicatorPlayer = null;
                        AppFlags.rightIndicatorOn=false;
                        AppFlags.leftIndicatorOn=false;
                        AppFlags.parkingLightOn=false;
                        Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_unpress).into(leftIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_unpress).into(rightIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.parking_light_unpress).into(parkingButton);
                        rightBlinkAnimation.cancel();
                        leftBlinkAnimation.cancel();
                        leftLightView.setImageDrawable(null);
                        rightLightView.setImageDrawable(null);
                    }
                }
                if(breakPlayer!=null){
                    if (breakPlayer.isPlaying()) {
                        breakPlayer.stop();
                        breakPlayer.release();
                        breakPlayer = null;
                    }
                }
                if (crashPlayer != null) {
                    if (crashPlayer.isPlaying()) {
                        crashPlayer.stop();
                        crashPlayer.release();
                        crashPlayer = null;
                    }
                }
                AppFlags.carUnlocked = false;
                carKeyButton.setImageResource(R.drawable.car_key_press);
                if(AppFlags.carUnlocked){
                    Toast.makeText(this, "Car lock", Toast.LENGTH_SHORT).show();
                }
                AppFlags.engineOn = false;
                engineButton.setImageResource(R.drawable.engine_start_unpress);
                if (enginePlayer != null) {
                    enginePlayer.stop();
                    enginePlayer.release();
                    enginePlayer = null;
                }
                isNavigatingAway =true;
                Intent hornIntent = new Intent(Display_Simulator.this,Display_Horn.class);
                startActivityForResult(hornIntent,1001);
                break;
            // Save copies the selected horn into the app's Music subfolder under its own file
            // name, overwriting a file with the same name. From API level M the copy runs only if
            // storage permission is already held; otherwise the request is made and the copy runs
            // from onRequestPermissionsResult under code 2. Older versions have no runtime check
            // and copy straight away.
            case R.id.SaveButton:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(requestStoragePermission(2)){
                        createAppDirectory();
                        File hornFile=new File(Display_Horn.selectedHornPath);
                        String hornName=hornFile.getName();

                        File destFile=null;
                        if (Build.VERSION.SDK_INT > 29) {
                            destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                    this.getResources().getString(R.string.app_name)+"/"+hornName);
                        }
                        else{
                            destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                    this.getResources().getString(R.string.app_name)+"/"+hornName);
                        }
                        // A failed copy, for example when the folder couldn't be created, is
                        // caught and reported with a toast, and the screen carries on.
                        try {
                            copyFile(hornFile,destFile);
                            Toast.makeText(this, "Save", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e("Tag", "error " + e.getMessage());
                            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    createAppDirectory();
                    File hornFile=new File(Display_Horn.selectedHornPath);
                    String hornName=hornFile.getName();

                    File destFile=null;
                    if (Build.VERSION.SDK_INT > 29) {
                        destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                this.getResources().getString(R.string.app_name)+"/"+hornName);
                    }
                    else{
                        destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                this.getResources().getString(R.string.app_name)+"/"+hornName);
                    }
                    try {
                        copyFile(hornFile,destFile);
                        Toast.makeText(this, "Save", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Share first copies the horn into the sharedir folder so another app can read it,
            // then opens a chooser. As with save, from API level M a missing permission hands the
            // work to onRequestPermissionsResult under code 1.
            case R.id.ShareButton:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(requestStoragePermission(1)){
                        createSharedDirectory();
                        File hornFile=new File(Display_Horn.selectedHornPath);
                        String hornName=hornFile.getName();

                        File destFile=null;
                        if (Build.VERSION.SDK_INT > 29) {
                            destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                    "sharedir"+"/"+hornName);
                        }
                        else{
                            destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                    "sharedir"+"/"+hornName);
                        }
                        try {
                            copyFile(hornFile,destFile);
                        }catch (IOException e) {
                            e.printStackTrace();
                            Log.i("_test", "Exception : "+e.getMessage());
                            Toast.makeText(this, "Share failed", Toast.LENGTH_SHORT).show();
                            // Returning here skips the share intent, since there is no copy to
                            // attach.
                            return;
                        }

                        // Shares the message text plus the copied file as a content Uri from the
                        // app's FileProvider. The chooser result comes back under 5001, which
                        // removes the copy.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("audio/*");
                        String s = "Download this sound from " + getResources().getString(R.string.app_name) + ". click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
                        sharingIntent.putExtra(Intent.EXTRA_TEXT,s);
                        File shareFile = new File(destFile.getAbsolutePath());
                        // The authority is the package name followed by .fileprovider and must
                        // match a FileProvider declared for the app, whose configured paths must
                        // cover the sharedir folder.
                        Uri shareFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                        // Lets the receiving app read the content Uri without holding storage
                        // permission itself.
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent shareChooserIntent = Intent.createChooser(sharingIntent,"Share Sound File");
                        startActivityForResult(shareChooserIntent,5001);
                    }
                }
                else{
                        // Below API level M the copy is attached as a plain file Uri instead of a
                        // content Uri, and no read-grant flag is added.
                        createSharedDirectory();
                        File hornFile=new File(Display_Horn.selectedHornPath);
                        String hornName=hornFile.getName();

                        File destFile=null;
                        if (Build.VERSION.SDK_INT > 29) {
                            destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                    "sharedir"+"/"+hornName);
                        }
                        else{
                            destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                    "sharedir"+"/"+hornName);
                        }
                        try {
                            copyFile(hornFile,destFile);
                        }catch (IOException e) {
                            e.printStackTrace();
                            Log.i("_test", "Exception : "+e.getMessage());
                            Toast.makeText(this, "Share failed", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("audio/*");
                        String s = "Download this sound from " + getResources().getString(R.string.app_name) + ". click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
                        sharingIntent.putExtra(Intent.EXTRA_TEXT,s);
                        File shareFile = new File(destFile.getAbsolutePath());
                        Uri shareFileUri = Uri.fromFile(shareFile);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                        Intent shareChooserIntent = Intent.createChooser(sharingIntent,"Share Sound File");
                        startActivityForResult(shareChooserIntent,5001);
                }
                break;
            // The engine needs carUnlocked. A tap toggles it: on sets engineOn and loops the engine
            // sound, off clears engineOn and releases the player.
            case R.id.engineButton:
                if(AppFlags.carUnlocked){
                    if (!AppFlags.engineOn) {
                        AppFlags.engineOn = true;
                        engineButton.setImageResource(R.drawable.engine_start_press);
                        if (enginePlayer == null) {
                            // Engine, indicator, brake, crash, siren and key sounds are all loaded
                            // from the app's private Extra_Sound folder by absolute path.
                            File engineFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/car_engine_startup.mp3");
                            enginePlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(engineFile.getAbsolutePath()));
                            enginePlayer.start();
                            enginePlayer.setLooping(true);
                        }
                    } else {
                        AppFlags.engineOn = false;
                        engineButton.setImageResource(R.drawable.engine_start_unpress);
                        if (enginePlayer != null) {
                            enginePlayer.stop();
                            enginePlayer.release();
                            enginePlayer = null;
                        }
                    }
                }else{
                    Toast.makeText(this, "Unlock Car First", Toast.LENGTH_SHORT).show();
                }
                break;
            // Left, right and parking share one indicatorPlayer. leftIndicatorOn, rightIndicatorOn
            // and parkingLightOn record which mode owns it, and at most one is true. Tapping the
            // active mode turns it off; tapping another mode switches over.
            case R.id.LeftIndicator:
                // If any indicator mode is sounding, it is switched fully off and every button and
                // lamp reset first. Example: with right on, tapping left finds leftIndicatorOn
                // false, so there is no break and the block below starts the left mode; tapping
                // left again finds leftIndicatorOn true and breaks, leaving all modes off.
                if(indicatorPlayer != null) {
                    if(indicatorPlayer.isPlaying()) {
                        indicatorPlayer.stop();
                        indicatorPlayer.release();
                        indicatorPlayer=null;
                        Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_unpress).into(leftIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_unpress).into(rightIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.parking_light_unpress).into(parkingButton);
                        rightBlinkAnimation.cancel();
                        leftBlinkAnimation.cancel();
                        leftLightView.setImageDrawable(null);
                        rightLightView.setImageDrawable(null);
                        if(AppFlags.leftIndicatorOn){
                            AppFlags.leftIndicatorOn=false;
                            // This break leaves the whole switch, so the start block below is
                            // skipped and every mode stays off.
                            break;
                        }
                    }
                }
                // All three flags are set before the sound starts so exactly one mode is recorded
                // as on; onResume relies on them to restart it after onStop.
                if (indicatorPlayer == null) {
                    AppFlags.leftIndicatorOn=true;
                    AppFlags.rightIndicatorOn=false;
                    AppFlags.parkingLightOn=false;
                    File indicatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/01_car_indicator.mp3");
                    indicatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(indicatorFile.getAbsolutePath()));
                    indicatorPlayer.start();
                    indicatorPlayer.setLooping(true);
                    Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_press).into(leftIndicatorButton);
                    leftLightView.setImageDrawable(getResources().getDrawable(R.drawable.left_indicator_light));
                    rightLightView.setImageDrawable(null);
                    // Blinking only runs on the lamp that has a drawable; the other lamp is
                    // cleared so no leftover light shows.
                    leftLightView.startAnimation(leftBlinkAnimation);
                }
                break;
            case R.id.RightIndicator:
                // Same switch-off step as the left indicator, but keyed on rightIndicatorOn:
                // tapping right while right is on leaves everything off.
                if(indicatorPlayer != null) {
                    if(indicatorPlayer.isPlaying()){
                        indicatorPlayer.stop();
                        indicatorPlayer.release();
                        indicatorPlayer=null;
                        Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_unpress).into(leftIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_unpress).into(rightIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.parking_light_unpress).into(parkingButton);
                        rightBlinkAnimation.cancel();
                        leftBlinkAnimation.cancel();
                        leftLightView.setImageDrawable(null);
                        rightLightView.setImageDrawable(null);
                        if(AppFlags.rightIndicatorOn){
                            AppFlags.rightIndicatorOn=false;
                            break;
                        }
                    }
                }
                if (indicatorPlayer == null) {
                    AppFlags.rightIndicatorOn=true;
                    AppFlags.leftIndicatorOn=false;
                    AppFlags.parkingLightOn=false;
                    File indicatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/01_car_indicator.mp3");
                    indicatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(indicatorFile.getAbsolutePath()));
                    indicatorPlayer.start();
                    indicatorPlayer.setLooping(true);
                    Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_press).into(rightIndicatorButton);
                    rightLightView.setImageDrawable(getResources().getDrawable(R.drawable.right_indicator_light));
                    leftLightView.setImageDrawable(null);
                    rightLightView.startAnimation(rightBlinkAnimation);
                }
                break;
            case R.id.parking:
                // Same switch-off step, keyed on parkingLightOn.
                if(indicatorPlayer != null) {
                    if(indicatorPlayer.isPlaying()){
                        indicatorPlayer.stop();
                        indicatorPlayer.release();
                        indicatorPlayer=null;
                        Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_unpress).into(leftIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_unpress).into(rightIndicatorButton);
                        Glide.with(Display_Simulator.this).load(R.drawable.parking_light_unpress).into(parkingButton);
                        rightBlinkAnimation.cancel();
                        leftBlinkAnimation.cancel();
                        leftLightView.setImageDrawable(null);
                        rightLightView.setImageDrawable(null);
                        if(AppFlags.parkingLightOn){
                            AppFlags.parkingLightOn=false;
                            break;
                        }
                    }
                }
                // Parking lights both lamps and runs both blink animations together over the one
                // shared indicator sound.
                if (indicatorPlayer == null) {
                    AppFlags.rightIndicatorOn=false;
                    AppFlags.leftIndicatorOn=false;
                    AppFlags.parkingLightOn=true;
                    File indicatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/01_car_indicator.mp3");
                    indicatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(indicatorFile.getAbsolutePath()));
                    indicatorPlayer.start();
                    indicatorPlayer.setLooping(true);
                    Glide.with(Display_Simulator.this).load(R.drawable.parking_light_press).into(parkingButton);
                    leftLightView.setImageDrawable(getResources().getDrawable(R.drawable.left_indicator_light));
                    rightLightView.setImageDrawable(getResources().getDrawable(R.drawable.right_indicator_light));
                    rightLightView.startAnimation(rightBlinkAnimation);
                    leftLightView.startAnimation(leftBlinkAnimation);
                }
                break;
            case R.id.Break:
                // The Break sound needs engineOn. Each tap restarts the sound from the start, and the
                // player releases itself when it finishes.
                if(AppFlags.engineOn){
                    // A brake sound still playing is released so the new tap is heard from its
                    // start.
                    if (breakPlayer != null) {
                        if (breakPlayer.isPlaying()) {
                            breakPlayer.stop();
                            breakPlayer.release();
                            breakPlayer = null;
                        }
                    }
                    if (breakPlayer == null) {
                        File breakFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/02_car_break.mp3");
                        breakPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(breakFile.getAbsolutePath()));
                        breakPlayer.start();
                        breakPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                breakPlayer.stop();
                                breakPlayer.release();
                                breakPlayer = null;
                            }
                        });
                    }
                }else{
                    Toast.makeText(this, "Start engine first", Toast.LENGTH_SHORT).show();
                }
                break;
            // A crash stops the engine and clears engineOn, so Break and escalator are refused until
            // the engine is started again.
            case R.id.airbagButton:
                // A crash sound still playing is released so a new tap starts it again from the
                // beginning.
                if (crashPlayer != null) {
                    if (crashPlayer.isPlaying()) {
                        crashPlayer.stop();
                        crashPlayer.release();
                        crashPlayer = null;
                    }
                }
                AppFlags.engineOn = false;
                engineButton.setImageResource(R.drawable.engine_start_unpress);
                if (enginePlayer != null) {
                    enginePlayer.stop();
                    enginePlayer.release();
                    enginePlayer = null;
                }
                if (crashPlayer == null) {
                    // Vibrates once for 700 ms: from API level O through VibrationEffect at the
                    // device's default strength, before that through the older call that takes
                    // only a duration.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(700);
                    }
                    File crashFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/car_crash.mp3");
                    crashPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(crashFile.getAbsolutePath()));
                    crashPlayer.start();
                    // The overlay is shown and the frames are loaded from storage on every crash,
                    // then looped; the completion listener stops and hides them when the crash
                    // sound ends, so the animation lasts exactly as long as the sound.
                    airbagLayout.setVisibility(View.VISIBLE);
                    loadAirbagFrames();
                    airbagAnimationView.startAnimation();
                    crashPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            crashPlayer.stop();
                            crashPlayer.release();
                            crashPlayer = null;
                            airbagAnimationView.stopAnimation();
                            airbagLayout.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case R.id.sirenButton:
                // A siren that is still playing is released before a new one starts, so each tap
                // restarts the sound and the overlay.
                if (sirenPlayer != null) {
                    if (sirenPlayer.isPlaying()) {
                        sirenPlayer.stop();
                        sirenPlayer.release();
                        sirenPlayer = null;
                    }
                }
                if (sirenPlayer == null) {
                    File sirenFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/Police_Siren.mp3");
                    sirenPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(sirenFile.getAbsolutePath()));
                    sirenPlayer.start();
                    // Looping keeps the siren going until the close button or back releases it.
                    sirenPlayer.setLooping(true);
                    sirenLayout.setVisibility(View.VISIBLE);
                    // Each timer runs one 85 ms period and does its work in onFinish. The red
                    // timer shows red and starts the blue one; the blue timer shows blue and
                    // starts the red one, so the colours swap about every 85 ms until both are
                    // cancelled.
                    redPhaseTimer = new CountDownTimer(85, 85) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            blueSirenView.setVisibility(View.INVISIBLE);
                            redSirenView.setVisibility(View.VISIBLE);
                            bluePhaseTimer.start();
                        }
                    };
                    bluePhaseTimer = new CountDownTimer(85, 85) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            blueSirenView.setVisibility(View.VISIBLE);
                            redSirenView.setVisibility(View.INVISIBLE);
                            redPhaseTimer.start();
                        }
                    };
                    redPhaseTimer.start();
                }
                break;
            case R.id.sirenCloseBtn:
                // Closes the siren the same way back does while the overlay is visible: sound
                // released, overlay hidden and both timers cancelled, since either may be the
                // pending one.
                sirenPlayer.stop();
                sirenPlayer.release();
                sirenPlayer = null;
                sirenLayout.setVisibility(View.GONE);
                if(redPhaseTimer!=null){
                    redPhaseTimer.cancel();
                }
                if(bluePhaseTimer!=null){
                    bluePhaseTimer.cancel();
                }
                break;
            // The engine button refuses to start while carUnlocked is false, so locking also stops a
            // running engine.
            case R.id.car_keyButton:
                if(!AppFlags.carUnlocked){
                    AppFlags.carUnlocked=true;
                    carKeyButton.setImageResource(R.drawable.car_key_unpress);
                    Toast.makeText(this, "Car Unlock", Toast.LENGTH_SHORT).show();
                }else{
                    AppFlags.carUnlocked=false;
                    carKeyButton.setImageResource(R.drawable.car_key_press);
                    Toast.makeText(this, "Car lock", Toast.LENGTH_SHORT).show();
                    AppFlags.engineOn = false;
                    engineButton.setImageResource(R.drawable.engine_start_unpress);
                    if (enginePlayer != null) {
                        enginePlayer.stop();
                        enginePlayer.release();
                        enginePlayer = null;
                    }
                }
                // The key sound plays on every tap, whether locking or unlocking. One still
                // playing is released so the new tap is heard from its start, and the player
                // releases itself when the sound finishes.
                if (carKeyPlayer != null) {
                    if (carKeyPlayer.isPlaying()) {
                        carKeyPlayer.stop();
                        carKeyPlayer.release();
                        carKeyPlayer = null;
                    }
                }
                if (carKeyPlayer == null) {
                    File keyFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/car_key.mp3");
                    carKeyPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(keyFile.getAbsolutePath()));
                    carKeyPlayer.start();
                    carKeyPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            carKeyPlayer.stop();
                            carKeyPlayer.release();
                            carKeyPlayer = null;
                        }
                    });
                }
                break;
            case R.id.headlightButton:
                // Toggles headlightOn and passes the on or off request to RateStore's torch
                // methods; leaving through back or the steering button also switches it off and
                // resets the image.
                if(!headlightOn){
                    headlightOn=true;
                    headlightButton.setImageResource(R.drawable.head_light_press);
                    RateStore.turnOnTorch(Display_Simulator.this);
                }else{
                    headlightOn=false;
                    headlightButton.setImageResource(R.drawable.head_light_unpress);
                    RateStore.turnOffTorch(Display_Simulator.this);
                }
                break;
        }
    }
    /**
     * Continues the save or share that requestStoragePermission interrupted. Only one permission
     * is ever requested, so grantResults[0] is its answer; an empty result array, which the system
     * delivers when the request is interrupted, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults != null && grantResults.length > 0) {
            // Code 1 repeats the share path of the share button, attaching the copy as a content
            // Uri.
            if( requestCode == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createSharedDirectory();
                    File hornFile=new File(Display_Horn.selectedHornPath);
                    String hornName=hornFile.getName();

                    File destFile;
                    if (Build.VERSION.SDK_INT > 29) {
                        destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                "sharedir"+"/"+hornName);
                    }
                    else{
                        destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                "sharedir"+"/"+hornName);
                    }
                    try {
                        copyFile(hornFile,destFile);
                    }catch (IOException e) {
                        e.printStackTrace();
                        Log.i("_test", "Exception : "+e.getMessage());
                        Toast.makeText(this, "Share failed", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Same chooser setup as the share button; the result again returns under 5001,
                    // so the temporary copy is deleted afterwards.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("audio/*");
                    String s = "Download this sound from " + getResources().getString(R.string.app_name) + ". click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(Intent.EXTRA_TEXT,s);
                    File shareFile = new File(destFile.getAbsolutePath());
                    Uri shareFileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent shareChooserIntent = Intent.createChooser(sharingIntent,"Share Sound File");
                    startActivityForResult(shareChooserIntent,5001);
                } else {
                    // On denial: if the system still offers a rationale for storage, a toast and a
                    // fresh request follow; if it offers one for RECORD_AUDIO or CAMERA, the
                    // request is repeated without a toast; otherwise, as after a denial marked
                    // never ask again, the dialog points to the app settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Display_Simulator.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        requestStoragePermission(1);
                    }else if(ActivityCompat.shouldShowRequestPermissionRationale(Display_Simulator.this,Manifest.permission.RECORD_AUDIO)
                            ||ActivityCompat.shouldShowRequestPermissionRationale(Display_Simulator.this,Manifest.permission.CAMERA)){
                        requestStoragePermission(1);
                    }else {
                        showPermissionDialog(1);
                    }
                }
            }

            // Code 2 repeats the save path once permission is granted and falls back to the same
            // denial handling when it isn't.
            if (requestCode == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // we have been given the permission go ahead with ur work
                    createAppDirectory();
                    File hornFile=new File(Display_Horn.selectedHornPath);
                    String hornName=hornFile.getName();

                    File destFile=null;
                    if (Build.VERSION.SDK_INT > 29) {
                        destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                this.getResources().getString(R.string.app_name)+"/"+hornName);
                    }
                    else{
                        destFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC,
                                this.getResources().getString(R.string.app_name)+"/"+hornName);
                    }
                    try {
                        copyFile(hornFile,destFile);
                        Toast.makeText(this, "Save", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("Tag", "error " + e.getMessage());
                        Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Display_Simulator.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        requestStoragePermission(2);
                    }else if(ActivityCompat.shouldShowRequestPermissionRationale(Display_Simulator.this,Manifest.permission.RECORD_AUDIO)
                            ||ActivityCompat.shouldShowRequestPermissionRationale(Display_Simulator.this,Manifest.permission.CAMERA)){
                        requestStoragePermission(2);
                    }else {
                        showPermissionDialog(2);
                    }
                }
            }

        }
    }
    /**
     * Reloads the airbag frames on every crash: the path list is cleared, the folder listed and
     * sorted by name, the view's frames reset, and each file decoded and added in that order. If
     * the folder is missing, the view ends up with no frames.
     */
    private void loadAirbagFrames(){
        File directory = new File(getFilesDir() + "/CarHorn/Airbag_Anim");
        airbagFramePaths.clear();
        if(directory.isDirectory()){
            airbagFrameFiles = directory.listFiles();
            airbagFramePaths= new ArrayList<>();
            for (int i = 0; i < airbagFrameFiles.length; i++) {
                airbagFramePaths.add(airbagFrameFiles[i].getAbsolutePath());
            }
            Collections.sort(airbagFramePaths, new Comparator<String>() {
                @Override
                public int compare(String f1, String f2) {
                    return f1.compareTo(f2);
                }
            });
        }
        airbagAnimationView.reset();
        for(int j=0;j< airbagFramePaths.size();j++){

            Bitmap bitmap=BitmapFactory.decodeFile(airbagFramePaths.get(j));
            airbagAnimationView.addImageFrame(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Adds angle degrees of rotation about the view centre to both matrices and pushes them to the
     * views. Post-multiplying keeps the earlier centring and rotations, so calls accumulate; a
     * positive angle turns clockwise on screen.
     */
    private void rotateSteering(float angle) {
        steeringMatrix.postRotate(angle, viewWidth / 2, viewHeight / 2);
        steeringImage.setImageMatrix(steeringMatrix);
        pressSteeringMatrix.postRotate(angle, viewWidth / 2, viewHeight / 2);
        pressSteeringImage.setImageMatrix(pressSteeringMatrix);
    }

    /**
     * Turns the wheel by the change in touch angle between events, so the wheel follows the finger
     * around the centre instead of jumping to it, and rebuilds it upright when the finger lifts.
     */
    private class SteeringTouchListener implements View.OnTouchListener {
        private double lastAngle;
        private double touchAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the starting angle is recorded; the wheel doesn't move on touch down.
                    lastAngle = computeSteeringAngle(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchAngle = computeSteeringAngle(event.getX(), event.getY());
                    // computeSteeringAngle counts counterclockwise while a positive matrix
                    // rotation is clockwise, so the old angle minus the new one turns the wheel
                    // the way the finger moved. Example: moving from 90 to 80 degrees turns the
                    // wheel 10 degrees clockwise. Crossing the right-hand axis from 5 to 355 gives
                    // -350, the same turn as +10.
                    rotateSteering((float) (lastAngle - touchAngle));
                    lastAngle = touchAngle;
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger rebuilds both matrices from scratch, repeating the
                    // scaling and centring done after the first layout, so every rotation from the
                    // drag is dropped and the wheel is upright again.
                    steeringMatrix.reset();
                    pressSteeringMatrix.reset();
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.postScale(Math.min(viewWidth, viewHeight) / (float) steeringBitmap.getWidth(),
                            Math.min(viewWidth, viewHeight) / (float) steeringBitmap.getHeight());
                    steeringScaledBitmap = Bitmap.createBitmap(steeringBitmap, 0, 0
                            , steeringBitmap.getWidth(), steeringBitmap.getHeight(), scaleMatrix, false);
                    Matrix scaleMatrix1 = new Matrix();
                    scaleMatrix1.postScale(Math.min(viewWidth, viewHeight) / (float) pressSteeringBitmap.getWidth(),
                            Math.min(viewWidth, viewHeight) / (float) pressSteeringBitmap.getHeight());
                    pressSteeringScaledBitmap = Bitmap.createBitmap(pressSteeringBitmap, 0, 0
                            , pressSteeringBitmap.getWidth(), pressSteeringBitmap.getHeight(), scaleMatrix1, false);
                    float xTranslation = (float) (viewWidth / 2 - steeringScaledBitmap.getWidth() / 2);
                    float yTranslation = (float) (viewHeight / 2 - steeringScaledBitmap.getHeight() / 2);
                    steeringMatrix.postTranslate(xTranslation, yTranslation);
                    float xTranslation1 = (float) (viewWidth / 2 - steeringScaledBitmap.getWidth() / 2);
                    float yTranslation1 = (float) (viewHeight / 2 - steeringScaledBitmap.getHeight() / 2);
                    pressSteeringMatrix.postTranslate(xTranslation1, yTranslation1);
                    // lastAngle is zeroed and a 0 degree rotation is applied only to push the
                    // rebuilt matrices to the two views.
                    lastAngle = 0;
                    rotateSteering((float) lastAngle);
                    break;
            }
            return true;
        }
    }

    /**
     * Rebuilds sound and images from the static AppFlags, which outlive this screen's players: the
     * key image, the engine loop when engineOn is set, and at most one indicator mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(AppFlags.carUnlocked){
            AppFlags.carUnlocked = true;
            carKeyButton.setImageResource(R.drawable.car_key_unpress);
        }
        if(AppFlags.engineOn){
            AppFlags.engineOn = true;
            engineButton.setImageResource(R.drawable.engine_start_press);
            // The engine loop is recreated only when no player exists; a player that onStop left
            // in place because it wasn't playing is kept as it is.
            if (enginePlayer == null) {
                File engineFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/car_engine_startup.mp3");
                enginePlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(engineFile.getAbsolutePath()));
                enginePlayer.start();
                enginePlayer.setLooping(true);
            }
        }
        // Indicator modes are checked in the order left, right, parking. The first true one clears
        // the others, so only one indicator mode restarts.
        if(AppFlags.leftIndicatorOn){
            // Any existing indicator player is released before a new one is created, so this
            // method never leaves two indicator players running.
            if(indicatorPlayer != null) {
                indicatorPlayer.stop();
                indicatorPlayer.release();
                indicatorPlayer=null;
            }
            AppFlags.leftIndicatorOn = true;
            AppFlags.rightIndicatorOn = false;
            AppFlags.parkingLightOn = false;
            File indicatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/01_car_indicator.mp3");
            indicatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(indicatorFile.getAbsolutePath()));
            indicatorPlayer.start();
            indicatorPlayer.setLooping(true);
            Glide.with(Display_Simulator.this).load(R.drawable.left_indicator_press).into(leftIndicatorButton);
            leftLightView.setImageDrawable(getResources().getDrawable(R.drawable.left_indicator_light));
            rightLightView.setImageDrawable(null);
            leftLightView.startAnimation(leftBlinkAnimation);
        }
        if(AppFlags.rightIndicatorOn){
            //right indicator
            if(indicatorPlayer != null) {
                indicatorPlayer.stop();
                indicatorPlayer.release();
                indicatorPlayer=null;
            }
            AppFlags.rightIndicatorOn = true;
            AppFlags.leftIndicatorOn = false;
            AppFlags.parkingLightOn = false;
            File indicatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/01_car_indicator.mp3");
            indicatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(indicatorFile.getAbsolutePath()));
            indicatorPlayer.start();
            indicatorPlayer.setLooping(true);
            Glide.with(Display_Simulator.this).load(R.drawable.right_indicator_press).into(rightIndicatorButton);
            rightLightView.setImageDrawable(getResources().getDrawable(R.drawable.right_indicator_light));
            leftLightView.setImageDrawable(null);
            rightLightView.startAnimation(rightBlinkAnimation);
        }
        if(AppFlags.parkingLightOn){
            //parking
            if(indicatorPlayer != null) {
                indicatorPlayer.stop();
                indicatorPlayer.release();
                indicatorPlayer=null;
            }
            AppFlags.rightIndicatorOn = false;
            AppFlags.leftIndicatorOn = false;
            AppFlags.parkingLightOn = true;
            File indicatorFile = new File(getFilesDir() + "/CarHorn/Extra_Sound/01_car_indicator.mp3");
            indicatorPlayer = MediaPlayer.create(Display_Simulator.this, Uri.parse(indicatorFile.getAbsolutePath()));
            indicatorPlayer.start();
            indicatorPlayer.setLooping(true);
            Glide.with(Display_Simulator.this).load(R.drawable.parking_light_press).into(parkingButton);
            leftLightView.setImageDrawable(getResources().getDrawable(R.drawable.left_indicator_light));
            rightLightView.setImageDrawable(getResources().getDrawable(R.drawable.right_indicator_light));
            rightLightView.startAnimation(rightBlinkAnimation);
            leftLightView.startAnimation(leftBlinkAnimation);
        }
    }

    /**
     * Only the engine and indicator players are released here. onResume recreates them from
     * engineOn and the indicator flags, which stay set.
     */
    @Override
    protected void onStop() {
        // Only players still playing are released. The flags are left as they were so onResume can
        // bring the engine and indicator back; the horn, brake, crash, siren, key and escalator
        // players are not touched here.
        super.onStop();
        if (enginePlayer != null) {
            if(enginePlayer.isPlaying()){
                enginePlayer.stop();
                enginePlayer.release();
                enginePlayer = null;
            }
        }
        if(indicatorPlayer != null) {
            if(indicatorPlayer.isPlaying()){
                indicatorPlayer.stop();
                indicatorPlayer.release();
                indicatorPlayer=null;
            }
        }
    }
    /**
     * Requests one interstitial from Google Ad Manager using the unit id in the
     * ad_manager_interstitial string. The load is asynchronous, and its result lands in
     * interstitialAd through the callback.
     */
    private void loadInterstitialAd(){
        com.google.android.gms.ads.admanager.AdManagerAdRequest adRequest = new com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(Display_Simulator.this, getString(R.string.ad_manager_interstitial), adRequest,
                new com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(logTag, "onAdLoaded");
                    }
                });
    }
    /**
     * Shows the loaded ad over this activity and clears the reference once the ad has appeared, so
     * a later call can't show the same ad again; with nothing loaded it only logs. The callback is
     * set right after show, and its dismissal and failure handlers only log.
     */
    private void showInterstitialAd(){
        if (interstitialAd != null) {
            interstitialAd.show(Display_Simulator.this);
            interstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(logTag, "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    Log.d(logTag, "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                    Log.d(logTag, "The ad was shown.");
                }
            });
        } else {
            Log.d(logTag, "The interstitial ad wasn't ready yet.");
        }
    }
}
