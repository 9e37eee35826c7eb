/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads.w;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.f;

/** An app-open ad. */
public class a_2 extends FullScreenAd {

    /** Loads one for the ad unit and answers through the callback. */
    public static void a(Context context, String adUnitId, f request, int orientation, a_3 callback) {
        answer(adUnitId, new a_2(), callback::b, callback::a);
    }

    public void b(FullScreenContentCallback callback) {
        setCallback(callback);
    }

    public void c(Activity activity) {
        showAd();
    }

    /** The load callback. */
    public abstract static class a_3 {
        public void a(LoadAdError loadAdError) {
        }

        public void b(a_2 ad) {
        }
    }
}
