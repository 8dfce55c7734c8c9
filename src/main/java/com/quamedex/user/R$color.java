package com.quamedex.user;

/**
 * Color resource ids, looked up by name; this class has no instances.
 */
public final class R$color {
  public static final int colorAccent = 2131034157;

  public static final int colorPrimary = 2131034158;

  public static final int colorPrimaryDark = 2131034159;

  public static final int colorWhite = 2131034160;

  public static final int transparent = 2131034226;

  private R$color() {}
}
