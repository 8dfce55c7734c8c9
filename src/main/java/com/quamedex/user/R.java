package com.quamedex.user;

/**
 * Resource ids of the account SDK's resources, held as numbers; the values must match the app's
 * packaged resource table (src/main/res-ids.txt pins them).
 */
public final class R {

  /**
   * Attribute ids; R$styleable.AccAutoFit lists these same three values, in this order.
   */
  public static final class attr {
    public static final int auto_replace = 2130903098;

    public static final int enabled_auto_fit = 2130903239;

    public static final int is_square = 2130903306;

    private attr() {}
  }

  /**
   * Color resource ids, looked up by name; this class has no instances.
   */
  public static final class color {
    public static final int colorAccent = 2131034157;

    public static final int colorPrimary = 2131034158;

    public static final int colorPrimaryDark = 2131034159;

    public static final int colorWhite = 2131034160;

    public static final int transparent = 2131034226;

    private color() {}
  }

  /**
   * Dimension resource ids for the account dialog and the login QR code.
   */
  public static final class dimen {
    public static final int account_dialog_height = 2131099923;

    public static final int account_dialog_width = 2131099924;

    public static final int login_qrcode_width = 2131100950;

    private dimen() {}
  }

  /**
   * Drawable resource ids. A name shared with another resource type has a separate value here:
   * account_back is 2131165270 in this class but 2131230735 in R$id. Pass each constant only to
   * lookups of its own type.
   */
  public static final class drawable {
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
    private drawable() {}
  }

  /**
   * View ids for findViewById and layout references. Values are unique within this class but not
   * across types. For example, account_close is 2131230736 here and 2131165280 in R$drawable, and
   * account_logout_desc also exists in R$string as 2131558460.
   */
  public static final class id {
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
    private id() {}
  }

  /**
   * Layout ids. account_activity_login (2131361820) and activity_login (2131361826) are separate
   * layouts.
   */
  public static final class layout {
    public static final int account_activity_login = 2131361820;

    public static final int account_activity_logout = 2131361821;

    public static final int account_agreement_activity = 2131361822;

    public static final int account_dialog_login_status = 2131361823;

    public static final int account_mainland_login_view = 2131361824;

    public static final int account_overseas_login_view = 2131361825;

    public static final int activity_login = 2131361826;

    private layout() {}
  }

  /**
   * String resource ids for getString and setText. Names with a trailing underscore are distinct
   * keys: account_login is 2131558453 while account_login_ is 2131558454. Likewise,
   * account_logout_des (2131558459) differs from account_logout_desc (2131558460), so a typo picks
   * another text and still compiles.
   */
  public static final class string {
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
    private string() {}
  }

  public static final class styleable {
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

    private styleable() {}
  }

  private R() {}
}
