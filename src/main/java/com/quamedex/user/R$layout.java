package com.quamedex.user;

/**
 * Layout ids. account_activity_login (2131361820) and activity_login (2131361826) are separate
 * layouts.
 */
public final class R$layout {
  public static final int account_activity_login = 2131361820;

  public static final int account_activity_logout = 2131361821;

  public static final int account_agreement_activity = 2131361822;

  public static final int account_dialog_login_status = 2131361823;

  public static final int account_mainland_login_view = 2131361824;

  public static final int account_overseas_login_view = 2131361825;

  public static final int activity_login = 2131361826;

  private R$layout() {}
}
