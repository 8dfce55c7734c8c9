/*
 * Holds drawable resource identifiers as int constants, named for the upgrade dialog's close icon,
 * progress bars, update button states and backgrounds. No Java shown here reads them, and the
 * private constructor blocks instantiation.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R$drawable {
    public static final int upgrade_close_ = 2131165385;
    public static final int upgrade_progress_spinner = 2131165386;
    public static final int upgrade_progressbar_circle = 2131165387;
    public static final int upgrade_progressbar_horizontal = 2131165388;
    public static final int upgrade_selector_tv_update = 2131165389;
    public static final int upgrade_textview_update = 2131165390;
    public static final int upgrade_textview_update_grey = 2131165391;
    public static final int upgrade_tips_bg = 2131165392;
    public static final int upgrade_view_shape = 2131165393;

    private R$drawable() {
    }
}
