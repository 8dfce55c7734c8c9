/*
 * Carries an upload's running byte count and total from the writing thread to the main-thread
 * progress handler.
 */
package com.quamedex.carassistant.car.net;

/**
 * 进度实体
 */
public class ProgressInfo {
    private long total;
    private long written;

    public ProgressInfo(long written, long total, boolean done) {
        this.written = written;
        this.total = total;
    }

    public long getTotal() {
        return total;
    }

    public long getWritten() {
        return written;
    }
}
