/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdManagerInterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        answer(adUnitId, new AdManagerInterstitialAd(), callback::onAdLoaded, callback::onAdFailedToLoad);
    }

    /**
     * Shows nothing and reports shown, then dismissed, at once; the SDK waits for the user to
     * close the ad.
     */
    public void show(Activity activity) {
        showAd();
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        setCallback(callback);
    }
}
