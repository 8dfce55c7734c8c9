/*
 * Holds layout identifiers; UpgradeDialog inflates upgrade_app_layout as its dialog content.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R$layout {
    public static final int upgrade_app_layout = 2131361857;
    public static final int upgrade_loading = 2131361858;

    private R$layout() {
    }
}
