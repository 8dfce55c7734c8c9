package com.bumptech.glide.t.k;

import android.support.v4.f.k;
import android.support.v4.f.l;
import android.support.v4.f.m;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a {

  public static <T extends f_2> k<T> a(int size, d_2<T> factory) {
    return a(new l(size), factory);
  }

  public static <T extends f_2> k<T> b(int size, d_2<T> factory) {
    return a(new m(size), factory);
  }

  /**
   * Released lists are cleared, so a reused list always starts empty.
   */
  public static <T> k<List<T>> a(final int size) {
    return a(
      new m(size),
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

  public static <T> k<List<T>> b() {
    return a(20);
  }

  private static final g_2<Object> a = new g_2<Object>() {
        @Override
        public void a(Object object) {
          // Do nothing.
        }
      };

  private static <T extends f_2> k<T> a(k<T> pool, d_2<T> factory) {
    return a(pool, factory, a());
  }

  @SuppressWarnings("unchecked")
  private static <T> g_2<T> a() {
    return (g_2<T>) a;
  }

  private static <T> k<T> a(k<T> pool, d_2<T> factory,
      g_2<T> resetter) {
    return new e_2<T>(pool, factory, resetter);
  }

  // Pool that creates new objects with a factory when empty and resets them on release.
  private static final class e_2<T> implements k<T> {
    private final d_2<T> a;
    private final k<T> c;
    private final g_2<T> b;

    e_2(k<T> pool, d_2<T> factory, g_2<T> resetter) {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }

    @Override
    public T a() {
      // An empty pool falls back to the factory, logging each creation when verbose logging is on.
      T result = c.a();
      if (result == null) {
        result = a.a();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      if (result instanceof f_2) {
        ((f_2) result).e().a(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean a(T instance) {
      // The object is marked released before the resetter and pool run, even if the pool then
      // refuses it.
      if (instance instanceof f_2) {
        ((f_2) instance).e().a(true /*isReleased*/);
      }
      b.a(instance);
      return c.a(instance);
    }
  }

  public interface g_2<T> {
    void a(T object);
  }

  public interface d_2<T> {
    T a();
  }

  public interface f_2 {
    c_2 e();
  }
}
