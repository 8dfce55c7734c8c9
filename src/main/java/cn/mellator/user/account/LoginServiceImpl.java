/*
 * Implements the account operations by building HTTP requests, running them through
 * RequestExecutor and reporting back through the given callback objects, whose methods may throw
 * RemoteException. The useDtf flag is fixed at construction and chooses, for every call, the
 * header name, the expiry JSON key and some request and response fields. Token and user data live
 * in the AccountCache: logins and token refreshes write the token, user-info calls write the user,
 * and syncData merges a token from another process by timestamp. New tokens and logouts are also
 * pushed to TwCoreBridge, which needs start() before it sends and is dropped by onDestroy().
 */
package cn.mellator.user.account;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.mellator.user.bean.SimInfo;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import app.account.sdk.api.ApiUrls;
import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutCallback;
import app.account.core.request.QrCodeCallback;
import app.account.core.request.VerificationCodeCallback;
import app.request.Request2;
import app.request.RequestBuilder;
import app.request.RequestExecutor;
import app.common.util.DeviceUtils;
import app.common.util.SimCardUtils;
import app.device.DeviceId;
import app.http.request.Callback2;
import app.http.request.RequestOptions;
import app.toggle.SystemPropertyUtils;
import app.toggle.ToggleHelper;
import app.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录管理实现类
 */
public class LoginServiceImpl implements AccountManager {

    private static final String TAG = "LoginServiceImpl";

    private final Context context;
    /**
     * Holds the current Token and UserBean; every request that needs credentials reads the token
     * from here at call time, and successful logins, refreshes and user-info calls overwrite it.
     */
    private final AccountCache sessionStore;
    /**
     * Not final because onDestroy() sets it to null.
     */
    private TwCoreBridge twCoreBridge;
    /**
     * Last token handed to the bridge by syncTokenToCore, kept only to skip resending an unchanged
     * token; parseLoginResult sends without updating it.
     */
    private Token cachedToken;
    /**
     * Chosen once in the constructor; it selects the D-T-F or Authorization header, the expires_in
     * or expiresIn key, and which request and response fields are used.
     */
    private boolean useDtf;

    public LoginServiceImpl(Context context, boolean useDtf, AccountCache sessionStore) {
        this.context = context;
        this.sessionStore = sessionStore;
        this.useDtf = useDtf;
        // The bridge's message code depends on useDtf; the bridge has no context until start() is
        // called.
        twCoreBridge = new TwCoreBridge(
                useDtf ? 1003 : 1002
        );
    }

    /**
     * Shared by authenticate() and loginWithCredentials(): a reply with code "0" and a data object
     * becomes a Token stamped with the current time, which is stored, reported and then sent to
     * the core. Code "0" with no data object calls no callback method at all.
     */
    private void parseLoginResult(String response, LoginResultCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if ("0".equals(code)) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    String token = dataObject.optString("token");
                    String refreshToken = dataObject.optString("refresh_token");
                    // optInt gives 0 when the key is missing, so a reply that uses the other
                    // spelling yields an expiry of 0.
                    int expireTime = dataObject.optInt(useDtf ? "expires_in" : "expiresIn");
                    Token tokenBean = new Token()
                            .setToken(token)
                            .setExpireTime(expireTime)
                            .setRefreshToken(refreshToken)
                            .setTokenTime(System.currentTimeMillis());
                    // Stored before the callback runs, so the cache holds the token even if the
                    // callback throws.
                    sessionStore.setToken(tokenBean);
                    callback.onLoginSuccess(tokenBean);
                    // 登录成功同步数据
                    if (twCoreBridge != null) {
                        // Skipped if onLoginSuccess throws, because the exception jumps to the
                        // catch below; cachedToken is not set here, so a later syncData carrying
                        // the same token sends it to the core again.
                        twCoreBridge.sendToken(tokenBean);
                    }
                }
            } else {
                // Any other code, including an empty string when the field is absent, is passed on
                // unchanged.
                callback.onError(code);
            }
        } catch (Exception e) {
            // Reached on malformed JSON and also on a RemoteException from onLoginSuccess or
            // onError above; both end in the generic "-1" error.
            LogUtils.errorWithThrowable(TAG, e, "parseLoginResultData");
            try {
                callback.onError("-1");
            } catch (RemoteException remoteException) {
                LogUtils.errorWithThrowable(TAG, remoteException, "parseLoginResultData onError");
            }
        }
    }

    @Override
    public void start() {
        // Must run before any sendToken or sendLogout, since the bridge registers with
        // TwCoreClient using this context.
        twCoreBridge.setContext(context);
    }

    @Override
    public void onDestroy() {
        // unbind core
        twCoreBridge.unregister();
        // Cleared so later logins, syncs and logout notices skip the bridge; every use except
        // start() checks it for null first.
        twCoreBridge = null;
    }

    @Override
    public void getLoginQRCode(int type, String appKey, String packageName, QrCodeCallback callback) {
        // With no callback there is nowhere to report, so no request is made.
        if (null == callback) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        final int callingUid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", callingUid);
        // For callers with an application uid (at or above FIRST_APPLICATION_UID) the packageName
        // argument is ignored and replaced by the package manager's name for that uid; system
        // callers keep the name they passed.
        if (callingUid >= Process.FIRST_APPLICATION_UID) {
            packageName = context.getPackageManager().getNameForUid(callingUid);
        }
        // An empty name ends the call without notifying the callback.
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "Cant not find package name by %s", callingUid);
            return;
        }
        // The signature is taken from the resolved package, so an app caller cannot present
        // another package's signature through the argument.
        final String appSign = DeviceUtils.getAppSign(context, packageName);
        LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n", packageName, appSign, appKey);
        List<SimInfo> simInfoList = SimCardUtils.getSimInfoList(context);
        JSONArray array = null;
        // Each SimInfo becomes one cardList entry; a null list leaves cardList out of the body,
        // while an empty list still sends an empty array.
        if (simInfoList != null) {
            array = new JSONArray();
            for (SimInfo simInfo : simInfoList) {
                array.put(simInfo.transformJson());
            }
        }
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("cid", DeviceId.instance.getUniqueId());
        // The type field is sent only when useDtf is false.
        if (!useDtf) {
            mapParam.put("type", type);
        }
        mapParam.put("appKey", appKey);
        mapParam.put("appSign", appSign);
        mapParam.put("packageName", packageName);
        mapParam.put("supdCode", ToggleHelper.isTopwayEnabled() ? "TOPWAY" : "other");
        mapParam.put("plat", Build.MODEL);
        // Formatted as width x height; a 1920 by 720 screen gives "1920x720".
        mapParam.put("resolution", DeviceUtils.getScreenWidth(context) + "x" + DeviceUtils.getScreenHeight(context));
        // getProperty is given "unKnow" as its default; the null check below still guards the
        // sysVersion field.
        String productKey = SystemPropertyUtils.getProperty("ro.tw.version", "unKnow");
        if (productKey != null) {
            mapParam.put("sysVersion", productKey);
        }
        if (array != null) {
            mapParam.put("cardList", array);
        }
        LogUtils.debug(TAG, "getLoginQrCode url %s %s", ApiUrls.QR_CODE_URL, new JSONObject(mapParam));

        RequestBuilder builder = new Request2.Builder();
        builder.setMethod("POST");
        builder.setUrl(ApiUrls.QR_CODE_URL);
        builder.setBody(new JSONObject(mapParam));
        builder.setShouldCache(true);
        builder.setCallback(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug(TAG, "getLoginQrCode onSuccess %s", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // Only code "0" with a data object yields onQrCode; code "0" without data
                    // reports nothing.
                    if ("0".equals(code)) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            String qrCode = dataObject.optString("qrcode");
                            String codeNo = dataObject.optString("code");
                            // Here the expiry key is expiresIn whatever useDtf is.
                            int expiresIn = dataObject.optInt("expiresIn");
                            callback.onQrCode(qrCode, codeNo, expiresIn);
                        }
                    } else {
                        callback.onQrCodeError(code);
                    }
                } catch (Exception e) {
                    // Parse errors and RemoteExceptions from the callback are only printed; the
                    // caller receives no error callback in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                LogUtils.errorWithThrowable(TAG, e, "onError");
                try {
                    // The exception message is passed as the error code and may be null.
                    callback.onQrCodeError(e.getMessage());
                } catch (RemoteException remoteException) {
                    LogUtils.errorWithThrowable(TAG, remoteException, "getLoginQrCode");
                }
            }
        });
        Request2 request = builder.build();
        RequestExecutor executor = RequestExecutor.getInstance();
        executor.execute(request);
    }

    /**
     * Null-guarded so a logout notice after onDestroy() is dropped.
     */
    private void sendLogoutToCore() {
        if (null != twCoreBridge) {
            twCoreBridge.sendLogout();
        }
    }

    /**
     * Refreshes the stored token: the refresh token goes in the query, the current token in a
     * header, and a successful reply replaces the cached token.
     */
    @Override
    public void login(AuthRequest callback) {
        if (null == callback) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        Token tokenBean = sessionStore.getToken();
        // A missing token or an empty token string ends here with onAuthError("token is empty");
        // no request is sent.
        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
            try {
                callback.onAuthError("token is empty");
            } catch (RemoteException e) {
                LogUtils.errorWithThrowable(TAG, e, "onGetTokenFailure");
            }
            LogUtils.error(TAG, "token is empty");
            return;
        }

        LogUtils.debug(TAG, "refreshToken");
        StringBuilder urlBuilder = new StringBuilder(ApiUrls.REFRESH_TOKEN_URL);
        urlBuilder.append("refreshToken=").append(tokenBean.getRefreshToken());

        RequestOptions opt = RequestOptions.createDefault();
        // The current access token goes in D-T-F or Authorization depending on useDtf.
        opt.putHeader(useDtf ? "D-T-F" : "Authorization", tokenBean.getToken());
        RequestBuilder builder = new Request2.Builder();
        builder.setMethod("GET");
        builder.setUrl(urlBuilder.toString());
        builder.setHeaders(opt);
        builder.setCallback(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug(TAG, "refreshToken onSuccess %s", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject != null) {
                            Token refreshedToken = new Token();
                            String token = dataObject.optString("token");
                            String refreshToken = dataObject.optString("refresh_token");
                            int expireTime = dataObject.optInt(useDtf ? "expires_in" : "expiresIn");
                            refreshedToken.setToken(token)
                                    .setExpireTime(expireTime)
                                    .setRefreshToken(refreshToken)
                                    .setTokenTime(System.currentTimeMillis());
                            // The refreshed token is stored but, unlike in parseLoginResult, not
                            // sent to the core.
                            sessionStore.setToken(refreshedToken);
                            callback.onAuthSuccess(refreshedToken);
                        }
                    } else {
                        callback.onAuthError(code);
                    }
                } catch (Exception e) {
                    // Failures while parsing or calling back are only logged; the caller hears
                    // nothing.
                    LogUtils.errorWithThrowable(TAG, e, "refreshToken onSuccess");
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.errorWithThrowable(TAG, e, "refreshToken onError");
                try {
                    // A LoginException is reported as "CD004028" and also sends a logout notice to
                    // the core; other exceptions pass their message. If onAuthError throws, the
                    // logout notice is skipped.
                    callback.onAuthError(e instanceof LoginException ? "CD004028" : e.getMessage());
                    if (e instanceof LoginException) {
                        sendLogoutToCore();
                    }
                } catch (RemoteException remoteException) {
                    LogUtils.errorWithThrowable(TAG, remoteException, "refreshToken onError");
                }
            }
        });
        Request2 request = builder.build();
        RequestExecutor executor = RequestExecutor.getInstance();
        executor.execute(request);
    }

    @Override
    public void requestAuth(String packageName, String code) {
    }

    /**
     * Fetches the login result for a ticket, sent as the code query parameter, and hands the reply
     * to parseLoginResult, so storage and core sync match loginWithCredentials.
     */
    @Override
    public void authenticate(String ticket, LoginResultCallback callback) {
        if (null == callback) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        LogUtils.debug(TAG, "tryRequestLoginResult %s", ticket);
        StringBuilder urlBuilder = new StringBuilder(ApiUrls.LOGIN_RESULT_URL).append("code=").append(ticket);
        RequestBuilder builder = new Request2.Builder();
        builder.setMethod("GET");
        builder.setUrl(urlBuilder.toString());
        builder.setCallback(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug(TAG, "getLoginQrCode onSuccess %s", response);
                parseLoginResult(response, callback);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.errorWithThrowable(TAG, e, "tryRequestLoginResult onError");
                try {
                    // Transport failures report the exception message and leave the stored token
                    // untouched.
                    callback.onError(e.getMessage());
                } catch (RemoteException remoteException) {
                    LogUtils.errorWithThrowable(TAG, remoteException, "tryRequestLoginResult onServerError");
                }
            }
        });
        Request2 request = builder.build();
        RequestExecutor executor = RequestExecutor.getInstance();
        executor.execute(request);
    }

    /**
     * Fetches the profile for the stored token and caches it; in D-T-F mode only the device id is
     * sent, otherwise the app identity and the token go in the query as well as in the
     * Authorization header.
     */
    @Override
    public void getLoginUserInfo(String appKey, String packageName, LoginResultCallback callback) {
        Token tokenBean = sessionStore.getToken();
        if (null == callback) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        // No token means onError("token is empty") and no request.
        if (null == tokenBean || TextUtils.isEmpty(tokenBean.getToken())) {
            LogUtils.error(TAG, "token is empty");
            try {
                callback.onError("token is empty");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return;
        }
        StringBuilder urlBuilder = null;
        RequestOptions opt = RequestOptions.createDefault();
        if (useDtf) {
            urlBuilder = new StringBuilder(ApiUrls.USER_INFO_URL);
            urlBuilder.append("cid").append("=").append(DeviceId.instance.getUniqueId());
            opt.putHeader("D-T-F", tokenBean.getToken());
            LogUtils.debug(TAG, "D-T-F");
        } else {
            final int callingUid = Binder.getCallingUid();
            LogUtils.debug(TAG, "calling uid %s", callingUid);
            // Same caller-package resolution as getLoginQRCode; an empty result returns without
            // any callback.
            if (callingUid >= Process.FIRST_APPLICATION_UID) {
                packageName = context.getPackageManager().getNameForUid(callingUid);
            }
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            urlBuilder = new StringBuilder(ApiUrls.USER_INFO_URL);
            final String appSign = DeviceUtils.getAppSign(context, packageName);
            LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n", packageName, appSign, appKey);
            opt.putHeader("Authorization", tokenBean.getToken());
            // Produces appKey=…&appSign=…&packageName=…&cid=…&token=… after USER_INFO_URL.
            urlBuilder.append("appKey").append("=").append(appKey).append("&")
                    .append("appSign").append("=").append(appSign).append("&")
                    .append("packageName").append("=").append(packageName).append("&")
                    .append("cid").append("=").append(DeviceId.instance.getUniqueId()).append("&")
                    .append("token").append("=").append(tokenBean.getToken());
        }
        if (urlBuilder != null) {
            RequestBuilder builder = new Request2.Builder();
            builder.setMethod("GET");
            builder.setUrl(urlBuilder.toString());
            builder.setHeaders(opt);
            builder.setCallback(new Callback2<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.debug(TAG, "getUserInfo onSuccess %s", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null) {
                                UserBean userInfo = new UserBean();
                                // The D-T-F reply supplies nickname, shortName and email; the
                                // other reply only name and avatarUrl, so the remaining UserBean
                                // fields stay unset.
                                if (useDtf) {
                                    String url = dataObject.optString("avatarUrl");
                                    String name = dataObject.optString("nickname");
                                    String shortName = dataObject.optString("shortName");
                                    String email = dataObject.optString("email");
                                    userInfo.setUserFacePath(url)
                                            .setShortName(shortName)
                                            .setEmail(email)
                                            .setUserName(name);
                                } else {
                                    String url = dataObject.optString("avatarUrl");
                                    String name = dataObject.optString("name");
                                    userInfo.setUserFacePath(url).setUserName(name);
                                }
                                // Cached before the callbacks, so a throwing callback still leaves
                                // the user stored.
                                sessionStore.setUser(userInfo);
                                callback.onUserInfo(userInfo);
                                // onUserJson follows onUserInfo only when convert2Json returns
                                // non-null; if onUserInfo throws, the catch reports "-1" instead.
                                JSONObject json = userInfo.convert2Json();
                                if (json != null) {
                                    callback.onUserJson(json.toString());
                                }
                            }
                        } else {
                            callback.onError(code);
                        }
                    } catch (Exception e) {
                        LogUtils.errorWithThrowable(TAG, e, "getUserInfo onSuccess");
                        try {
                            callback.onError("-1");
                        } catch (RemoteException remoteException) {
                            LogUtils.errorWithThrowable(TAG, remoteException, "getUserInfo onServerError");
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.errorWithThrowable(TAG, e, "getUserInfo onError");
                    try {
                        // Same LoginException handling as login(): "CD004028" plus a logout notice
                        // to the core.
                        callback.onError(e instanceof LoginException ? "CD004028" : e.getMessage());
                        if (e instanceof LoginException) {
                            sendLogoutToCore();
                        }
                    } catch (RemoteException remoteException) {
                        LogUtils.errorWithThrowable(TAG, remoteException, "getUserInfo onServerError");
                    }
                }
            });
            Request2 request = builder.build();
            LogUtils.debug(TAG, "request %s", request);
            RequestExecutor executor = RequestExecutor.getInstance();
            executor.execute(request);
        }
    }

    /**
     * Unlike the other entry points, a null callback is accepted here; the server call still runs
     * and the core is still told on success.
     */
    @Override
    public void loginOut(LogoutCallback callback) {
        Token tokenBean = sessionStore.getToken();
        if (tokenBean == null || TextUtils.isEmpty(tokenBean.getToken())) {
            LogUtils.error(TAG, "token is empty %s", tokenBean);
            if (callback != null) {
                try {
                    callback.onError("token is empty");
                } catch (RemoteException error) {
                    LogUtils.errorWithThrowable(TAG, error, "onLogoutFailure");
                }
            }
            return;
        }

        // Only the device id goes in the query; the token travels in the header.
        StringBuilder urlBuilder = new StringBuilder(ApiUrls.LOGOUT_URL).append("cid=").append(DeviceId.instance.getUniqueId());

        RequestOptions opt = RequestOptions.createDefault();
        opt.putHeader(useDtf ? "D-T-F" : "Authorization", tokenBean.getToken());
        RequestBuilder builder = new Request2.Builder();
        builder.setMethod("GET");
        builder.setUrl(urlBuilder.toString());
        builder.setHeaders(opt);
        builder.setCallback(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.debug(TAG, "loginOut success %s", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // "CD004028" counts as logged out too, so in both cases the caller gets
                    // onSuccess and the core gets the logout notice. This method does not change
                    // the token in sessionStore.
                    if ("0".equals(code) || "CD004028".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        sendLogoutToCore();
                    } else {
                        if (callback != null) {
                            callback.onError(code);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG, e, "loginOut onSuccess");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // With a null callback a failure does nothing, not even the core logout notice on
                // LoginException.
                if (callback != null) {
                    try {
                        callback.onError(e instanceof LoginException ? "CD004028" : e.getMessage());
                        if (e instanceof LoginException) {
                            sendLogoutToCore();
                        }
                    } catch (RemoteException error) {
                        LogUtils.errorWithThrowable(TAG, e, "loginOut onError");
                    }
                }
            }
        });
        Request2 request = builder.build();
        RequestExecutor executor = RequestExecutor.getInstance();
        executor.execute(request);
    }

    /**
     * Logs in with an email and verification code through a POST and shares parseLoginResult with
     * authenticate().
     */
    @Override
    public void loginWithCredentials(String email, String code, String appKey, String packageName, LoginResultCallback callback) {
        LogUtils.debug(TAG, "getAccountLoginResult %s", email);
        final int callingUid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", callingUid);
        if (callingUid >= Process.FIRST_APPLICATION_UID) {
            packageName = context.getPackageManager().getNameForUid(callingUid);
        }
        // An empty package name returns without notifying the callback.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        final String appSign = DeviceUtils.getAppSign(context, packageName);

        LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n", packageName, appSign, appKey);

        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("email", email);
        mapParam.put("verifyCode", code);
        mapParam.put("cid", DeviceId.instance.getUniqueId());
        mapParam.put("appKey", appKey);
        mapParam.put("appSign", appSign);
        mapParam.put("packageName", packageName);
        mapParam.put("supdCode", ToggleHelper.isTopwayEnabled() ? "TOPWAY" : "other");
        mapParam.put("plat", Build.MODEL);
        // 日志中不输出验证码
        Map<String, Object> logParam = new HashMap<>(mapParam);
        logParam.remove("verifyCode");
        LogUtils.debug(TAG, "login param %s", new JSONObject(logParam));

        RequestBuilder builder = new Request2.Builder();
        builder.setMethod("POST");
        builder.setUrl(ApiUrls.ACCOUNT_LOGIN_URL);
        builder.setBody(new JSONObject(mapParam));
        builder.setShouldCache(true);
        builder.setCallback(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug(TAG, "getAccountLoginResult %s", response);
                parseLoginResult(response, callback);
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    // The exception message is reported and the stored token is left as it was.
                    callback.onError(e.getMessage());
                } catch (RemoteException remoteException) {
                    LogUtils.errorWithThrowable(TAG, e, "getAccountLoginResult onError");
                }
            }
        });
        Request2 request = builder.build();
        RequestExecutor executor = RequestExecutor.getInstance();
        executor.execute(request);
    }

    /**
     * Asks the server to send a verification code to the email; the callback learns only whether
     * sending succeeded, with the server code on failure.
     */
    @Override
    public void setAuthListener(String email, VerificationCodeCallback callback) {
        LogUtils.debug(TAG, "getVerificationCode %s", email);
        RequestBuilder builder = new Request2.Builder();
        builder.setMethod("GET");
        // Builds VERIFICATION_CODE_URL followed by "email=" and the address.
        builder.setUrl(new StringBuilder(ApiUrls.VERIFICATION_CODE_URL).append("email").append("=").append(email).toString());
        builder.setShouldCache(true);
        builder.setCallback(new Callback2<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    LogUtils.debug(TAG, "getVerificationCode success %s", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onCodeSent();
                        }
                    } else {
                        if (callback != null) {
                            callback.onCodeError(code);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.errorWithThrowable(TAG, e, "getVerificationCode onSuccess");
                }
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.errorWithThrowable(TAG, e, "getVerificationCode onError");
                try {
                    callback.onCodeError(e.getMessage());
                } catch (RemoteException error) {
                    LogUtils.errorWithThrowable(TAG, error, "getVerificationCode onError");
                }
            }
        });
        Request2 request = builder.build();
        RequestExecutor executor = RequestExecutor.getInstance();
        executor.execute(request);
    }

    /**
     * Merges a token and user reported by another caller into the cache, keeps whichever token has
     * the later tokenTime and forwards it to the core. It is synchronized so two concurrent merges
     * cannot both read the old token and then overwrite each other.
     */
    @Override
    public synchronized void syncData(UserBean user, Token token) {
        Token latestToken = null;
        if (token != null) {
            latestToken = sessionStore.getToken();
            long tokenTime = token.getTokenTime();
            if (LogUtils.enabled) {
                LogUtils.debug(TAG, "compareTokenTime this %s %s", context.getPackageName(), latestToken);
                LogUtils.debug(TAG, "compareTokenTime other %s %s", context.getPackageManager().getNameForUid(Binder.getCallingUid()), token);
            }
            // Only a strictly later time wins: with a stored tokenTime of 1000, an incoming 1000
            // is ignored and 1500 replaces it; a missing stored token is always replaced.
            if ((latestToken == null) || (tokenTime > latestToken.getTokenTime())) {
                LogUtils.debug(TAG, "new token %s", token);
                sessionStore.setToken(token);
                // token 为空时不更新用户信息
                if (!TextUtils.isEmpty(token.getToken())) {
                    sessionStore.setUser(user);
                }
                // The winner is forwarded below; when the incoming token is older the stored one
                // is forwarded instead.
                latestToken = token;
            } else {
                LogUtils.debug(TAG, "no new token");
            }
        }
        // With a null token argument latestToken stays null, so nothing is forwarded and the user
        // argument is ignored.
        syncTokenToCore(latestToken);
    }

    /**
     * 往TwCore 写入token
     *
     * @param curToken 当前最新token
     */
    private void syncTokenToCore(Token curToken) {
        // Tokens are compared by token and refresh-token strings only, so a token with a new
        // tokenTime but identical strings is not resent.
        try {
            LogUtils.debug(TAG, "last send2TWCore %s", cachedToken);
            LogUtils.debug(TAG, "send2TWCore %s", curToken);
            if (curToken == null) return;

            if (cachedToken != null && TextUtils.equals(cachedToken.getToken(), curToken.getToken())
                    && TextUtils.equals(cachedToken.getRefreshToken(), curToken.getRefreshToken())
            ) {
                // token没有更新，直接返回
            } else {
                LogUtils.debug(TAG, "last sync token null or different, need to send");
                if (twCoreBridge != null) {
                    twCoreBridge.sendToken(curToken);
                }
                // Recorded even when the bridge is null, so after onDestroy() the same token is
                // not tried again.
                cachedToken = curToken;
            }
        } catch (Exception error) {
            // On any error the token is sent once more, and cachedToken is left as it was.
            LogUtils.errorWithThrowable(TAG, error, "send2TWCore");
            if (twCoreBridge != null) {
                twCoreBridge.sendToken(curToken);
            }
        }
    }
}
