/*
 * Receives MqttClientManager's connection-lost and connect-complete events on the MQTT client's
 * thread.
 */
package com.quamedex.carassistant.car.mqtt;

public interface MqttConnectListener {
    void onConnectionLost(Throwable throwable);

    void onConnectComplete(boolean reconnect, String serverUri);
}
