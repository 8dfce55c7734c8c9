package com.bumptech.glide.t;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

public final class b<K, V> extends ArrayMap<K, V> {
  // Cached hash code; reset to 0 whenever the map changes.
  private int m;

  /**
   * Every mutator clears the cached hash before delegating.
   */
  @Override
  public V setValueAt(int index, V value) {
    m = 0;
    return super.setValueAt(index, value);
  }

  @Override
  public V removeAt(int i) {
    m = 0;
    return super.removeAt(i);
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
  public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
    m = 0;
    super.putAll(array);
  }
}
