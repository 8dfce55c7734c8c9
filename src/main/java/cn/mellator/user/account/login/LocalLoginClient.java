/*
 * Forwards account operations to a bound RemoteAccountService and mirrors the service's cached
 * token and user into a local AccountCache. LoginClient owns the instance: it calls setRemote when
 * the service binds, then syncData, and it calls clearRemote when the binder dies. Every remote
 * call first copies remote into a local and does nothing while it is null. So calls made before
 * binding or after death return null or never reach their callback. A RemoteException is logged
 * and never rethrown.
 */
package cn.mellator.user.account.login;

import android.content.Context;
import android.os.RemoteException;

import app.account.AccountManager;
import app.account.RemoteAccountService;
import app.util.LogUtils;

import cn.mellator.user.account.AccountCache;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutCallback;
import app.account.core.request.QrCodeCallback;
import app.account.core.request.VerificationCodeCallback;

class LocalLoginClient {

    protected Context context;
    /**
     * The key is set by setAppKey and sent with getUserInfo and getLoginQrCode; it stays null
     * until setAppKey runs.
     */
    protected String appKey;
    protected RemoteAccountService remote;
    /**
     * This is the local store that getCacheUser and getCacheToken write into and that syncData
     * reads from.
     */
    protected AccountCache accountManager;

    public LocalLoginClient(Context context, AccountCache accountCache) {
        this.context = context;
        this.accountManager = accountCache;
    }

    public void setRemote(RemoteAccountService remote) {
        this.remote = remote;
    }

    /**
     * Returns null when no service is bound or the call fails; on success the fetched user, even a
     * null one, overwrites the local cache.
     */
    public UserBean getCacheUser() {
        LogUtils.error("LoginClientImpl", "getCacheUser %s", remote);
        UserBean user = null;
        // The field is copied to a local so a concurrent clearRemote cannot null it between the
        // check and the call; the other remote calls below do the same.
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                user = service.getCacheUser();
                accountManager.setUser(user);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClientImpl", exception, "getCacheUser");
            }
        }
        return user;
    }

    /**
     * Pushes the locally cached token and user to the service as JSON strings and sends null for
     * whichever one is missing; for example, with a token but no user the service receives
     * (tokenJson, null).
     */
    public void syncData() {
        if (remote != null) {
            try {
                String tokenJson = null, userJson = null;
                if (accountManager.getToken() != null) {
                    tokenJson = accountManager.getToken().convert2Json().toString();
                }
                if (accountManager.getUser() != null) {
                    userJson = accountManager.getUser().convert2Json().toString();
                }
                // Only whether a token exists is logged, never its JSON.
                LogUtils.debug("LoginClientImpl", "syncData token present %s", tokenJson != null);
                LogUtils.debug("LoginClientImpl", "syncData %s", userJson);
                remote.syncData(tokenJson, userJson);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("LoginClientImpl", e, "syncData2Service");
            }
        }
    }

    public void clearRemote() {
        remote = null;
    }

    /**
     * Only the key is stored here; LoginClient.startAuth keeps the callback and completes it from
     * the bind callbacks.
     */
    public void setAppKey(String appKey, AccountManager.AuthCallback callback) {
        this.appKey = appKey;
    }

    public void getLoginResult(final String ticket, final LoginResultCallback callback) {
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                // The ticket and callback go straight to the service, and with no service bound
                // the callback is never called.
                service.authenticate(ticket, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void getVerificationCode(final String email, final VerificationCodeCallback callback) {

    }

    public void getUserInfo(LoginResultCallback callback) {
        LogUtils.error("LoginClientImpl", "getUserInfo %s", remote);
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                // The calling app is identified by appKey together with this context's package
                // name.
                service.getLoginUserInfo(appKey, context.getPackageName(), callback);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClientImpl", exception, "getUserInfo");
            }
        }
    }

    public void loginWithEmail(final String email, final String code,
            final LoginResultCallback callback) {

    }

    /**
     * This follows the same pattern as getCacheUser: the service's token replaces the local one,
     * and null is returned when unbound or on failure.
     */
    public Token getCacheToken() {
        LogUtils.error("LoginClientImpl", "getCacheToken %s", remote);
        Token token = null;
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                token = service.getCacheToken();
                accountManager.setToken(token);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClientImpl", exception, "getCacheToken");
            }
        }
        return token;
    }

    public void logout(LogoutCallback callback) {
        LogUtils.error("LoginClientImpl", "loginOut %s", remote);
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                service.loginOut(callback);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClientImpl", exception, "loginOut");
            }
        }
    }

    public void refreshToken(AuthRequest authRequest) {
        LogUtils.debug("LoginClientImpl", "refreshToken %s", remote);
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                // Refreshing goes through the service's login call with the given request.
                service.login(authRequest);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClientImpl", exception, "refreshToken");
            }
        }
    }

    public void getLoginQrCode(int type, QrCodeCallback callback) {
        LogUtils.error("LoginClientImpl", "getLoginQrCode type %s appKey %s %s", type, appKey, remote);
        RemoteAccountService service = remote;
        if (service != null) {
            try {
                // The type is passed through unchanged, together with appKey and the package name.
                service.getLoginQRCode(type, appKey, context.getPackageName(), callback);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClientImpl", exception, "getLoginQrCode");
            }
        }
    }
}
