/*
 * Serves the remote account interface by forwarding each call to the AccountManager and wrapping
 * the caller's callback in a local stub. When a result comes back, the stub updates the shared
 * AccountCache, then notifies the caller, then broadcasts to every LoginListener registered
 * through addLoginResponse. Successful logins store the token and fan out onLoginSuccess or
 * onTokenRefresh. Logouts clear the cache and fan out onLogout, and certain error codes from the
 * manager are handled the same way. Reads of the cached token and user go to the cache alone,
 * without the manager.
 */
package cn.mellator.user.account;

import android.os.Build;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import app.account.LoginListener;
import app.account.RemoteAccountService;
import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutCallback;
import app.account.core.request.QrCodeCallback;
import app.account.core.request.VerificationCodeCallback;
import app.util.LogUtils;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBinder extends RemoteAccountService.Stub {
    /**
     * Listeners from remote clients. RemoteCallbackList drops entries whose process dies, and
     * every pass over it must be bracketed by beginBroadcast and finishBroadcast, with only one
     * such pass active at a time.
     */
    private final RemoteCallbackList<LoginListener> responses = new RemoteCallbackList<>();
    /**
     * Both fields are shared with the owning service, which constructs this binder only after both
     * have been created.
     */
    private AccountManager manager;
    private AccountCache cache;

    @Override
    public boolean isAuth() {
        LogUtils.debug("AccountBinder", "isAuth");
        return true;
    }

    @Override
    public void setAuthPackageName(String pkgName) {
    }

    @Override
    public void syncAuthPackageName(String pkgName) {
        LogUtils.debug("AccountBinder", "syncAuthPackageName %s", pkgName);
    }

    public AccountBinder(AccountCache cache, AccountManager manager) {
        this.cache = cache;
        this.manager = manager;
    }

    @Override
    public Token getCacheToken() {
        LogUtils.debug("AccountBinder", "getCacheToken");
        // No round trip through the manager; the value is whatever the cache holds from the last
        // setToken or clear.
        return cache.getToken();
    }

    @Override
    public UserBean getCacheUser() {
        LogUtils.debug("AccountBinder", "getCacheUser");
        return cache.getUser();
    }

    /**
     * Sends onLogout to every registered listener. A listener that throws is logged and skipped,
     * so the rest are still notified and finishBroadcast is still reached after the loop.
     */
    private void dispatchLoginOut() {
        int count = responses.beginBroadcast();
        LogUtils.debug("AccountBinder", "分发数 %s", count);
        for (int i = 0; i < count; i++) {
            try {
                LoginListener item = responses.getBroadcastItem(i);
                item.onLogout();
            } catch (Exception e) {
                LogUtils.errorWithThrowable("AccountBinder", e, "loginOutDispatch");
            }
        }
        responses.finishBroadcast();
    }

    @Override
    public void syncData(String tokenJson, String userJson) {
        try {
            Token token = null;
            if (!TextUtils.isEmpty(tokenJson)) {
                token = Token.json2Bean(new JSONObject(tokenJson));
            }
            UserBean user = null;
            if (!TextUtils.isEmpty(userJson)) {
                user = UserBean.json2Bean(new JSONObject(userJson));
            }
            manager.syncData(user, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getLoginUserInfo(String appKey, String packageName, LoginResultCallback callback) {
        LogUtils.debug("AccountBinder", "getLoginUserInfo %s", callback);
        // The manager calls back into this wrapper. It relays to the caller first and broadcasts
        // after, so the requesting client hears the result before other listeners.
        manager.getLoginUserInfo(appKey, packageName, new LoginResultCallback.Stub() {
            @Override
            public void onUserInfo(UserBean user) throws RemoteException {
                // A null callback is allowed; the result still reaches the registered listeners.
                if (callback != null) {
                    callback.onUserInfo(user);
                }
                int count = responses.beginBroadcast();
                LogUtils.debug("AccountBinder", "onGetUserInfo 分发数 %s", count);
                for (int i = 0; i < count; i++) {
                    try {
                        LoginListener item = responses.getBroadcastItem(i);
                        item.onUser(user);
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable("AccountBinder", e, "onGetUser");
                    }
                }
                responses.finishBroadcast();
            }

            @Override
            public void onUserJson(String userJson) throws RemoteException {
                UserBean info = null;
                try {
                    info = UserBean.json2Bean(new JSONObject(userJson));
                } catch (JSONException e) {
                    LogUtils.errorWithThrowable("AccountBinder", e, "onGetUserJson");
                }
                // If parsing failed, info stays null, so nothing is cached, relayed or broadcast
                // for this result.
                if (info != null) {
                    // The user is cached before anyone is notified, so a getCacheUser call
                    // prompted by the notification sees the new value.
                    cache.setUser(info);
                    if (callback != null) {
                        callback.onUserJson(userJson);
                    }
                    int count = responses.beginBroadcast();
                    LogUtils.debug("AccountBinder", "onGetUserJson 分发数 %s", count);
                    for (int i = 0; i < count; i++) {
                        try {
                            LoginListener item = responses.getBroadcastItem(i);
                            // Listeners receive the raw string, not the parsed bean.
                            item.onUserJson(userJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    responses.finishBroadcast();
                }
            }

            @Override
            public void onError(String message) throws RemoteException {
                if (callback != null) {
                    callback.onError(message);
                }
                // Either of these two codes ends the session for every listener, not just the
                // caller; any other message reaches only the caller. The cache is left unchanged
                // on this path.
                if ("CD004028".equals(message) || "CD004007".equals(message)) {
                    dispatchLoginOut();
                }
            }

            @Override
            public void onLoginSuccess(Token newToken) {

            }
        });
    }

    /**
     * Same broadcast pattern as dispatchLoginOut, but sends onLoginSuccess with the new token.
     * authenticate and loginWithCredentials use it, while login broadcasts onTokenRefresh instead.
     */
    private void dispatchLogin(Token token) {
        int count = responses.beginBroadcast();
        LogUtils.debug("AccountBinder", "分发数 %s", count);
        for (int i = 0; i < count; i++) {
            try {
                LoginListener item = responses.getBroadcastItem(i);
                item.onLoginSuccess(token);
            } catch (Exception e) {
                LogUtils.errorWithThrowable("AccountBinder", e, "loginDispatch");
            }
        }
        responses.finishBroadcast();
    }

    @Override
    public void removeLoginResponse(LoginListener response) {
        // Null is ignored. Unregistering a listener that was never registered leaves the list
        // unchanged.
        if (response != null) {
            responses.unregister(response);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtils.debug("AccountBinder", "removeLoginResponse mResponses %s", responses.getRegisteredCallbackCount());
        }
    }

    @Override
    public void getLoginQRCode(int type, String appKey, String packageName, QrCodeCallback callback) {
        LogUtils.debug("AccountBinder", "getLoginQRCode %s", type);
        // The caller's callback goes to the manager unwrapped, so QR results never touch the cache
        // or the listeners.
        manager.getLoginQRCode(type, appKey, packageName, callback);
    }

    @Override
    public void loginOut(LogoutCallback callback) {
        LogUtils.debug("AccountBinder", "loginOut %s", callback);
        // On success the cache is cleared before the caller and the listeners are told, so queries
        // made in response see the cleared cache.
        manager.loginOut(new LogoutCallback.Stub() {
            @Override
            public void onSuccess() throws RemoteException {
                cache.clear();
                if (callback != null) {
                    callback.onSuccess();
                }
                dispatchLoginOut();
            }

            @Override
            public void onError(String msg) throws RemoteException {
                // This code is treated as a completed logout: the cache is cleared and the caller
                // gets onSuccess, not onError. Any other message reaches only the caller and
                // leaves the cache and the listeners untouched.
                if ("CD004028".equals(msg)) {
                    cache.clear();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    dispatchLoginOut();
                } else {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void requestAuth(String packageName, String code) {
        LogUtils.debug("AccountBinder", "requestAuth %s", code);
        // Pure pass-through, with no callback and no change to the cache.
        manager.requestAuth(packageName, code);
    }

    @Override
    public void authenticate(String ticket, LoginResultCallback callback) {
        // On success the token is cached, then the caller and then all listeners get
        // onLoginSuccess. User info callbacks are ignored, and errors reach only the caller
        // without touching the cache.
        manager.authenticate(ticket, new LoginResultCallback.Stub() {
            @Override
            public void onLoginSuccess(Token token) throws RemoteException {
                cache.setToken(token);
                if (callback != null) {
                    callback.onLoginSuccess(token);
                }
                //响应注册list中
                dispatchLogin(token);
            }

            @Override
            public void onUserInfo(UserBean user) {
            }

            @Override
            public void onUserJson(String user) {

            }

            @Override
            public void onError(String message) throws RemoteException {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    @Override
    public void login(AuthRequest request) {
        // Unlike authenticate, success broadcasts onTokenRefresh rather than onLoginSuccess, and
        // one failure code also clears the cache and broadcasts logout.
        manager.login(new AuthRequest.Stub() {
            @Override
            public void onAuthSuccess(Token token) throws RemoteException {
                cache.setToken(token);
                // The request may be null; caching and broadcasting still happen.
                if (request != null) {
                    request.onAuthSuccess(token);
                }
                int count = responses.beginBroadcast();
                LogUtils.debug("AccountBinder", "分发数 %s", count);
                for (int i = 0; i < count; i++) {
                    try {
                        LoginListener item = responses.getBroadcastItem(i);
                        item.onTokenRefresh(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                responses.finishBroadcast();
            }

            @Override
            public void onAuthError(String msg) throws RemoteException {
                if (request != null) {
                    request.onAuthError(msg);
                }
                // Only this code forces a logout here, after the caller has already received
                // onAuthError. getLoginUserInfo checks a second code as well.
                if ("CD004028".equals(msg)) {
                    cache.clear();
                    dispatchLoginOut();
                }
            }
        });
    }

    @Override
    public void setAuthListener(String email, VerificationCodeCallback callback) {
        // The verification callback is handed to the manager unwrapped, so this path never touches
        // the cache or the listeners.
        manager.setAuthListener(email, callback);
    }

    @Override
    public void loginWithCredentials(String email, String code, String appKey, String packageName, LoginResultCallback callback) {
        // Handled the same way as authenticate: cache the token, tell the caller, then broadcast
        // onLoginSuccess. Errors reach only the caller.
        manager.loginWithCredentials(email, code, appKey, packageName, new LoginResultCallback.Stub() {
            @Override
            public void onLoginSuccess(Token token) throws RemoteException {
                cache.setToken(token);
                if (callback != null) {
                    callback.onLoginSuccess(token);
                }
                dispatchLogin(token);
            }

            @Override
            public void onUserInfo(UserBean user) {

            }

            @Override
            public void onUserJson(String user) {

            }

            @Override
            public void onError(String message) throws RemoteException {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Not part of the remote interface. It lets in-process code pass already built beans, skipping
     * the JSON parsing done by the remote syncData.
     */
    public void syncData(UserBean user, Token token) {
        LogUtils.debug("AccountBinder", "syncData %s %s", token, user);
        manager.syncData(user, token);
    }

    @Override
    public void addLoginResponse(LoginListener response) {
        // Null is ignored. RemoteCallbackList keys entries by the listener's binder, so
        // registering the same listener again keeps a single entry.
        if (response != null) {
            LogUtils.debug("AccountBinder", "register response %s", response);
            responses.register(response);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LogUtils.debug("AccountBinder", "addLoginResponse mResponses %s", responses.getRegisteredCallbackCount());
        }
    }
}
