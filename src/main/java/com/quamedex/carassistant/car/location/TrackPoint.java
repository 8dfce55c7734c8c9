/*
 * Track point that adds an object key and a map of custom string columns to the BasePoint location
 * fields. columns can be replaced through its setter and is kept as the same map that was passed,
 * while objectKey is set only by the constructor.
 */
package com.quamedex.carassistant.car.location;

import java.util.Map;

/**
 * @Title 自定义轨迹点坐标信息
 */

public class TrackPoint extends BasePoint {
    private String objectKey; // 对象标识
    private Map<String, String> columns; // 自定义列元素

    public void setColumns(Map<String, String> columns) {
        this.columns = columns;
    }

    public Map<String, String> getColumns() {
        return columns;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public TrackPoint(){
    }

    public TrackPoint(LatLng origin, CoordinateSystem coordType, double radius, long locTime,
                      int direction, double speed, double height, String objectKey,
                      Map<String, String> columns) {
        super(origin, coordType, radius, locTime, direction, speed, height);
        this.objectKey = objectKey;
        this.columns = columns;
    }

    @Override
    public String toString() {
        // Prints the inherited protected fields directly but leaves out origin and coordType.
        return "TrackPoint [radius=" + radius + ", locTime=" + locTime + ", direction=" + direction
                + ", speed=" + speed + ", height=" + height + ", objectKey=" + objectKey
                + ", columns=" + columns + "]";
    }
}
