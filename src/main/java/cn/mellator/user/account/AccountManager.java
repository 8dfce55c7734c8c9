/*
 * Contract for the component that performs account operations. AccountBinder forwards remote calls
 * to it, and results come back asynchronously through the callback stubs passed in. The services
 * create it, call start once, and call onDestroy when they are destroyed.
 */
package cn.mellator.user.account;

import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutCallback;
import app.account.core.request.QrCodeCallback;
import app.account.core.request.VerificationCodeCallback;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

interface AccountManager {
    /**
     * Each service calls this right after construction in onCreate, before any binder can be
     * handed out.
     */
    void start();

    void setAuthListener(String email, VerificationCodeCallback callback);

    void authenticate(String ticket, LoginResultCallback callback);

    void requestAuth(String packageName, String code);

    void loginWithCredentials(String email, String code, String appKey, String packageName, LoginResultCallback callback);

    /**
     * 退出登录
     */
    void loginOut(LogoutCallback callback);

    /**
     * 登录
     */
    void login(AuthRequest callback);

    /**
     * 获取登录二维码
     */
    void getLoginQRCode(int type, String appKey, String packageName, QrCodeCallback callback);

    /**
     * 获取登录用户信息
     */
    void getLoginUserInfo(String appKey, String packageName, LoginResultCallback callback);

    /**
     * 同步用户信息
     */
    void syncData(UserBean user, Token token);
    void onDestroy();
}
