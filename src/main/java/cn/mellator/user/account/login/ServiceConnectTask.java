/*
 * Keeps one binding to a remote account service chosen by an IntentResolver, and moves to another
 * candidate when a bind times out, the binder dies or a package is rebound too often. run() starts
 * the first bindService, which asks the resolver for an intent, skips packages already connected,
 * unbinds the old service, binds the new one and sets a 3 s timeout. On its own "connect_thread",
 * the timeout marks that package abnormal while it binds again. onServiceConnected cancels the
 * timeout and clears the abnormal list after 60 s of stable connection. The lock guards all of
 * this shared state.
 */
package cn.mellator.user.account.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.account.RemoteAccountService;

import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

class ServiceConnectTask implements Runnable {

    private static final String TAG = "ServiceConnectTask";
    /**
     * Carries the timed-out package name in msg.obj.
     */
    private static final int BIND_SERVICE_TIME_OUT = 34;
    /**
     * Sent 60 s after a connection; empties the abnormal list.
     */
    private static final int CLEAR_ABNORMAL_CONNECT_LIST = 51;

    /**
     * Counts binds to the same package that come within 4 s of the bind before. It resets on a
     * longer gap, on a different package or after reaching 5.
     */
    private int abnormalBindCount = 0;
    private String lastPackageName;
    private long lastBindTime = 0;
    /**
     * This list object is passed to bindRule before each resolve, so the resolver can avoid these
     * packages.
     */
    private final List<String> abnormalPackages =
            new ArrayList<>();

    /**
     * Guards the connection fields, the abnormal list and the handler messages, which the connect
     * thread, the binder callbacks and outside callers all touch.
     */
    private final Object lock = new Object();
    private boolean isBound;
    private String connectedPackageName;
    private RemoteAccountService remoteService;

    private final Handler handler;
    private final Context context;
    private final IntentResolver bindRule;
    private final ServiceConnectCallback callback;

    public ServiceConnectTask(Context context, IntentResolver rule, ServiceConnectCallback callback) {
        this.context = context;
        this.bindRule = rule;
        this.callback = callback;
        HandlerThread connectThread = new HandlerThread("connect_thread");
        connectThread.start();
        this.handler = new Handler(connectThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                synchronized (lock) {
                    if (msg.what == BIND_SERVICE_TIME_OUT) {
                        LogUtils.debug(TAG, "BIND_SERVICE_TIME_OUT bind service time out");
                        String abnormalPackageName = (String) msg.obj;
                        // The package counts as abnormal only while it is being rebound. remove()
                        // drops one copy, so a copy that checkBindFrequency adds during the rebind
                        // stays in the list.
                        abnormalPackages.add(abnormalPackageName);
                        bindService();
                        abnormalPackages.remove(abnormalPackageName);
                    } else if (msg.what == CLEAR_ABNORMAL_CONNECT_LIST) {
                        if (LogUtils.enabled) {
                            LogUtils.debug(TAG, "clear abnormal package list size %s", abnormalPackages.size());
                            for (String abnormalPackageName : abnormalPackages) {
                                LogUtils.debug(TAG, "abnormalPackageName %s", abnormalPackageName);
                            }
                        }
                        abnormalPackages.clear();
                    }
                }
            }
        };
    }

    @Override
    public void run() {
        // run() fails with IllegalStateException when no resolver was given.
        if (this.bindRule == null) {
            throw new IllegalStateException("service bind need rule");
        }
        bindService();
    }

    private void bindService() {
        synchronized (lock) {
            // 移除绑定定时超时的任务
            handler.removeMessages(BIND_SERVICE_TIME_OUT);
            LogUtils.debug(TAG, "remove BIND_SERVICE_TIME_OUT message %s", handler);
            bindRule.setAbnormalPackages(abnormalPackages);
            Intent serviceIntent = bindRule.resolveIntent(context);
            LogUtils.debug(TAG, "want to bind intent %s", serviceIntent);
            LogUtils.debug(TAG, "mConnectBindPackageName %s", connectedPackageName);
            if (serviceIntent != null && serviceIntent.getComponent() != null) {
                // The bind frequency is checked even when the target is the package already
                // connected.
                checkBindFrequency(serviceIntent.getComponent());
                // The same package is already connected, so there is no rebind and no new timeout;
                // the old timeout was removed above.
                if (TextUtils.equals(connectedPackageName, serviceIntent.getComponent().getPackageName())) {
                    LogUtils.debug(TAG, "target service == current service");
                    return;
                }
                // Drops the old connection first; unbindService also reports onBinderDied to the
                // callback.
                unbindService();
                // True means only that the bind was accepted; the binder arrives later in
                // onServiceConnected.
                isBound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
                LogUtils.debug(TAG, "bind new service %s", isBound);
                if (!isBound) {
                    bindService();
                }
                // 绑定服务三秒之后如果没有绑定成功，那么就重新绑定新服务
                Message timeOutMsg = Message.obtain();
                timeOutMsg.what = BIND_SERVICE_TIME_OUT;
                // The timeout handler reads this package name to know which package to mark
                // abnormal.
                timeOutMsg.obj = serviceIntent.getComponent().getPackageName();
                handler.sendMessageDelayed(timeOutMsg, 3000);
                LogUtils.debug(TAG, "send BIND_SERVICE_TIME_OUT message %s", handler);
            } else {
                // When the resolver gives no intent or no component, the callback gets
                // onBindResult(false).
                if (callback != null) {
                    callback.onBindResult(false);
                }
            }
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (lock) {
                // 移除绑定定时超时的任务
                handler.removeMessages(CLEAR_ABNORMAL_CONNECT_LIST);
                handler.removeMessages(BIND_SERVICE_TIME_OUT);
                LogUtils.debug(TAG, "remove BIND_SERVICE_TIME_OUT message %s", handler);
                connectedPackageName = name.getPackageName();
                LogUtils.debug(TAG, "onServiceConnected %s", connectedPackageName);
                remoteService = RemoteAccountService.Stub.asInterface(service);
                try {
                    // If the remote process dies, deathRecipient clears the state and binds again.
                    service.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    LogUtils.errorWithThrowable(TAG, e, "linkToDeath");
                }
                if (callback != null) {
                    callback.onServiceBound(name, service, remoteService);
                }
            }
            // 60s没有闪断就清除异常的服务包名list
            handler.sendEmptyMessageDelayed(CLEAR_ABNORMAL_CONNECT_LIST, 60 * 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect is only passed on to the callback; the state stays as it is and no
            // rebind starts here.
            LogUtils.error(TAG, "onServiceDisconnected %s", name.getPackageName());
            synchronized (lock) {
                if (callback != null) {
                    callback.onServiceDisconnected(name);
                }
            }
        }
    };

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.error(TAG, "binderDied");
            synchronized (lock) {
                resetConnection();
                if (callback != null) {
                    callback.onBinderDied();
                }
            }
            // Runs outside the block above; bindService takes the lock itself.
            bindService();
        }
    };

    /**
     * Both callers in this code call it while holding the lock.
     */
    private void resetConnection() {
        remoteService = null;
        connectedPackageName = null;
        isBound = false;
    }

    /**
     * Example: binding the same package six times in a row, each within 4 s of the last, raises
     * the count to 1, 2, 3, 4, then 5. At 5 the package joins abnormalPackages and the count goes
     * back to 0.
     */
    private void checkBindFrequency(ComponentName service) {
        LogUtils.error(TAG, "last check service %s， current want to bind service %s", lastPackageName, service.getPackageName());
        if (TextUtils.equals(service.getPackageName(), lastPackageName)) {
            LogUtils.error(TAG, "同个服务时间差 %s", System.currentTimeMillis() - lastBindTime);
            if (System.currentTimeMillis() - lastBindTime <= 4000) {
                abnormalBindCount++;
                Log.e(TAG, "bind service abnormal " + abnormalBindCount + " times");
                if (abnormalBindCount >= 5) {
                    Log.e(TAG, "4s bind service 5 times !!!");
                    abnormalPackages.add(service.getPackageName());
                    abnormalBindCount = 0;
                }
            } else {
                LogUtils.debug(TAG, "normal bind");
                abnormalBindCount = 0;
            }
        } else {
            LogUtils.debug(TAG, "normal bind");
            abnormalBindCount = 0;
        }
        lastPackageName = service.getPackageName();
        lastBindTime = System.currentTimeMillis();
    }

    /**
     * Also called before each new bind; isBound decides whether the system unbind is needed.
     */
    public void unbindService() {
        LogUtils.debug(TAG, "unBindService %s bind state %s", connectedPackageName, isBound);
        synchronized (lock) {
            if (isBound) {
                if (remoteService != null) {
                    // Unlinks so the old binder's death no longer starts a rebind.
                    remoteService.asBinder().unlinkToDeath(deathRecipient, 0);
                }
                context.unbindService(connection);
            }
            resetConnection();
            if (callback != null) {
                callback.onBinderDied();
            }
        }
    }

    /**
     * Gets bind and death events, and onBindResult(false) when no service can be resolved.
     */
    interface ServiceConnectCallback {
        void onServiceBound(ComponentName name, IBinder service, RemoteAccountService remote);

        void onServiceDisconnected(ComponentName name);

        void onBinderDied();

        void onBindResult(boolean binding);
    }
}
