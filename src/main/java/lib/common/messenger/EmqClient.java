/*
 * Routes messages between MessengerService's clients and MQTT. handle first records the sender
 * under the message id and then passes the message to the id's Dispatcher. Two SparseArrays keyed
 * by Message.what hold the dispatchers and one Relay per id; neither is locked. Nothing here
 * removes a Relay once it is created, so it stays a listener of MqttMsgManager.
 */
package lib.common.messenger;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import com.quamedex.carassistant.car.app.AppConstants;
import com.quamedex.carassistant.car.mqtt.EmqMessage;
import com.quamedex.carassistant.car.mqtt.MqttClientManager;
import com.quamedex.carassistant.car.mqtt.MqttMessageListener;
import com.quamedex.carassistant.car.mqtt.MqttMsgManager;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.messenger.server.Dispatcher;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The registry behind MessengerService. A Dispatcher registered for a message id (Message.what)
 * handles what bound clients send under that id. A client message with a replyTo also subscribes
 * that client to the MQTT messages whose msgId is the id written in four digits (1001 is "1001"):
 * MqttMsgManager's messages reach it through the id's Dispatcher, or, when none is registered, as
 * a Message with the same what whose data holds msgId, taskId and content. The MQTT messages
 * arrive on the head unit's own topic (AppConstants.deviceMessagePath and its unique id).
 * Everything runs on the main thread (MessengerService's handler, MqttMsgManager's dispatch).
 */
public class EmqClient {

    private static volatile EmqClient instance;

    private final SparseArray<Dispatcher> dispatchers = new SparseArray<>();
    private final SparseArray<Relay> relays = new SparseArray<>();

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static EmqClient getInstance() {
        if (instance == null) {
            synchronized (EmqClient.class) {
                if (instance == null) {
                    instance = new EmqClient();
                }
            }
        }
        return instance;
    }

    public void register(Dispatcher dispatcher) {
        for (int id : dispatcher.getMessageId()) {
            // A later Dispatcher that lists the same id replaces the earlier one for that id only.
            dispatchers.put(id, dispatcher);
        }
    }

    public void handle(Context context, Message msg) {
        if (msg.replyTo != null) {
            Relay relay = relays.get(msg.what);
            // The Relay, the MQTT listener and the subscription are set up only for the first
            // client of each id; later clients are just added to the set.
            if (relay == null) {
                relay = new Relay(msg.what);
                relays.put(msg.what, relay);
                MqttMsgManager.getInstance().addListener(relay);
                // The messages reach the head unit on its own topic, subscribed once MQTT connects.
                MqttClientManager.getInstance().subscribe(
                        new String[]{AppConstants.deviceMessagePath + CommonUtil.getDefaultIdentifier()},
                        new int[]{MqttClientManager.getInstance().qos});
            }
            // Messenger equality follows its binder, so a client that sends again under the same
            // id is held once.
            relay.clients.add(msg.replyTo);
        }
        // Dispatch happens for every message, with or without replyTo.
        Dispatcher dispatcher = dispatchers.get(msg.what);
        if (dispatcher != null) {
            dispatcher.handle(msg);
        }
    }

    private class Relay implements MqttMessageListener {
        private final int id;
        private final Set<Messenger> clients = new LinkedHashSet<>();

        Relay(int id) {
            this.id = id;
        }

        @Override
        public String getTopic() {
            // Locale.US keeps ASCII digits. %04d only pads, so id 7 gives "0007" and id 12345
            // gives "12345".
            return String.format(Locale.US, "%04d", id);
        }

        @Override
        public void onMessage(EmqMessage message) {
            Dispatcher dispatcher = dispatchers.get(id);
            // Iterating over a copy lets the catch below remove a client without a
            // ConcurrentModificationException.
            for (Messenger client : new LinkedHashSet<>(clients)) {
                if (dispatcher != null) {
                    // With a Dispatcher, building and sending the reply is left to replyWith; only
                    // the fallback below removes clients whose send fails.
                    dispatcher.replyWith(client, message);
                    continue;
                }
                // Message.obtain reuses a pooled message with what set to the id and no target
                // handler.
                Message reply = Message.obtain(null, id);
                Bundle data = new Bundle();
                data.putString("msgId", message.msgId);
                data.putString("taskId", message.taskId);
                data.putString("content", message.content);
                reply.setData(data);
                try {
                    // RemoteException means the client's binder is gone, so it is removed and gets
                    // no further messages.
                    client.send(reply);
                } catch (RemoteException e) {
                    // The client is gone.
                    clients.remove(client);
                }
            }
        }
    }
}
