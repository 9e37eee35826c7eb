/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/** What the full-screen ads share: a load answered on the main thread, and a show that reports. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <T> void answer(String adUnitId, T ad, Consumer<T> loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError("No ad unit id"));
            } else {
                loaded.accept(ad);
            }
        });
    }

    protected void setCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad shown, then dismissed, to the callback set by the time the main thread runs it. */
    protected void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
