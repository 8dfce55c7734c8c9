/*
 * Holds a color resource identifier as an int constant; the private constructor blocks
 * instantiation.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R$color {
    public static final int kprogresshud_default_color = 2131034184;

    private R$color() {
    }
}
