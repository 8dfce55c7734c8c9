package com.bumptech.glide.t;

import android.support.v4.f.o;

public final class b<K, V> extends android.support.v4.f.a<K, V> {
  // Cached hash code; reset to 0 whenever the map changes.
  private int m;

  /**
   * Every mutator clears the cached hash before delegating.
   */
  @Override
  public V a(int index, V value) {
    m = 0;
    return super.a(index, value);
  }

  @Override
  public V c(int i) {
    m = 0;
    return super.c(i);
  }

  @Override
  public void clear() {
    m = 0;
    super.clear();
  }

  @Override
  public int hashCode() {
    // Zero also means "not cached", so a map whose real hash is 0 recomputes it on every call.
    if (m == 0) {
      m = super.hashCode();
    }
    return m;
  }

  @Override
  public V put(K key, V value) {
    m = 0;
    return super.put(key, value);
  }

  @Override
  public void a(o<? extends K, ? extends V> array) {
    m = 0;
    super.a(array);
  }
}
