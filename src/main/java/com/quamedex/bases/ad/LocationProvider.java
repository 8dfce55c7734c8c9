package com.quamedex.bases.ad;

import android.location.Location;

/**
 * 位置获取提供者
 */
public interface LocationProvider {

    /**
     * 获取位置
     */
    Location getLocation();

}
