/*
 * Process-wide singleton that relays connectivity changes to registered listeners. Adding a
 * listener registers a broadcast receiver for CONNECTIVITY_ACTION on the application if none is
 * registered, and removing the last listener unregisters it. Each broadcast re-reads the
 * connection state through CommonUtil and passes it to every listener.
 */
package com.quamedex.carassistant.car.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quamedex.carassistant.car.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    public interface NetworkListener {
        void onNetworkChanged(boolean isNetworkConnected);
    }

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile NetworkMonitor instance;
    private List<NetworkListener> listeners;

    /**
     * Keeps register and unregister idempotent; unregistering a receiver that is not registered
     * throws IllegalArgumentException.
     */
    private boolean registered;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                notifyListeners(CommonUtil.isNetworkConnected(AppApplication.instance));
            }
        }
    };

    private NetworkMonitor() {
    }

    private void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppApplication.instance.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    private void unregister() {
        if (registered) {
            AppApplication.instance.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * ArrayList.remove drops only the first occurrence, so a listener added twice must be removed
     * twice before the receiver is released.
     */
    public void removeListener(NetworkListener listener) {
        if (null != listener && null != listeners) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                unregister();
            }
        }
    }

    /**
     * Duplicates are kept and each entry is notified separately; a null listener returns before
     * anything is registered.
     */
    public void addListener(NetworkListener listener) {
        if (null == listener) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        register();
    }

    private void notifyListeners(boolean network) {
        if (null == listeners) {
            return;
        }
        // A copy, so a listener may remove itself from within its callback.
        final List<NetworkListener> snapshot = new ArrayList<>(listeners);
        final int count = snapshot.size();
        NetworkListener listener;
        for (int i = 0; i < count; i++) {
            listener = snapshot.get(i);
            if (null != listener) {
                listener.onNetworkChanged(network);
            }
        }
    }
}
