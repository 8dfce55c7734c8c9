/*
 * Holds the lib_adv_close drawable resource ID; it cannot be instantiated.
 */
package com.quamedex.bases.ad;

public final class R$drawable {
    public static final int lib_adv_close=0x7f070096;
    private R$drawable() {}
}
