/*
 * Parses one text payload with a fixed-width header into an immutable message: four characters of
 * msgId, ten of taskId, eight hex characters of interval, then URL-safe Base64 content decoded as
 * UTF-8.
 */
package com.quamedex.carassistant.car.mqtt;

import android.text.TextUtils;
import android.util.Base64;

import com.quamedex.carassistant.car.io.common.HexUtils;

public class EmqMessage {

    public final String msgId;
    public final String taskId;

    //消息过期时间
    public final long msgTime;

    public final String content;

    private EmqMessage(String msgId, String taskId, long msgTime, String content) {
        this.msgId = msgId;
        this.taskId = taskId;
        this.msgTime = msgTime;
        this.content = content;
    }

    /**
     * 报文格式：前4位为msgId，接着10位为taskId，再8位十六进制为间隔时间（秒），其余为URL安全的Base64内容
     */
    protected static EmqMessage parse(String msg) {
        try {
            // Needs more than 22 characters, so at least one content character follows the header;
            // null, empty or shorter input returns null, as does any exception from hex or Base64
            // decoding.
            if (!TextUtils.isEmpty(msg) && (msg.length() > 22)) {
                String msgId = msg.substring(0, 4);
                String taskId = msg.substring(4, 14);
                String msgTimeHex = msg.substring(14, 22);
                long  msgTime = HexUtils.bytesToInt(HexUtils.hexToByte(msgTimeHex),4) * 1000L;
                String contentBase64 = msg.substring(22);
                String content = new String(Base64.decode(contentBase64,Base64.URL_SAFE), "UTF-8");
                return new EmqMessage(msgId, taskId, msgTime, content);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "EmqMessage{"
                + "msgId='" + msgId + '\''
                + ", taskId='" + taskId + '\''
                + ", msgTime=" + msgTime
                + ", content='" + content + '\''
                + '}';
    }
}
