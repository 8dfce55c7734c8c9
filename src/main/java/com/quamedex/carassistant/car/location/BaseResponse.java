/*
 * Abstract base for upload responses holding a record id, a status and a message. The id is fixed
 * at construction while status and message can change later through setters; only id and status
 * have getters, so the message is exposed only through toString.
 */
package com.quamedex.carassistant.car.location;

/**
 * @Title 数据上传响应基类
 */

public abstract class BaseResponse {
    private long responseId;
    private int status;
    private String message;

    /**
     * 获取响应结果记录Id
     * @return 响应记录Id
     */
    public long getResponseId() {
        return responseId;
    }

    /**
     * 获取响应状态
     * @return 响应数据状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 返回消息
     * @param msg 消息
     */
    public void onMessage(String msg) {
    }

    @Override
    public String toString() {
        return "BaseResponse [responseID=" + responseId + ", status=" + status + ", message="
                + message + "]";
    }

    public BaseResponse(long responseId, int status, String message) {
        super();
        this.responseId = responseId;
        this.status = status;
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
