package com.quamedex.user;

/**
 * Drawable resource ids. A name shared with another resource type has a separate value here:
 * account_back is 2131165270 in this class but 2131230735 in R$id. Pass each constant only to
 * lookups of its own type.
 */
public final class R$drawable {
  public static final int account_agreement_return = 2131165269;

  public static final int account_back = 2131165270;

  public static final int account_car_360 = 2131165271;

  public static final int account_car_camera = 2131165272;

  public static final int account_car_help = 2131165273;

  public static final int account_car_location = 2131165274;

  public static final int account_car_market = 2131165275;

  public static final int account_car_theme = 2131165276;

  public static final int account_car_track = 2131165277;

  public static final int account_car_violation = 2131165278;

  public static final int account_carmate_logo = 2131165279;

  public static final int account_close = 2131165280;

  public static final int account_quamedex_logo = 2131165281;

  public static final int account_login_status_bg = 2131165282;

  public static final int account_logout_icon = 2131165283;

  public static final int account_refresh = 2131165284;

  public static final int account_selector_email_edittext_bg = 2131165285;

  public static final int account_selector_login_btn = 2131165286;

  public static final int account_selector_verification_code_send_bg = 2131165287;

  public static final int account_shape_email_edittext_bg = 2131165288;

  public static final int account_shape_email_edittext_focus_bg = 2131165289;

  public static final int account_shape_email_login_bg = 2131165290;

  public static final int account_shape_email_login_gray_bg = 2131165291;

  public static final int account_shape_login_btn_bg = 2131165292;

  public static final int account_shape_login_btn_press_bg = 2131165293;

  public static final int account_shape_logout_btn_gray_bg = 2131165294;

  public static final int account_success = 2131165295;

  public static final int account_wechat_logo = 2131165296;

  public static final int lib_adv_close = 2131165334;

  /**
   * The constructor is private because this class only holds constants and is never instantiated.
   */
  private R$drawable() {}
}
