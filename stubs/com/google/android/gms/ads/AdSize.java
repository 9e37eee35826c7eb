/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The fixed 320 x 50 banner, offered beside the adaptive one. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The banner for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
