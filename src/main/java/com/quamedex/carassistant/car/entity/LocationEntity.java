/*
 * A row holder with public fields; fromLocation copies one Android fix into a new row under a
 * given track.
 */
package com.quamedex.carassistant.car.entity;

import android.location.Location;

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

    /**
     * The row for a fix in the given track (GpsDataManager keeps unsent fixes under track 0).
     */
    public static LocationEntity fromLocation(Location location, long trackId) {
        LocationEntity entity = new LocationEntity();
        entity.latitude = location.getLatitude();
        entity.longitude = location.getLongitude();
        entity.altitude = location.getAltitude();
        entity.accuracy = location.getAccuracy();
        entity.bearing = location.getBearing();
        // getBearing and getSpeed return 0 when the fix has none, so a stored 0 cannot tell a
        // missing value from a real zero.
        entity.speed = location.getSpeed();
        // Location time is UTC milliseconds since the epoch.
        entity.time = location.getTime();
        entity.trackId = trackId;
        return entity;
    }
}
