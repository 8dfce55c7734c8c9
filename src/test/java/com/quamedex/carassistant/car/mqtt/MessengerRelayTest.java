/*
 * Tests that MessengerService relays MQTT messages from the device topic to Messenger clients. A
 * client registers by sending a message whose what is the id it wants, with replyTo set to its own
 * Messenger. A separate MQTT client then publishes payloads built as a four-character id, a
 * ten-character task id, an eight-character field and Base64 content until the client's handler
 * receives one. The second test checks that a registration made while online still delivers after
 * the shared MqttClientManager disconnects and reconnects.
 */
package com.quamedex.carassistant.car.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import backend.MosquittoRule;
import com.quamedex.carassistant.car.app.AppConstants;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.app.TestAppApplication;
import com.quamedex.messenger.server.MessengerService;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A client bound to MessengerService gets the MQTT messages of the id it asked for, published to the head unit's topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class MessengerRelayTest {

  /**
   * A local broker that both the app's client and the publishing client connect to.
   */
  @Rule public MosquittoRule broker = new MosquittoRule();

  @Test
  public void mqttMessageIsRelayedToTheBoundClient() throws Exception {
    MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
    Messenger server = new Messenger(service.onBind(new Intent()));
    List<Message> received = new ArrayList<>();
    Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // The looper recycles msg after handleMessage returns, so a copy is kept for the
        // assertions.
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        received.add(copy);
      }
    });
    // what carries the id the client asks for, and replyTo is where relayed messages will be sent.
    Message ask = Message.obtain(null, 1001);
    ask.replyTo = client;
    server.send(ask);
    // Runs the service's handler so the registration is recorded before the head unit's MQTT
    // client connects.
    shadowOf(Looper.getMainLooper()).idle();
    // The head unit's MQTT connection, as LocationService makes it; the relay's topic was queued for it.
    MqttClientManager.getInstance().connect();

    // URL_SAFE with NO_WRAP gives single-line content; the assertions expect the service to hand
    // back the decoded text.
    String content = Base64.encodeToString("http://cloud.example/upload/1".getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_WRAP);
    MqttClient cloud = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
    cloud.connect();
    String topic = AppConstants.deviceMessagePath + CommonUtil.getDefaultIdentifier();
    // Published until the head unit's subscription is in place (a message before it is not kept).
    for (int i = 0; i < 200 && received.isEmpty(); i++) {
      // Each round publishes a message for an id no client asked for before the wanted one, so
      // finding 1001 at index 0 shows that the other id is not delivered.
      cloud.publish(topic, ("2002" + "0000000043" + "00000000" + content).getBytes(StandardCharsets.UTF_8), 1, false);
      cloud.publish(topic, ("1001" + "0000000042" + "00000000" + content).getBytes(StandardCharsets.UTF_8), 1, false);
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The publishing client is closed once the loop ends, whether or not anything arrived; the
    // assertions below report a miss.
    cloud.disconnect();
    cloud.close();

    assertFalse(received.isEmpty());
    assertEquals(1001, received.get(0).what);
    assertEquals("0000000042", received.get(0).getData().getString("taskId"));
    assertEquals("http://cloud.example/upload/1", received.get(0).getData().getString("content"));
  }

  @Test
  public void topicAskedForOnlineIsReceivedAgainAfterMqttReconnects() throws Exception {
    // Unlike the first test, the singleton is connected before the client registers, waiting up to
    // about five seconds.
    MqttClientManager mqtt = MqttClientManager.getInstance();
    mqtt.connect();
    for (int i = 0; i < 200 && !mqtt.isConnected(); i++) {
      Thread.sleep(25);
    }
    MessengerService service = Robolectric.buildService(MessengerService.class).create().get();
    List<Message> received = new ArrayList<>();
    Message ask = Message.obtain(null, 1003);
    ask.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // Message.obtain(msg) takes a copy, for the same recycling reason as in the first test.
        received.add(Message.obtain(msg));
      }
    });
    new Messenger(service.onBind(new Intent())).send(ask);
    shadowOf(Looper.getMainLooper()).idle();
    // Proves delivery works before the drop; clearing afterwards means the later assertions see
    // only messages delivered after the reconnect.
    publishUntilReceived("1003" + "0000000044" + "00000000", received);
    assertFalse(received.isEmpty());
    received.clear();

    // The network drops and comes back, as LocationService's connectivity receiver handles it.
    mqtt.disconnect();
    // Waits for the disconnect to finish before connecting again, so the reconnect starts from a
    // closed connection.
    for (int i = 0; i < 200 && mqtt.isConnected(); i++) {
      Thread.sleep(25);
    }
    mqtt.connect();
    publishUntilReceived("1003" + "0000000045" + "00000000", received);

    assertFalse(received.isEmpty());
    assertEquals(1003, received.get(0).what);
  }

  /**
   * Publishes the header followed by a fixed Base64 content every 50 ms, up to 200 times, idling
   * the main looper so relayed messages reach the handler. It stops as soon as the list is
   * non-empty, and uses a fresh client id on each call.
   */
  private static void publishUntilReceived(String header, List<Message> received) throws Exception {
    MqttClient cloud = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
    cloud.connect();
    String topic = AppConstants.deviceMessagePath + CommonUtil.getDefaultIdentifier();
    for (int i = 0; i < 200 && received.isEmpty(); i++) {
      cloud.publish(topic, (header + "aHR0cDovL2Nsb3VkLmV4YW1wbGUvMg==").getBytes(StandardCharsets.UTF_8), 1, false);
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    cloud.disconnect();
    cloud.close();
  }
}
