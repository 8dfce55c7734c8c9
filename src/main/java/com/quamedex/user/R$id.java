package com.quamedex.user;

/**
 * View ids for findViewById and layout references. Values are unique within this class but not
 * across types. For example, account_close is 2131230736 here and 2131165280 in R$drawable, and
 * account_logout_desc also exists in R$string as 2131558460.
 */
public final class R$id {
  public static final int account_agreement_agree = 2131230731;

  public static final int account_agreement_agree_rl = 2131230732;

  public static final int account_agreement_check = 2131230733;

  public static final int account_agreement_rl = 2131230734;

  public static final int account_back = 2131230735;

  public static final int account_close = 2131230736;

  public static final int account_email_rl = 2131230737;

  public static final int account_load_qr_core_error = 2131230738;

  public static final int account_login_desc = 2131230739;

  public static final int account_login_qr_code = 2131230740;

  public static final int account_login_title = 2131230741;

  public static final int account_logout_btn = 2131230742;

  public static final int account_logout_desc = 2131230743;

  /**
   * account_logout_icon1 and account_logout_icon2 are two separate views, and each needs its own
   * lookup.
   */
  public static final int account_logout_icon1 = 2131230744;

  public static final int account_logout_icon2 = 2131230745;

  public static final int account_logout_think_btn = 2131230746;

  public static final int account_logout_title = 2131230747;

  public static final int account_marketing_content = 2131230748;

  public static final int account_qr_code_rl = 2131230749;

  public static final int account_read_first = 2131230750;

  public static final int account_refresh_qr_code_ll = 2131230751;

  public static final int account_return = 2131230752;

  public static final int account_success_countdown = 2131230753;

  public static final int account_success_iv = 2131230754;

  public static final int account_success_title = 2131230755;

  public static final int activity_main = 2131230776;

  public static final int agreement_back = 2131230780;

  public static final int agreement_title = 2131230781;

  public static final int agreement_web_view = 2131230782;

  public static final int ar_code_logo = 2131230790;

  public static final int change_login_type = 2131230818;

  public static final int email_et = 2131230856;

  public static final int email_login = 2131230857;

  public static final int email_read_agreement_first_tv = 2131230858;

  public static final int email_tv = 2131230859;

  public static final int get_user = 2131230871;

  public static final int is_auth = 2131230913;

  public static final int login_view_container = 2131230956;

  public static final int mainland_logout_content = 2131230957;

  public static final int overseas_logout_content = 2131230973;

  public static final int pb = 2131230980;

  public static final int request_qr_code = 2131230996;

  public static final int verification_code_et = 2131231150;

  public static final int verification_code_get_tv = 2131231151;

  public static final int verification_code_ll = 2131231152;

  public static final int verification_code_tv = 2131231153;

  /**
   * The private constructor keeps this class a constant holder with no instances.
   */
  private R$id() {}
}
