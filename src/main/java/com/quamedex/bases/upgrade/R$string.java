/*
 * Resource id constant for the upgrade package's app name string.
 */
package com.quamedex.bases.upgrade;

public final class R$string {
  public static final int app_name = 0x7f0d0052;

  private R$string() {}
}
