/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads;

/** An ad request. */
public class AdRequest {

    /** Its builder. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
