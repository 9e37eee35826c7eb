package com.bumptech.glide.s.l;

/**
 * The verifier that a pooled object hands out through {@link a_2.Poolable#getVerifier()};
 * the pool marks the object recycled when it is released and not recycled when it is handed out
 * again.
 */
public class StateVerifier {

    private volatile boolean isRecycled;

    public void setRecycled(boolean isRecycled) {
        this.isRecycled = isRecycled;
    }
}
