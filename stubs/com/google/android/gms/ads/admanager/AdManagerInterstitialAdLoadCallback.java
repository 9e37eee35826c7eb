/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
    }
}
