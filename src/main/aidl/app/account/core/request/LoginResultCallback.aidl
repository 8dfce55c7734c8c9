package app.account.core.request;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/** The answer to a login (QR ticket or e-mail code) or to a user info request. */
oneway interface LoginResultCallback {
    void onLoginSuccess(in Token token);

    void onUserInfo(in UserBean user);

    void onUserJson(String userJson);

    void onError(String code);
}
