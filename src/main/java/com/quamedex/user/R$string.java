package com.quamedex.user;

/**
 * String resource ids for getString and setText. Names with a trailing underscore are distinct
 * keys: account_login is 2131558453 while account_login_ is 2131558454. Likewise,
 * account_logout_des (2131558459) differs from account_logout_desc (2131558460), so a typo picks
 * another text and still compiles.
 */
public final class R$string {
  public static final int account_agreement = 2131558439;

  public static final int account_agreement_privacy = 2131558440;

  public static final int account_agreement_service = 2131558441;

  public static final int account_app_login = 2131558442;

  public static final int account_app_login_desc = 2131558443;

  public static final int account_can_not_send_verification_code_frequently = 2131558444;

  public static final int account_car_mate_login = 2131558445;

  public static final int account_email = 2131558446;

  public static final int account_email_login = 2131558447;

  public static final int account_email_login_failure = 2131558448;

  public static final int account_get_verification_code_failure = 2131558449;

  public static final int account_get_verification_code_ing = 2131558450;

  public static final int account_get_verification_code_success = 2131558451;

  public static final int account_get_verification_code_upper_limit = 2131558452;

  public static final int account_login = 2131558453;

  public static final int account_login_ = 2131558454;

  public static final int account_login_ing = 2131558455;

  public static final int account_login_success = 2131558456;

  public static final int account_logout = 2131558457;

  public static final int account_logout_ = 2131558458;

  public static final int account_logout_des = 2131558459;

  public static final int account_logout_desc = 2131558460;

  public static final int account_logout_failure = 2131558461;

  public static final int account_logout_ing = 2131558462;

  public static final int account_logout_success = 2131558463;

  public static final int account_logout_think = 2131558464;

  public static final int account_net_error = 2131558465;

  public static final int account_not_auth = 2131558466;

  public static final int account_overseas_app_login_desc = 2131558467;

  public static final int account_please_input_correct_email = 2131558468;

  public static final int account_please_input_correct_verification_code = 2131558469;

  public static final int account_please_input_email = 2131558470;

  public static final int account_please_input_verification_code = 2131558471;

  public static final int account_read_agreement_first = 2131558472;

  /**
   * This is the text; R$drawable.account_refresh (2131165284) is the icon with the same name.
   */
  public static final int account_refresh = 2131558473;

  public static final int account_return = 2131558474;

  public static final int account_send = 2131558475;

  public static final int account_verification_code = 2131558476;

  public static final int account_wechat_login = 2131558477;

  public static final int account_wechat_login_desc = 2131558478;

  public static final int app_name = 2131558482;

  public static final int app_name_user = 2131558483;

  /**
   * The private constructor means this class is never instantiated.
   */
  private R$string() {}
}
