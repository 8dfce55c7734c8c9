/*
 * Base location point: a position with its coordinate system plus accuracy radius, fix time,
 * direction, speed and height, set through the constructor and read through getters. origin and
 * coordType are private, while the numeric fields are protected so subclasses such as TrackPoint
 * can read them directly.
 */
package com.quamedex.carassistant.car.location;

/**
 * @Title 轨迹点基础信息
 */

public class BasePoint {
    private LatLng origin;
    private CoordinateSystem coordType;
    protected double radius;
    protected long locTime;
    protected int direction;
    protected double speed;
    protected double height;

    public CoordinateSystem getCoordType() {
        return coordType;
    }

    public int getDirection() {
        return direction;
    }

    public double getHeight() {
        return height;
    }

    public long getLocTime() {
        return locTime;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public double getRadius() {
        return radius;
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * Leaves origin and coordType null and every number zero.
     */
    public BasePoint(){
    }

    public BasePoint(LatLng origin, CoordinateSystem coordType, double radius, long locTime,
                     int direction, double speed, double height) {
        this.origin = origin;
        this.coordType = coordType;
        this.radius = radius;
        this.locTime = locTime;
        this.direction = direction;
        this.speed = speed;
        this.height = height;
    }
}
