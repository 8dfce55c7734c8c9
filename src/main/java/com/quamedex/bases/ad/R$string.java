/*
 * Holds the app_name string resource ID; it cannot be instantiated.
 */
package com.quamedex.bases.ad;

public final class R$string {
    public static final int app_name=0x7f0d0052;
    private R$string() {}
}
