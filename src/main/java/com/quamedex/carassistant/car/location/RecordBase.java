/*
 * Abstract record holding an id, a text payload and a timestamp, set together by the
 * three-argument constructor and exposed only through getters; the no-argument constructor leaves
 * id and timestamp zero and text null.
 */
package com.quamedex.carassistant.car.location;

/**
 * @Title 数据记录基类
 */

public abstract class RecordBase {
    private long recordId;
    private String text;
    private long timestamp;

    /**
     * 获取记录Id
     * @return 记录Id
     */
    public long getRecordId() {
        return recordId;
    }

    /**
     * 获取数据信息
     * @return 数据信息
     */
    public String getText() {
        return text;
    }

    /**
     * 获取时间戳
     * @return 时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    public RecordBase(long recordId, String text, long timestamp) {
        this.recordId = recordId;
        this.text = text;
        this.timestamp = timestamp;
    }

    public RecordBase() {
        super();
    }
}
