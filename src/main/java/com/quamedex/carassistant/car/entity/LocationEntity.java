package com.quamedex.carassistant.car.entity;

/**
 * One GPS fix, a row of the table LocationEntity (LocationEntity_Table reads and writes these
 * fields). id is given by the database on insert; time is the fix time in milliseconds.
 */
public class LocationEntity {
    public long id;
    public double latitude;
    public double longitude;
    public double altitude;
    public float accuracy;
    public float bearing;
    public float speed;
    public long time;
    public long trackId;
}
