/*
 * Exposes a Messenger binder so bound clients can send Message objects; each one is logged and
 * passed, with the service as context, to the EmqClient singleton.
 */
package com.quamedex.messenger.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import lib.common.messenger.EmqClient;

public class MessengerService extends Service {

    private Messenger messenger;

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, which Android calls before onBind; the no-argument Handler
        // constructor ties message handling to the main thread that runs onCreate.
        messenger = new Messenger(new IncomingHandler(this, EmqClient.getInstance()));
    }

    static class IncomingHandler extends Handler {

        private Context context;
        private EmqClient dispatcher;

        public IncomingHandler(Context context, EmqClient dispatcher) {
            this.dispatcher = dispatcher;
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("MessengerService", "handleMessage " + msg);
            dispatcher.handle(context, msg);
        }
    }
}
