/*
 * Runs once per process before any activity starts: it initializes the Mobile Ads SDK with a
 * listener that does nothing, then constructs an AppOpenManager bound to this Application.
 */
package com.norravel.carhornsoundringtones;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        new AppOpenManager(this);

    }
}
