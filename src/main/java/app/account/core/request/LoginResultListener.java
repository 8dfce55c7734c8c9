/*
 * onError sends every error code to onLoginFailure and never to onUserInfoFailure. A subclass must
 * supply both abstract methods, even though this class itself never calls onUserInfoFailure.
 */
package app.account.core.request;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/**
 * LoginResultCallback for the login screens: an error is a failed login, the user JSON is not
 * needed.
 */
public abstract class LoginResultListener extends LoginResultCallback.Stub {

    public abstract void onLoginFailure(String msg);

    public abstract void onUserInfoFailure(String msg);

    @Override
    public void onUserJson(String userJson) {
    }

    @Override
    public void onError(String code) {
        onLoginFailure(code);
    }
}
