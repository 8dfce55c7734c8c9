/*
 * Keeps one process-wide entry point for the account SDK. initWithStorage picks the domestic or
 * overseas region, resolves domain names from config and user properties, and switches which
 * account service component is enabled. It then sets up request authentication and API storage,
 * creates a LoginClient and starts authentication. The result of that start sets sdkReady, which
 * isInitialized checks before requestUserInfo and setStateListener pass calls on to the client.
 * The token, user, login and requestAuth methods read accountService directly, so init must have
 * created it first.
 */
package app.account;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.mellator.user.account.AccountConfig;
import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.account.AccountService;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.account.login.LoginClient;
import cn.mellator.user.account.login.ServiceInitBroadcast;
import cn.mellator.user.account.login.ServiceIntentResolver;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.view.LoginActivity;
import cn.mellator.user.view.LogoutActivity;

import app.account.sdk.api.AccountStorage;
import app.account.sdk.api.ApiUrls;
import app.account.sdk.api.OsStorage;
import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.network.TokenAuthenticator;
import app.request.RequestExecutor;
import app.login.track.LoginTrackReporter;
import app.login.track.LoginTrackTask;
import app.common.util.FileUtil;
import app.common.util.RegionUtil;
import app.common.util.ScreenAdapter;

import app.util.LogUtils;

import java.util.List;

public class AccountManager {
    /**
     * Volatile so that a thread seeing a non-null value in getInstance's unlocked check also sees
     * a fully constructed object.
     */
    private static volatile AccountManager instance;

    private String domainName;
    private String osDomainName;
    private Application application;
    private LoginClient accountService;
    private AccountConfig config;

    /**
     * Copied from the region during init; it selects OS storage for API URLs and the alternate
     * login screen.
     */
    private boolean useOsAccount;

    /**
     * Only the startAuth callback writes this: true after success, false after failure.
     */
    private boolean sdkReady;

    private LoginTrackTask trackTask;

    private AccountManager() {
    }


    /**
     * 单例模式
     */
    public static AccountManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public static AccountManager get() {
        return getInstance();
    }

    public Token getToken() {
        return accountService.getToken();
    }

    public UserBean getUserInfo() {
        return accountService.getCachedUser();
    }


    public AccountConfig getConfig() {
        return config;
    }


    public LoginClient getAccountService() {
        return accountService;
    }

    /**
     * 启动登录
     */
    public void login() {
        // A non-empty token string counts as logged in and opens the logout screen; a null token
        // or an empty string leads to one of the login screens.
        Token token = getToken();
        // 是否登录
        if (token != null && !TextUtils.isEmpty(token.getToken())) {
            LogoutActivity.start(application);
        } else {
            if (useOsAccount) {
                LoginActivity.startAlternate(application);
            } else {
                LoginActivity.start(application);
            }
        }
    }

    /**
     * 是否已登录
     */
    public boolean isLoggedIn() {
        Token token = accountService.getToken();
        return token != null && !TextUtils.isEmpty(token.getToken());
    }

    public void init(Application applicationContext, String id, AccountConfig config, AuthCallback callback) {
        initWithStorage(applicationContext, id, config, null, callback);
    }

    /**
     * 扩展可定制埋点，taskImpl 可不传，默认使用 LoginTrackReporter
     */
    public void initWithStorage(Application applicationContext, String id, AccountConfig config, LoginTrackTask taskImpl, AuthCallback callback) {

        // If an earlier init already succeeded, the caller is told at once; the method does not
        // return here, so the full initialization below runs again and startAuth's result reaches
        // the callback too.
        if (sdkReady && callback != null) {
            callback.onSuccess();
        }
        if (applicationContext == null) {
            throw new IllegalArgumentException("context must have");
        }
        if (config == null) {
            throw new IllegalArgumentException("config must have");
        }
        // A negative mode leaves the region as it is; otherwise 1 selects overseas and any other
        // non-negative value selects domestic, e.g. mode 0 gives setOverseas(false).
        int mode = config.getMode();
        if (mode >= 0) {
            RegionUtil.setOverseas(mode == 1);
        }

        this.application = applicationContext;
        // 适配
        ScreenAdapter.getInstance().init(applicationContext);

        // 初始化埋点
        boolean overseas = RegionUtil.isOverseas(applicationContext);
        // A tracker supplied by the caller wins; with null, the default reporter is built for this
        // package and region.
        trackTask = taskImpl;
        if (trackTask == null) {
            trackTask = new LoginTrackReporter(applicationContext, applicationContext.getPackageName(), overseas);
        }

        domainName = config.getDomainName();
        osDomainName = config.getOsDomainName();
        // Needs domainName or osDomainName. If both are null this throws, but application, the screen
        // adapter and tracking have already been set.
        if (domainName != null || osDomainName != null) {

            if (config.isEnabled()) {
                // keys listed here are not overridden by the user properties
                List<String> fixedKeys = config.getFixedProperties();
                // With fixedKeys null all three keys may be overridden. For example, fixedKeys =
                // [DOMAIN_NAME] keeps the configured domainName while LOG and OS_DOMAIN_NAME still
                // come from user properties. parseBoolean gives true only for "true" in any letter
                // case.
                if (fixedKeys == null || !fixedKeys.contains("LOG")) {
                    LogUtils.enabled = Boolean.parseBoolean(FileUtil.getUserProperty("LOG", "false"));
                }
                if (fixedKeys == null || !fixedKeys.contains("DOMAIN_NAME")) {
                    domainName = FileUtil.getUserProperty("DOMAIN_NAME", domainName);
                }
                if (fixedKeys == null || !fixedKeys.contains("OS_DOMAIN_NAME")) {
                    osDomainName = FileUtil.getUserProperty("OS_DOMAIN_NAME", osDomainName);
                }
            }
            // Runs after the domain overrides and before the client is built, so the matching
            // service component is already enabled when startAuth runs.
            updateServiceState(applicationContext);

            AccountManager2 manager = AccountManager2.getInstance(applicationContext, RegionUtil.getRegion());
            // Requests made through the shared RequestExecutor from here on get a
            // TokenAuthenticator built on the AccountManager2 for the current region.
            RequestExecutor.getInstance().setAuthenticator(new TokenAuthenticator(manager, RegionUtil.getRegion()));
            useOsAccount = overseas;

            // Only one domain is used: osDomainName when overseas, domainName otherwise.
            ApiUrls.setStorage(useOsAccount ? new OsStorage(osDomainName) : new AccountStorage(domainName));

            Log.i("AccountManager", "LOG " + LogUtils.enabled + " DOMAIN " + domainName + " OS_DOMAIN " + osDomainName);

            // The client is created once; a later init keeps the first client with its original
            // overseas flag and id, while config is replaced.
            if (accountService == null) {
                accountService = new LoginClient(applicationContext, overseas, new ServiceIntentResolver(), trackTask, id);
            }
            this.config = config;

            // Calls guarded by isInitialized do nothing until this onSuccess has run.
            accountService.startAuth(id, new AuthCallback() {
                @Override
                public void onSuccess() {
                    sdkReady = true;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure(String errorCode, String reason) {
                    sdkReady = false;
                    if (callback != null) {
                        callback.onFailure(errorCode, reason);
                    }
                }
            });
        } else {
            throw new IllegalArgumentException("domainName must have");
        }
    }

    /**
     * Leaves one of the two service components enabled: overseas enables OsAccountService and
     * disables AccountService, and domestic does the reverse. DONT_KILL_APP keeps the running
     * process alive across the change.
     */
    private void updateServiceState(Application context) {
        boolean overseas = RegionUtil.isOverseas(context);

        ComponentName disableTargetService;
        ComponentName enableTargetService;

        if (overseas) {
            disableTargetService = new ComponentName(context, AccountService.class);
            enableTargetService = new ComponentName(context, OsAccountService.class);
        } else {
            disableTargetService = new ComponentName(context, OsAccountService.class);
            enableTargetService = new ComponentName(context, AccountService.class);
        }
        LogUtils.debug("AccountManager", "disableTargetService %s", disableTargetService);
        LogUtils.debug("AccountManager", "enableTargetService %s", enableTargetService);
        context.getPackageManager().setComponentEnabledSetting(disableTargetService, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        context.getPackageManager().setComponentEnabledSetting(enableTargetService, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // Reads the application field rather than the parameter, so initWithStorage must assign it
        // before calling this method.
        ServiceInitBroadcast.getInstance(application).broadcastServiceInit();
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo(LoginResultCallback callback) {
        // Before auth succeeds this returns without ever calling the callback; isInitialized logs
        // the error.
        if (!isInitialized()) {
            return;
        }
        accountService.getUserInfo(callback);
    }

    /**
     * 请求授权
     */
    public void requestAuth(AuthRequest request) {
        // Passes the request to the client's refreshToken without consulting sdkReady, unlike
        // requestUserInfo.
        accountService.refreshToken(request);
    }


    /**
     * 登录态监听 可在后台接收登录登出请求
     */
    public void setStateListener(LoginListener listener) {
        // A listener passed in before auth succeeds is dropped, not queued, so call this after
        // init reports success.
        if (!isInitialized()) {
            return;
        }
        accountService.addLoginListener(listener);
    }


    public boolean isInitialized() {
        if (sdkReady) {
            return true;
        }
        LogUtils.error("AccountManager", "sdk not init");
        return false;
    }

    /**
     * Receives the startAuth outcome that initWithStorage passes on; onFailure carries the error
     * code and reason unchanged.
     */
    public interface AuthCallback {
        void onSuccess();

        void onFailure(String errorCode, String reason);
    }
}
