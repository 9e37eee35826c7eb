/*
 * Wraps an androidx Pools.Pool so that acquire falls back to a Factory when the pool is empty, and
 * release runs a Resetter before handing the object back. Objects implementing Poolable have their
 * verifier's recycled flag set to false on acquire and true on release. threadSafe and
 * threadSafeList both back the wrapper with a SynchronizedPool of the given size, and the list
 * variant clears each list as it is returned.
 */
package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    /**
     * One shared no-op instance serves every type, because reset ignores its argument.
     */
    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object o) {

        }
    };

    private static <T extends Poolable> androidx.core.util.Pools.Pool<T> build(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, a_2.emptyResetter());
    }

    private static <T> androidx.core.util.Pools.Pool<T> build(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> emptyResetter() {
        // The cast only changes the static type, since the shared instance never reads the object
        // it is given.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return build(new androidx.core.util.Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> threadSafeList() {
        // A SynchronizedPool of 20 keeps at most 20 released lists, and an acquire on an empty
        // pool creates a new list.
        int DEFAULT_POOL_SIZE = 20;
        return threadSafeList(DEFAULT_POOL_SIZE);
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> threadSafeList(int size) {
        return build(new androidx.core.util.Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    private static final class FactoryPool<T> implements androidx.core.util.Pools.Pool<T> {
        private final androidx.core.util.Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set before reset, so a Poolable is marked recycled even if the inner
            // pool then declines to keep it.
            if(instance instanceof Poolable)
                ((Poolable)instance).getVerifier().setRecycled(true);

            this.resetter.reset(instance);
            // The inner pool returns false when it is full, and the object, already reset, is
            // simply not kept.
            return this.pool.release(instance);
        }

        @Override
        public T acquire() {
            Object result = this.pool.acquire();
            // Null means the inner pool is empty, so a fresh object is built by the factory.
            if(result == null) {
                result = this.factory.create();
                if(Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Pooled and newly created Poolables alike leave acquire marked as not recycled.
            if(result instanceof Poolable)
                ((Poolable)result).getVerifier().setRecycled(false);

            return (T) result;
        }
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        void reset(T instance);
    }

    public interface Factory<T> {
        T create();
    }

}
