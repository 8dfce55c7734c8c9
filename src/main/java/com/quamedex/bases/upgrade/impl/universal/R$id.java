/*
 * Holds view identifiers that UpgradeDialog.createDialog passes to findViewById on the inflated
 * upgrade_app_layout. Through them it fetches the icon, close button, update button, text views
 * and progress bar. Each constant has to match a view in that layout, or the lookup returns null.
 */
package com.quamedex.bases.upgrade.impl.universal;

public final class R$id {
    public static final int button_update = 2131230808;
    public static final int imageView_close = 2131230909;
    public static final int imageView_update_icon = 2131230910;
    public static final int progress = 2131230984;
    public static final int textView_content = 2131231056;
    public static final int textView_title = 2131231057;
    public static final int textView_update_hint = 2131231058;
    public static final int textView_version = 2131231059;
    public static final int tv_download_percent = 2131231080;
    public static final int tv_download_progress = 2131231081;
    public static final int tv_downloaded = 2131231082;
    public static final int tv_downloading = 2131231083;

    private R$id() {
    }
}
