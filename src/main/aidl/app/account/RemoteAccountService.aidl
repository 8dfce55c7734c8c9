package app.account;

import app.account.LoginListener;
import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutCallback;
import app.account.core.request.QrCodeCallback;
import app.account.core.request.VerificationCodeCallback;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/**
 * The account service (AccountService, OsAccountService) as its clients bind it.
 */
interface RemoteAccountService {
    boolean isAuth();

    void setAuthPackageName(String pkgName);

    void syncAuthPackageName(String pkgName);

    Token getCacheToken();

    UserBean getCacheUser();

    void syncData(String tokenJson, String userJson);

    void getLoginUserInfo(String appKey, String packageName, LoginResultCallback callback);

    void getLoginQRCode(int type, String appKey, String packageName, QrCodeCallback callback);

    void loginOut(LogoutCallback callback);

    void requestAuth(String packageName, String code);

    /** Asks for the result of the QR login with this ticket. */
    void authenticate(String ticket, LoginResultCallback callback);

    /** Refreshes the token. */
    void login(AuthRequest request);

    /** Asks for a verification code sent to this e-mail address. */
    void setAuthListener(String email, VerificationCodeCallback callback);

    void loginWithCredentials(String email, String code, String appKey, String packageName, LoginResultCallback callback);

    void addLoginResponse(LoginListener response);

    void removeLoginResponse(LoginListener response);
}
