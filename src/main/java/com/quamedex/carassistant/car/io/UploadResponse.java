/*
 * Adds nothing to BaseResponse; the constructor passes id, status and message straight through.
 */
package com.quamedex.carassistant.car.io;

import com.quamedex.carassistant.car.location.BaseResponse;

/**
 * @Title 轨迹点上传响应
 */

public class UploadResponse extends BaseResponse {

    public UploadResponse(long responseId, int status, String message) {
        super(responseId, status, message);
    }
}
