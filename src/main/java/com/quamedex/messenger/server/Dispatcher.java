/*
 * Declares a message handler that lists the message ids it accepts, handles a Message and replies
 * through a Messenger.
 */
package com.quamedex.messenger.server;

import android.os.Message;
import android.os.Messenger;

import com.quamedex.carassistant.car.mqtt.EmqMessage;

public interface Dispatcher {
    int[] getMessageId();

    void handle(Message msg);

    void replyWith(Messenger replyTo, EmqMessage message);


    void replyText(Messenger replyTo, String text);

}
