/*
 * Keeps one MQTT connection to the broker alive and routes its traffic. The first getInstance
 * builds the singleton, whose constructor starts a watchdog thread that calls connect whenever no
 * attempt is running and the client is down; connect creates the Paho async client once and reuses
 * it. The shared connecting flag and reconnectAttempts counter are set through connect and its
 * callbacks and read by the watchdog. On each connectComplete, listeners are told and every
 * recorded subscription is sent again; arriving messages go to MqttMsgManager on the main thread,
 * and publish sends text only while connected.
 */
package com.quamedex.carassistant.car.mqtt;

import android.os.Handler;
import android.os.Looper;

import com.quamedex.carassistant.car.app.AppConfig;
import com.quamedex.carassistant.car.app.AppConstants;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.util.TestConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.LogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClientManager {

    private static final String username = TestConfig.apiTestEnabled? "mqtttest":"mqttuser";
    private static final String password = TestConfig.apiTestEnabled? "mqtttest":"YOUR_MQTT_PASSWORD";
    /**
     * The first entry is the client's constructor URI and the whole array is the options' server
     * list; with Paho, a list set in the options takes over from the constructor URI when
     * connecting.
     */
    private String[] serverUris = {AppConfig.mqttUrl};

    private volatile static MqttClientManager instance;

    /**
     * Used by the publish overload that takes no topic; subscribe takes its own qos values.
     */
    public int qos = 1;
    private MqttConnectOptions connectOptions;
    private MqttAsyncClient client;
    private Thread watchdogThread;
    /**
     * True from the start of connect until its success or failure callback, or a synchronous
     * exception; volatile because the watchdog thread reads it without holding the lock.
     */
    private volatile boolean connecting;
    private List<MqttConnectListener> connectListeners;
    /**
     * Scales the watchdog's sleep to 5 s times this value, capped at 120 s; the watchdog adds one
     * after each connect it triggers, and a successful connect resets it to 1.
     */
    private final AtomicInteger reconnectAttempts = new AtomicInteger(1);

    /**
     * Paho calls these methods on its own threads, not on the main thread.
     */
    private final MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        // Paho calls this after the first connect as well as after every reconnect, so
        // resubscribing here covers both.
        @Override
        public void connectComplete(boolean reconnect, final String serverURI) {
            LogUtils.debug(TAG,"connect success reconnect %s serverURI %s",reconnect,serverURI);
            // One try covers both steps, so an exception thrown by a listener skips the remaining
            // listeners and all resubscriptions for this connect.
            try {
                if (connectListeners != null && connectListeners.size() > 0) {
                    for (MqttConnectListener listener : connectListeners) {
                        listener.onConnectComplete(reconnect,serverURI);
                    }
                }
                // 尝试重新订阅请求的主题
                // The entries stay: the session is clean, so every connect subscribes them again.
                synchronized (pendingSubscriptions) {
                    if (!pendingSubscriptions.isEmpty()) {
                        // Calling subscribe while holding the lock works because monitors are
                        // reentrant, and addPendingSubscription finds the same array key already
                        // present, so the map is not changed during the loop.
                        for (Map.Entry<String[], int[]> entry : pendingSubscriptions.entrySet()) {
                            subscribe(entry.getKey(), entry.getValue());
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void connectionLost(Throwable throwable) {
            throwable.printStackTrace();
            LogUtils.error(TAG,"mqtt connection lost");
            // Only notifies; reconnecting is left to the watchdog, whose next check sees
            // isConnected as false.
            if (connectListeners != null && connectListeners.size() > 0) {
                for (MqttConnectListener listener : connectListeners) {
                    listener.onConnectionLost(throwable);
                }
            }
        }

        @Override
        public void messageArrived(final String topic, MqttMessage mqttMessage) {
            // Posting to the main looper makes MqttMsgManager.dispatchMessage and every
            // MqttMessageListener run on the main thread, one message at a time in posting order.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mqttMessage != null){
                            // Decodes the payload bytes with the platform default charset.
                            String msg = new String(mqttMessage.getPayload());
                            LogUtils.debug(TAG,"messageArrived %s msg %s",topic,msg);
                            MqttMsgManager.getInstance().dispatchMessage(msg);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            try{
                // getMessage is declared to throw MqttException, hence the catch.
                LogUtils.debug(TAG,"deliveryComplete: %s",token.getMessage());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Double-checked locking on a volatile field, so only one instance is built and only one
     * watchdog thread starts.
     */
    public static MqttClientManager getInstance() {
        if (instance == null) {
            synchronized (MqttClientManager.class){
                if (instance == null){
                    instance = new MqttClientManager();
                }
            }
        }
        return instance;
    }

    private MqttClientManager() {
        startWatchdog();
    }

    /**
     * Built on first use and cached, so every connect reuses the same options: clean session, 300
     * s keep-alive, 30 s connection timeout, MQTT 3.1.1.
     */
    private MqttConnectOptions getConnectOptions() {
        if (connectOptions == null) {
            MqttConnectOptions options = new MqttConnectOptions();
            LogUtils.debug(TAG, "Connecting to broker: ");
            options.setServerURIs(serverUris);
            options.setUserName(username);
            options.setPassword(password.toCharArray());
            options.setCleanSession(true);
            options.setKeepAliveInterval(300);
            options.setConnectionTimeout(30);
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            connectOptions = options;
        }
        return connectOptions;
    }

    /**
     * No watchdog starts when CommonUtil.isTvCoreInstalled() is true; otherwise the loop never
     * exits, sleeping and then calling connect if no attempt is in flight and the client is down.
     */
    private void startWatchdog() {
        if (CommonUtil.isTvCoreInstalled()) {
            return;
        } else {
            watchdogThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        LogUtils.debug(TAG, "check emq connect state");
                        try {
                            // Example: a count of 1 gives 5 s and 3 gives 15 s; from 24 upward the
                            // product reaches 120 s and is held there.
                            long delay = 5 * 1000L * reconnectAttempts.get();
                            if (delay >= 120 * 1000L) {
                                delay = 120 * 1000L;
                            }
                            // An interrupt only cuts the sleep short; the loop goes on to the
                            // connection check.
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!connecting && !isConnected()) {
                            connect();
                            // Counted for each attempt started, whether or not it succeeds; only
                            // onSuccess resets it.
                            reconnectAttempts.incrementAndGet();
                        }
                    }
                }
            });
            watchdogThread.start();
        }
    }

    /**
     * Keyed by array identity, since arrays do not override equals: the same array instance is
     * stored once, but another array with equal topics becomes a separate entry.
     */
    final Map<String[], int[]> pendingSubscriptions = new HashMap<>();

    /**
     * Every request is kept and made again on each connectComplete, since the session is clean; if
     * not connected, or if the subscribe call throws, that is when it is first made.
     */
    public void subscribe(String[] topic, int[] qos) {
        // client.subscribe is asynchronous; only a synchronous MqttException is caught here, and
        // the pair is recorded either way.
        if (isConnected()) {
            try {
                client.subscribe(topic, qos);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        addPendingSubscription(topic, qos);
    }

    private static final String TAG = "MqttClientManager";

    /**
     * False until connect has created the client.
     */
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Synchronized so two callers cannot start attempts at once; the connecting flag also turns
     * away calls made while an earlier asynchronous attempt is still pending.
     */
    public synchronized void connect() {
        LogUtils.debug(TAG, "connectMqtt");
        if (CommonUtil.isTvCoreInstalled()) { // 如果安装了twcore则不连接mqtt
            LogUtils.error(TAG, "twcore exist");
            return;
        }
        if (connecting) {
            LogUtils.error(TAG, "mqtt is connecting");
            return;
        }
        if (isConnected()) {
            LogUtils.error(TAG, "mqtt is connected");
            return;
        }
        connecting = true;
        try {
            // Created once with the identifier from CommonUtil and in-memory persistence; later
            // calls reuse this client and its callback.
            if (client == null) {
                // 使用内存持久化
                MemoryPersistence persistence = new MemoryPersistence();
                // 实例化MQTT客户端
                client = new MqttAsyncClient(serverUris[0], CommonUtil.getDefaultIdentifier(), persistence);
                client.setCallback(mqttCallback);
            }

            LogUtils.debug(TAG,"uri %s option %s %s",client.getServerURI(),getConnectOptions().getUserName(),getConnectOptions().getPassword());

            // Returns at once; connecting stays true until one of these callbacks runs.
            client.connect(getConnectOptions(), null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtils.debug(TAG, "mqtt connect success %s", asyncActionToken);
                    connecting = false;
                    // Brings the watchdog's sleep back to 5 s.
                    reconnectAttempts.set(1);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                    LogUtils.error(TAG, "mqtt connect failure %s", asyncActionToken.getException());
                    connecting = false;
                    throwable.printStackTrace();
                }
            });


        } catch (Throwable e) {
            // Clearing the flag after a synchronous failure lets the watchdog try again on its
            // next check.
            e.printStackTrace();
            connecting = false;
        }

    }

    /**
     * Does not stop the watchdog, so a later check that finds no connection calls connect again.
     */
    public void disconnect() {
        LogUtils.error(TAG, "disconnect");
        if (isConnected()) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The list is read on the MQTT client's threads, so it is copy-on-write.
     */
    public void addConnectListener(MqttConnectListener listener) {
        if (listener == null) {
            return;
        }
        if (connectListeners == null) {
            connectListeners = new CopyOnWriteArrayList<>();
        }
        // The contains check keeps each listener in the list once.
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(MqttConnectListener listener) {
        if (listener == null) {
            return;
        }
        if (connectListeners != null && connectListeners.contains(listener)) {
            connectListeners.remove(listener);
        }
    }

    /***
     * 发送消息到MQTT
     * @param body 要发送的消息内容
     */
    public void publish(String body, PublishCallback<Boolean> callback) {
        // Sends to AppConstants.gpsCollectPath at the qos field, which is 1 unless changed.
        publish(body, AppConstants.gpsCollectPath, qos, callback);
    }
    /***
     * 发送消息到MQTT
     * @param body 要发送的消息内容
     */
    public void publish(String body, String topic, int qos, PublishCallback<Boolean> callback) {
        LogUtils.debug(TAG, "sendMsg=%s topic=%s", body,topic);

        // A non-null callback gets one result: false at once if not connected or if building or
        // sending throws, otherwise true or false from Paho's asynchronous outcome.
        if (!isConnected()) {
            LogUtils.error(TAG, "sendMsg no connect");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        try {
            // Encodes body with the platform default charset; a null body throws here and is
            // reported as false.
            MqttMessage message = new MqttMessage(body.getBytes());
            message.setQos(qos);
            client.publish(topic, message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    LogUtils.debug(TAG, "onSuccess:%s", asyncActionToken);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    exception.printStackTrace();
                    LogUtils.error(TAG, "onFailure:");
                    if (callback != null) {
                        callback.onResult(false);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }


    /**
     * The early false results arrive on the caller's thread, while results from Paho's action
     * listener arrive on Paho's thread.
     */
    public interface PublishCallback<T> {
        void onResult(T t);
    }

    /**
     * Ignores null arguments and an array already present, so the first qos recorded for that
     * array stays.
     */
    public void addPendingSubscription(String[] topic, int[] qos) {
        if (topic != null && qos != null) {
            synchronized (pendingSubscriptions) {
                if (!pendingSubscriptions.containsKey(topic)) {
                    pendingSubscriptions.put(topic, qos);
                }
            }
        }
    }

}
