package com.quamedex.user;

/**
 * Dimension resource ids for the account dialog and the login QR code.
 */
public final class R$dimen {
  public static final int account_dialog_height = 2131099923;

  public static final int account_dialog_width = 2131099924;

  public static final int login_qrcode_width = 2131100950;

  private R$dimen() {}
}
