/*
 * Wraps one SharedPreferences file, SAVED_DATA, behind static getters and setters for
 * rating-prompt progress and an assets-copied flag, and adds static torch control. The constructor
 * fills the static prefs and prefsEditor, so one RateStore must be built before any static
 * accessor runs. Torch calls use CameraManager on API 23 and up, and the legacy Camera API below
 * that, where the open camera is kept in a static field between on and off.
 */
package com.norravel.carhornsoundringtones;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.util.Random;

public class RateStore {
    public static String prefsName = "SAVED_DATA";
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    /**
     * Every setter reuses this one editor and commits synchronously, so a value is on disk when
     * the setter returns.
     */
    public RateStore(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }


    /**
     * nextInt(36) yields 0 to 35, so the result ranges from 15 to 50; a draw of 0 gives 15 and a
     * draw of 35 gives 50.
     */
    public static int randomRateDelay(){
        return new Random().nextInt(36) + 15;
    }

    /**
     * Missing keys read as false or 0, so a fresh install reports rating not set up, a later count
     * of zero and assets not copied.
     */
    public static boolean isInitRate(){
        return prefs.getBoolean("setInitRate", false);
    }


    public static int getLater(){
        return prefs.getInt("setLater", 0);
    }

    public static boolean isRateFinished(){
        return prefs.getBoolean("setRateFinish", false);
    }
    public static boolean isAssetsCopied(){
        return prefs.getBoolean("setcopyAssets", false);
    }


    public static void setInitRate(boolean value){
        prefsEditor.putBoolean("setInitRate", value);
        prefsEditor.commit();
    }

    public static void setLater(int value){
        prefsEditor.putInt("setLater", value);
        prefsEditor.commit();
    }
    public static void setRateFinished(boolean value){
        prefsEditor.putBoolean("setRateFinish", value);
        prefsEditor.commit();
    }
    public static void setAssetsCopied(boolean value){
        prefsEditor.putBoolean("setcopyAssets", value);
        prefsEditor.commit();
    }


    // Torch
    private static Camera torchCamera;

    public static void turnOnTorch(Context context) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // Uses the first camera id the system lists; an empty list throws and ends in the
                // catch below.
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
            } else {
                torchCamera = Camera.open();
                Camera.Parameters parameters = torchCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                torchCamera.setParameters(parameters);
                // The legacy API lights the torch through a running preview, so an offscreen
                // SurfaceTexture is given as the preview target.
                torchCamera.setPreviewTexture(new SurfaceTexture(0));
                torchCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void turnOffTorch(Context context) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);
            } else {
                // The null check makes a repeated off call, or off without a prior on, do nothing
                // on older APIs.
                if (torchCamera != null) {
                    torchCamera.stopPreview();
                    torchCamera.release();
                    torchCamera = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
