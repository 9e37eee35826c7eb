/*
 * Keeps at most one app-open ad cached and tries to show it each time the whole process comes to
 * the foreground. The constructor reads the ad unit id from resources and registers the object for
 * activity callbacks, which track the activity most recently started or resumed. It also registers
 * it as a process lifecycle observer, whose ON_START calls showAdIfAvailable. A cached ad counts
 * as usable for four hours after it loaded. Showing it clears the cache on dismissal and starts
 * the next load, while a missing or stale ad just triggers a load.
 */
package com.norravel.carhornsoundringtones;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * This flag is static, so it is shared by every instance. It goes true when the ad is on
     * screen and false on dismissal, and it blocks a second show in between.
     */
    private static boolean isShowingAd = false;
    private static String appOpenId = "abc";
    private final MyApplication application;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock milliseconds of the last successful load. It stays 0 until then, while appOpenAd
     * is still null.
     */
    private long loadTime = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        appOpenId = myApplication.getString(R.string.app_open_id);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Create a request for an ad.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Check if ad was loaded within n hours.
     */
    private boolean wasLoadedWithinHours(long hours) {
        // Example: with hours = 4 the limit is 14,400,000 ms, so an ad loaded 4 h 1 min ago counts
        // as stale.
        return new Date().getTime() - this.loadTime < hours * DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Request an ad.
     */

    public void loadAd() {
        // Skips the request only while a fresh ad is cached. A stale ad is reloaded and replaced
        // on success even though appOpenAd is still set.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("AppOpenManager", "failed to load");
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTime = new Date().getTime();
            }
        };
        AdRequest request = createAdRequest();
        // The load runs asynchronously, and appOpenAd and loadTime change only in onAdLoaded. A
        // failure is only logged, so the next attempt waits for a later loadAd call.
        AppOpenAd.load(this.application, appOpenId, request, 1, this.loadCallback);
    }

    /**
     * Check that ad exists and was loaded within 4 hours.
     */
    public boolean isAdAvailable() {
        return this.appOpenAd != null && wasLoadedWithinHours(4);
    }

    /**
     * Shows ad and reloads a new ad
     */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContent = new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    // Dropping the shown ad makes isAdAvailable false, so the loadAd call that
                    // follows actually sends a request.
                    AppOpenManager.this.appOpenAd = null;
                    AppOpenManager.isShowingAd = false;
                    AppOpenManager.this.loadAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    AppOpenManager.isShowingAd = true;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                }
            };

            this.appOpenAd.setFullScreenContentCallback(fullScreenContent);
            // Shows on the activity last seen started or resumed, which is null after any activity
            // is destroyed.
            this.appOpenAd.show(this.currentActivity);
            return;
        }
        Log.d("AppOpenManager", "Can not show ad.");
        // Every failed show condition, including an ad already on screen, falls through to loadAd,
        // which returns early if a fresh ad is cached.
        loadAd();
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Cleared on every destroy, whichever activity it is.
        this.currentActivity = null;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_START)
    public void onStart() {
        // This runs on the process-level ON_START, when the app as a whole returns to the
        // foreground, not on each activity start.
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
