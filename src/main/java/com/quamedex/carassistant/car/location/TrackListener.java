package com.quamedex.carassistant.car.location;

import com.quamedex.carassistant.car.io.UploadResponse;

/**
 * @Title 轨迹回调接口
 */

public interface TrackListener {
    /**
     * 上传响应回调
     * @param response 上传响应
     */
    void onLocationUpdate(UploadResponse response);

    /**
     * 时间戳更新
     * @param timestamp 时间戳
     */
    void onTimeUpdate(long timestamp);
}
