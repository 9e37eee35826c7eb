/* Stand-in for the ads SDK, which is not served: only the members this app calls. */
package com.google.android.gms.ads;

/** An ad request. */
public class f {

    /** Its builder. */
    public static class a_2 {
        public f c() {
            return new f();
        }
    }
}
