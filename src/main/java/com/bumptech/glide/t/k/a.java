package com.bumptech.glide.t.k;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.util.Pools.SynchronizedPool;
import android.util.Log;

import com.bumptech.glide.util.pool.StateVerifier;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class a {

  public static <T extends f_2> Pool<T> a(int size, d_2<T> factory) {
    return a(new SimplePool(size), factory);
  }

  public static <T extends f_2> Pool<T> b(int size, d_2<T> factory) {
    return a(new SynchronizedPool(size), factory);
  }

  /**
   * Released lists are cleared, so a reused list always starts empty.
   */
  public static <T> Pool<List<T>> a(final int size) {
    return a(
      new SynchronizedPool(size),
      new d_2<List<T>>() {
        @Override
        public List<T> a() {
          return new ArrayList<>();
        }
      },
      new g_2<List<T>>() {
        @Override
        public void a(List<T> object) {
          object.clear();
        }
      });
  }

  public static <T> Pool<List<T>> b() {
    return a(20);
  }

  private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  private static <T extends f_2> Pool<T> a(Pool<T> pool, d_2<T> factory) {
    return a(pool, factory, a());
  }

  @SuppressWarnings("unchecked")
  private static <T> g_2<T> a() {
    return (g_2<T>) a;
  }

  private static <T> Pool<T> a(Pool<T> pool, d_2<T> factory,
      g_2<T> resetter) {
    return new e_2<T>(pool, factory, resetter);
  }

  // Pool that creates new objects with a factory when empty and resets them on release.
  private static final class e_2<T> implements Pool<T> {
    private final d_2<T> a;
    private final Pool<T> c;
    private final g_2<T> b;

    e_2(Pool<T> pool, d_2<T> factory, g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T acquire() {
      // An empty pool falls back to the factory, logging each creation when verbose logging is on.
      T result = c.acquire();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof f_2) {
        setRecycled(((f_2) result).e(), false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The object is marked released before the resetter and pool run, even if the pool then
      // refuses it.
      if (instance instanceof f_2) {
        setRecycled(((f_2) instance).e(), true /*isReleased*/);
      }
      b.a(instance);
      return c.release(instance);
    }
  }

  public interface g_2<T> {
    void a(T object);
  }

  public interface d_2<T> {
    T a();
  }

  public interface f_2 {
    StateVerifier e();
  }

  // StateVerifier.setRecycled is package-private in Glide, and this copy lives outside its package.
  private static void setRecycled(StateVerifier verifier, boolean isRecycled) {
    try {
      Method method = StateVerifier.class.getDeclaredMethod("setRecycled", boolean.class);
      method.setAccessible(true);
      method.invoke(verifier, isRecycled);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
