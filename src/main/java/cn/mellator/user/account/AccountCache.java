/*
 * Holds the current user and token, which the binder reads and updates.
 */
package cn.mellator.user.account;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

public interface AccountCache {
    UserBean getUser();
    void setUser(UserBean user);

    Token getToken();
    void setToken(Token token);
    void clear();
}
