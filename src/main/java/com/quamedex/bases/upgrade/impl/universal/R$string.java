/*
 * Holds string resource identifiers for the upgrade flow's toasts and dialog text. UpgradeDialog
 * uses upgrade_current_version as a format pattern with the installed version name as its
 * argument. It also shows upgrade_check_fail_tips after a failed check and picks one of the two
 * network toasts depending on network state. UpgradeDownloader toasts the download and install
 * failure strings.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R$string {
    public static final int app_name = 2131558482;
    public static final int upgrade_address_error = 2131558572;
    public static final int upgrade_check_fail_tips = 2131558573;
    public static final int upgrade_current_version = 2131558574;
    public static final int upgrade_download_failed = 2131558575;
    public static final int upgrade_download_progress = 2131558576;
    public static final int upgrade_downloading = 2131558577;
    public static final int upgrade_install_update_package_fail = 2131558578;
    public static final int upgrade_loading = 2131558579;
    public static final int upgrade_net_work_request_fail = 2131558580;
    public static final int upgrade_network_error = 2131558581;
    public static final int upgrade_network_error_check = 2131558582;
    public static final int upgrade_no_updates_required = 2131558583;
    public static final int upgrade_sd_error = 2131558584;
    public static final int upgrade_tv_download_percent = 2131558585;
    public static final int upgrade_tv_download_progress = 2131558586;
    public static final int upgrade_update = 2131558587;
    public static final int upgrade_update_desc = 2131558588;
    public static final int upgrade_version = 2131558589;

    private R$string() {
    }
}
