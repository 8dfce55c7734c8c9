package com.quamedex.user;

public final class R$styleable {
  public static final int AccAutoFit_auto_replace = 0;

  /**
   * The index constants below address this array: auto_replace is 0, enabled_auto_fit is 1 and
   * is_square is 2.
   */
  public static final int[] AccAutoFit = new int[] {
    2130903098,
    2130903239,
    2130903306
  };

  public static final int AccAutoFit_enabled_auto_fit = 1;

  public static final int AccAutoFit_is_square = 2;

  private R$styleable() {}
}
