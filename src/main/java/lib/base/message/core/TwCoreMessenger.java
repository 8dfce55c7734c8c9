/*
 * Wraps the service's Messenger. Only code in this package can create one, because the constructor
 * is package-private.
 */
package lib.base.message.core;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util.LogUtils;

/**
 * Sends messages to the com.tw.core service; replies, if a handler is given, come to that handler.
 */
public class TwCoreMessenger {
    private final Messenger messenger;

    TwCoreMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public void sendMessage(Message message, Handler replyHandler) {
        if (replyHandler != null) {
            // replyTo routes the service's answers to replyHandler's thread.
            message.replyTo = new Messenger(replyHandler);
        }
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            // A failed send is logged with message.what and not rethrown, so the caller gets no
            // signal of it.
            LogUtils.errorWithThrowable("TwCoreMessenger", e, "send %s", message.what);
        }
    }
}
