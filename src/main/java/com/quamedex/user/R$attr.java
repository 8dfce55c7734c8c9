package com.quamedex.user;

/**
 * Attribute ids; R$styleable.AccAutoFit lists these same three values, in this order.
 */
public final class R$attr {
  public static final int auto_replace = 2130903098;

  public static final int enabled_auto_fit = 2130903239;

  public static final int is_square = 2130903306;

  private R$attr() {}
}
