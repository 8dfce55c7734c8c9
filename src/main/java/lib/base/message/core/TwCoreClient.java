/*
 * Keeps one process-wide binding to the com.tw.core service and hands its messenger to callers
 * once it exists. register answers at once when a messenger is already held. Otherwise it queues
 * the callback and binds the first time; onServiceConnected then empties the queue. The waiting
 * list, the messenger and the bound flag are guarded by the instance lock. Queued callbacks run
 * after that lock is released.
 */
package lib.base.message.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messenger client of the head unit's com.tw.core service (com.tw.core.model.MainService). Callers
 * are told once it is connected; on a unit without com.tw.core nothing is sent and nobody is told.
 */
public class TwCoreClient {
    private static final String TAG = "TwCoreClient";
    private static final ComponentName CORE_SERVICE =
            new ComponentName("com.tw.core", "com.tw.core.model.MainService");
    private static final TwCoreClient INSTANCE = new TwCoreClient();

    private final List<TwCoreConnectionCallback> waiting = new ArrayList<>();
    private TwCoreMessenger messenger;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // With a null binder the queue is still emptied, but no callback runs.
            TwCoreMessenger connected = service == null ? null : new TwCoreMessenger(new Messenger(service));
            List<TwCoreConnectionCallback> callbacks;
            synchronized (TwCoreClient.this) {
                messenger = connected;
                // Copying and clearing under the lock, then calling out after releasing it, keeps
                // a callback that registers again from changing the list being iterated.
                callbacks = new ArrayList<>(waiting);
                waiting.clear();
            }
            if (connected != null) {
                for (TwCoreConnectionCallback callback : callbacks) {
                    callback.onConnected(connected);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (TwCoreClient.this) {
                // Only the messenger is cleared and bound stays true. A later register therefore
                // queues its callback without binding again and waits for onServiceConnected.
                messenger = null;
            }
        }
    };

    public static TwCoreClient getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, TwCoreConnectionCallback callback) {
        if (messenger != null) {
            // This callback runs while the instance lock is held, unlike the queued ones delivered
            // from onServiceConnected.
            callback.onConnected(messenger);
            return;
        }
        waiting.add(callback);
        if (!bound) {
            // The application context is used so the binding does not depend on the lifetime of
            // the context passed in.
            bound = context.getApplicationContext().bindService(
                    new Intent().setComponent(CORE_SERVICE), connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                LogUtils.error(TAG, "com.tw.core is not available");
                // When binding fails, the queued callbacks are dropped and bound stays false, so
                // the next register tries to bind again.
                waiting.clear();
            }
        }
    }

    public synchronized void unregister(Context context) {
        if (bound) {
            context.getApplicationContext().unbindService(connection);
        }
        // Resetting all three fields lets a later register bind afresh.
        bound = false;
        messenger = null;
        waiting.clear();
    }
}
