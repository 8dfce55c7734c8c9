package com.quamedex.carassistant.car.location;

/**
 * 坐标系
 */

public enum CoordinateSystem {
    /**
     * Constant names are lowercase, so name() returns e.g. "gcj02".
     */
    wgs84, // WGS84坐标系
    gcj02, // GCJ02坐标系
    bd09ll,// BD09LL坐标系
}
