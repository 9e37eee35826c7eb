package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

    private static final g<Object> a = new g<Object>() {
        @Override
        public void a(Object o) {

        }
    };

    private static <T extends f> androidx.core.util.Pools.Pool<T> a(androidx.core.util.Pools.Pool<T> pool, d_2<T> factory) {
        return b(pool, factory, a_2.c());
    }

    private static <T> androidx.core.util.Pools.Pool<T> b(androidx.core.util.Pools.Pool<T> pool, d_2<T> factory, g<T> resetter) {
        return new e_2<>(pool, factory, resetter);
    }

    private static <T> g<T> c() {
        return (g<T>) a;
    }

    public static <T extends f> androidx.core.util.Pools.Pool<T> d(int size, d_2<T> factory) {
        return a(new androidx.core.util.Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> e() {
        int DEFAULT_POOL_SIZE = 20;
        return f(DEFAULT_POOL_SIZE);
    }

    public static <T> androidx.core.util.Pools.Pool<List<T>> f(int size) {
        return b(new androidx.core.util.Pools.SynchronizedPool<>(size), new d_2<List<T>>() {
            @Override
            public List<T> a() {
                return new ArrayList<>();
            }
        }, new g<List<T>>() {
            @Override
            public void a(List<T> object) {
                object.clear();
            }
        });
    }

    private static final class e_2<T> implements androidx.core.util.Pools.Pool<T> {
        private final androidx.core.util.Pools.Pool<T> c;
        private final d_2<T> a;
        private final g<T> b;

        e_2(androidx.core.util.Pools.Pool<T> pool, d_2<T> factory, g<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public boolean release(T instance) {
            if(instance instanceof f)
                ((f)instance).e().b(true);

            this.b.a(instance);
            return this.c.release(instance);
        }

        @Override
        public T acquire() {
            Object result = this.c.acquire();
            if(result == null) {
                result = this.a.a();
                if(Log.isLoggable("FactoryPools", 2)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            if(result instanceof f)
                ((f)result).e().b(false);

            return (T) result;
        }
    }

    public interface f {
        c_2 e();
    }

    public interface g<T> {
        void a(T instance);
    }

    public interface d_2<T> {
        T a();
    }

}
