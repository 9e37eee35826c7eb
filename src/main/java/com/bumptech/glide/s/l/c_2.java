package com.bumptech.glide.s.l;

/**
 * The verifier that a pooled object hands out through {@link a_2.f#e()}; the pool marks the object
 * recycled when it is released and not recycled when it is handed out again.
 */
public class c_2 {

    private volatile boolean isRecycled;

    public void b(boolean isRecycled) {
        this.isRecycled = isRecycled;
    }
}
