/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

/** A banner: a plain view that shows no ad. */
public class AdManagerAdView extends View {

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdManagerAdRequest request) {
    }
}
