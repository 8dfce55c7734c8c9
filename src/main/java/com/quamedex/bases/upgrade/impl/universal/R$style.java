/*
 * Holds a style identifier; UpgradeDialog passes UpgradeDialogStyle as the theme of its Dialog.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R$style {
    public static final int UpgradeDialogStyle = 2131624217;

    private R$style() {
    }
}
