/*
 * Android resource id constant for this package's app name string.
 */
package com.quamedex.bases.base;

public final class R$string {
  public static final int app_name = 0x7f0d0052;

  private R$string() {}
}
