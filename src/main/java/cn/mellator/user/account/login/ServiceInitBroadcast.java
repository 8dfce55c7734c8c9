/*
 * Sends and receives a "service init" broadcast that carries the sender's package name. A single
 * instance is shared across the process. Its constructor registers the receiver at once, keeping
 * the context from the first getInstance call. Each matching broadcast goes to the one listener;
 * setListener replaces any earlier listener.
 */
package cn.mellator.user.account.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import app.util.LogUtils;

public class ServiceInitBroadcast {
    private static final String TAG = "ServiceInitBroadcast";
    private static final String ACTION_SERVICE_INIT = "cn.mellator.account.SERVICE_INIT";
    private static final String EXTRA_PACKAGE_NAME = "packageName";

    private ServiceInitListener listener;
    private Context context;

    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile ServiceInitBroadcast instance;

    public ServiceInitBroadcast(Context context) {
        this.context = context;
        // Other apps send it, so from Android 13 the receiver is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(serviceInitReceiver,
                    new IntentFilter(ACTION_SERVICE_INIT), Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(serviceInitReceiver,
                    new IntentFilter(ACTION_SERVICE_INIT));
        }
    }

    public static ServiceInitBroadcast getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceInitBroadcast.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts from later calls are
                    // ignored.
                    instance = new ServiceInitBroadcast(context);
                }
            }
        }
        return instance;
    }

    public void setListener(ServiceInitListener listener) {
        this.listener = listener;
    }

    private final BroadcastReceiver serviceInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug(TAG, "onReceive %s", intent.getAction());
            // The broadcast is dropped while no listener is set.
            if (TextUtils.equals(intent.getAction(), ACTION_SERVICE_INIT) && listener != null) {
                listener.onServiceInit(intent);
            }
        }
    };

    /**
     * 广播服务初始化，携带本应用包名
     */
    public void broadcastServiceInit() {
        LogUtils.debug(TAG, "broadcastServiceInit");
        Intent intent = new Intent(ACTION_SERVICE_INIT);
        // The receiver gets this package name in the "packageName" extra.
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }
}
