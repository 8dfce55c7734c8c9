/*
 * Connects the app to the account service and routes every account call through a client object.
 * The constructor picks a ServiceLoginClient when this process is the service and a
 * LocalLoginClient otherwise. It also prepares a ServiceConnectTask, listens for the service-init
 * broadcast and registers a connectivity receiver. When that broadcast arrives, the connector runs
 * on a pool thread. On binding, the remote is handed to the client, login listeners are
 * registered, cached data is synced and the pending startAuth callback succeeds. Binder death
 * clears the remote, and delegated calls then do nothing until the next bind.
 */
package cn.mellator.user.account.login;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import app.account.AccountManager;
import app.account.LoginListener;
import app.account.RemoteAccountService;
import app.login.track.LoginTrackTask;
import app.util.LogUtils;
import app.util.NetworkUtils;

import cn.mellator.user.account.AccountManager2;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

import app.account.core.request.AuthRequest;
import app.account.core.request.LoginResultCallback;
import app.account.core.request.LogoutCallback;
import app.account.core.request.QrCodeCallback;
import app.account.core.request.VerificationCodeCallback;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginClient implements ServiceInitListener {

    private Context context;
    private ServiceConnectTask connector; //连接服务的工具
    private IntentResolver resolver; //Intent resolver
    private LoginTrackTask loginTrackTask;
    private AccountManager2 accountManager; //账户管理对象
    private LocalLoginClient clientImpl;

    /**
     * This flag selects the client type and the AccountManager2 mode (1 when true, 0 when false).
     * It also decides whether connectivity changes start loginTrackTask.
     */
    private boolean isService;
    private RemoteAccountService remoteService; //账户服务 Binder对象
    /**
     * Listeners already registered with the service are held here so they can be registered again
     * with a newly bound service.
     */
    private final RemoteCallbackList<LoginListener> loginListeners = new RemoteCallbackList<LoginListener>();

    /**
     * The callback is set by startAuth and cleared by finishPending, so each one fires at most
     * once.
     */
    private AccountManager.AuthCallback pendingCallback; //登录认证回调

    public LoginClient(Context context, boolean isService, IntentResolver resolver,
            LoginTrackTask loginTrackTask, String appKey) {
        this.context = context;
        this.resolver = resolver;
        this.loginTrackTask = loginTrackTask;

        this.isService = isService;
        this.accountManager = AccountManager2.getInstance(this.context,
                isService ? 1 : 0);
        if (isService) {
            clientImpl = new ServiceLoginClient(this.context, this.accountManager);
        } else {
            clientImpl = new LocalLoginClient(this.context, this.accountManager);
        }

        // The connector must exist before this object becomes the init listener, because
        // onServiceInit runs it.
        initConnector();
        ServiceInitBroadcast.getInstance(context).setListener(this);
        registerConnectivityReceiver();
    }

    private void initConnector() {
        connector = new ServiceConnectTask(context, resolver, new ServiceConnectTask.ServiceConnectCallback() {
            @Override
            public void onBindResult(boolean result) {
                // A failed bind fails the pending auth with code "-1", while a successful bind
                // waits for onServiceBound.
                if (!result) {
                    finishPending(false, "-1", "Not Fount Target Intent");
                }
            }

            @Override
            public void onServiceBound(ComponentName name, IBinder binder, RemoteAccountService account) {
                // Both this class and the client need the new remote before listeners are
                // registered and data is synced, since both of those steps call it.
                remoteService = account;
                clientImpl.setRemote(remoteService);
                // This comparison of the component's class name against the package name only logs
                // and has no other effect.
                if (isService == TextUtils.equals(context.getPackageName(), name.getClassName())) {
                    LogUtils.debug("LoginClient", "current pid service");
                }
                // The order matters: listeners are registered first so the service can push
                // updates, then syncData sends local state, and only then does the pending auth
                // succeed.
                notifyLoginListeners();
                clientImpl.syncData();
                finishPending(true, null, null);
            }

            @Override
            public void onBinderDied() {
                // Clearing both references turns later delegated calls into no-ops instead of
                // calls on a dead binder.
                remoteService = null;
                clientImpl.clearRemote();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * This is the default listener, registered only when no other listener is held, and it keeps
     * AccountManager2 in step with service events.
     */
    private final LoginListener.Stub loginCallback = new LoginListener.Stub() {

        @Override
        public void onLoginSuccess(Token tokenBean) {
            LogUtils.debug("LoginClient", "onLoginSuccess");
            accountManager.setToken(tokenBean);
        }

        @Override
        public void onTokenRefresh(Token token) {
            LogUtils.debug("LoginClient", "onTokenRefresh");
            accountManager.setToken(token);
        }

        @Override
        public void onError(String code, String message) {

        }

        @Override
        public void onLogout() {
            LogUtils.debug("LoginClient", "onLoginOut");
            // A logout reported by the service wipes the local account data.
            accountManager.clear();
        }

        @Override
        public void onUserJson(String user) {
            LogUtils.debug("LoginClient", "onGetUserJson %s", user);
            try {
                // The user arrives as JSON; malformed JSON is logged and the cached user stays as
                // it was.
                accountManager.setUser(UserBean.json2Bean(new JSONObject(user)));
            } catch (JSONException e) {
                LogUtils.errorWithThrowable("LoginClient", e, "onGetUserJson");
            }
        }

        @Override
        public void onUser(UserBean user) {
            LogUtils.debug("LoginClient", "onGetUser %s", user);
        }
    };

    private void notifyLoginListeners() {
        // Listeners from earlier binds are registered again with the new service; with none, the
        // built-in loginCallback is added instead, so on the first bind the count is 0 and only
        // loginCallback is registered.
        int count = loginListeners.beginBroadcast();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                LoginListener broadcastItem = loginListeners.getBroadcastItem(i);
                addLoginListener(broadcastItem);
            }
        } else {
            addLoginListener(loginCallback);
        }
        loginListeners.finishBroadcast();
    }

    /**
     * The method is synchronized so concurrent adds do not interleave, and while unbound it does
     * nothing, so the listener is neither kept nor sent.
     */
    public synchronized void addLoginListener(LoginListener listener) {
        if (remoteService != null) {
            try {
                LogUtils.debug("LoginClient", "addLoginListener %s", listener);
                // The listener is registered locally before the remote call, so it is kept for
                // later rebinds even if the remote add throws.
                loginListeners.register(listener);
                remoteService.addLoginResponse(listener);
            } catch (RemoteException exception) {
                LogUtils.errorWithThrowable("LoginClient", exception, "addLoginListener");
            }
        }
    }

    public UserBean getCachedUser() {
        return clientImpl.getCacheUser();
    }

    public LoginTrackTask getLoginTrackTask() {
        return this.loginTrackTask;
    }

    public void getUserInfo(LoginResultCallback callback) {
        clientImpl.getUserInfo(callback);
    }

    public void getVerificationCode(final String email, final VerificationCodeCallback callback) {
        clientImpl.getVerificationCode(email, callback);
    }

    public void getLoginResult(final String ticket, final LoginResultCallback callback) {
        clientImpl.getLoginResult(ticket, callback);
    }

    public void loginWithEmail(final String email, final String code,
            final LoginResultCallback callback) {
        clientImpl.loginWithEmail(email, code, callback);
    }

    public Token getToken() {
        return clientImpl.getCacheToken();
    }

    public void refreshToken(AuthRequest authRequest) {
        clientImpl.refreshToken(authRequest);
    }

    public void logout(LogoutCallback callback) {
        clientImpl.logout(callback);
    }

    public void getLoginQrCode(int loginType, QrCodeCallback callback) {
        clientImpl.getLoginQrCode(loginType, callback);
    }

    /**
     * The callback fires only from the bind callbacks, so it must be set before binding completes.
     */
    public void startAuth(String appKey, AccountManager.AuthCallback callback) {
        clientImpl.setAppKey(appKey, callback); //设置数据和监听
        this.pendingCallback = callback;
    }

    private void finishPending(boolean isSuccess, String code, String message) {
        // Reading the callback into a local and nulling the field afterwards makes a second finish
        // call do nothing.
        AccountManager.AuthCallback callback = pendingCallback;
        if (callback != null) {
            if (isSuccess) {
                callback.onSuccess();
            } else {
                callback.onFailure(code, message);
            }
            pendingCallback = null;
        }
    }

    @Override
    public void onServiceInit(Intent intent) {
        if (intent.getExtras() != null) {
            LogUtils.debug("LoginClient", "onServiceInit %s", intent.getExtras().get("packageName"));
        }
        // Binding runs off the calling thread on a new cached thread pool.
        Executors.newCachedThreadPool().execute(connector);
    }

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the service process runs loginTrackTask, and only when the device reports a
            // network connection.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && NetworkUtils.isNetworkConnected(context) && isService) { //是设备进程，并且联网成功
                LogUtils.debug("LoginClient", "current pid is service %s", context.getPackageName());
                Executors.newCachedThreadPool().execute(loginTrackTask);
            }
        }
    };

}
