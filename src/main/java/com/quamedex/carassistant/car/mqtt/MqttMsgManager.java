/*
 * Parses each raw MQTT payload and hands it to the listeners whose topic equals its msgId,
 * dropping repeats. A message with a positive interval is delivered only if no message with the
 * same msgId and taskId was recorded within that interval. The last recorded time for each pair is
 * kept through PrefsUtils under msgId plus taskId.
 */
package com.quamedex.carassistant.car.mqtt;

import android.text.TextUtils;

import com.quamedex.carassistant.car.app.AppApplication;

import app.util.LogUtils;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class MqttMsgManager {
    private volatile static MqttMsgManager instance;
    private List<MqttMessageListener> listeners;


    public static MqttMsgManager getInstance() {
        if (instance == null) {
            synchronized (MqttMsgManager.class) {
                if (instance == null) {
                    instance = new MqttMsgManager();
                }
            }
        }
        return instance;
    }

    private MqttMsgManager() {
    }

    public void removeListener(MqttMessageListener listener) {

        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice gets each message twice.
     */
    public void addListener(MqttMessageListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    protected void dispatchMessage(String msg) {
        // With no listeners the payload is neither parsed nor recorded.
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        EmqMessage emqMessage = EmqMessage.parse(msg);
        LogUtils.debug("MqttMsgManager", "notifyMsgChange = %s", emqMessage);
        if (emqMessage == null) {
            return;
        }
        String key = emqMessage.msgId + emqMessage.taskId;
        long curTime = System.currentTimeMillis();
        long intervalTime = 0;
        if(emqMessage.msgTime > 0){
            long preTime = PrefsUtils.getLong(AppApplication.instance, key, 0L);
            intervalTime = curTime - preTime;
            // Math.abs also covers a stored time later than now. Example: with an interval of
            // 60000 ms and the last record at T, a message at T+30000 is dropped and one at
            // T+90000 passes; a missing record reads as 0, so the first message passes.
            if (Math.abs(intervalTime) < emqMessage.msgTime) {
                LogUtils.debug("MqttMsgManager", "notifyMsgChange " +
                        " curTime = " + curTime + ", preTime = " + preTime + ",intervalTime = " + intervalTime + ",interval = " + emqMessage.msgTime);
                return;
            }
        }
        // Recorded before matching, so it counts even when no listener takes the message; a
        // dropped message leaves the old time in place.
        PrefsUtils.putLong(AppApplication.instance, key, curTime);
        for (MqttMessageListener listener : listeners) {
            if (listener != null && TextUtils.equals(listener.getTopic(), emqMessage.msgId)) {
                listener.onMessage(emqMessage);
            }
        }
    }


}
