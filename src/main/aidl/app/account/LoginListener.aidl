package app.account;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/**
 * Login state events that the account service sends to every registered listener.
 */
oneway interface LoginListener {
    void onLoginSuccess(in Token token);

    void onTokenRefresh(in Token token);

    void onError(String code, String message);

    void onLogout();

    void onUserJson(String userJson);

    void onUser(in UserBean user);
}
