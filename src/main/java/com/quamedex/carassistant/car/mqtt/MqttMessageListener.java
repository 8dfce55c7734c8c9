package com.quamedex.carassistant.car.mqtt;

public interface MqttMessageListener {
    /**
     * Called on the main thread, only for listeners whose getTopic() equals the message's msgId.
     */
    void onMessage(EmqMessage message);

    /**
        可以匹配的话题, 一般为 msgId @see EmqMessage.msgId
     */
    String getTopic();
}
