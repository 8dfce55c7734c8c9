/*
 * Records local GPS tracks: init and show start location updates under a new trackId, and sleep,
 * stop and hide end them. Each fix, delivered on the main looper, is inserted as a LocationEntity
 * row carrying the current trackId. trackId also serves as the running flag, with zero meaning no
 * updates are requested.
 */
package com.quamedex.carassistant.car.baidutrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quamedex.carassistant.car.base.StateListener;
import com.quamedex.carassistant.car.entity.LocationEntity;
import com.quamedex.carassistant.car.util.LogUtils;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * 本地轨迹记录：每段行程（从启动或ACC off到休眠、关机）记为一个trackId，其GPS定位点存入LocationEntity表。
 */
public class BaiduTrackDataManager implements StateListener, LocationListener {

    private static final String TAG = "BaiduTrackDataManager";

    private final Context context;
    private long trackId;

    public BaiduTrackDataManager(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        startTrack();
    }

    @SuppressLint("MissingPermission")
    private void startTrack() {
        // A second init or show during a trip keeps the running trip's id.
        if (trackId != 0) {
            return;
        }
        // The start time in milliseconds is never zero, so it cannot be confused with the stopped
        // state or with GpsDataManager's track 0.
        trackId = System.currentTimeMillis();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // At most one fix per second, with no distance threshold. If this throws, trackId
            // stays set, so no retry happens until endTrack clears it.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.logError(TAG, "requestLocationUpdates failed", e);
        }
    }

    private void endTrack() {
        if (trackId != 0) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            trackId = 0;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        FlowManager.getModelAdapter(LocationEntity.class).insert(LocationEntity.fromLocation(location, trackId));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void sleep() {
        endTrack();
    }

    @Override
    public void stop() {
        endTrack();
    }

    @Override
    public void hide() {
        endTrack();
    }

    @Override
    public void show() {
        startTrack();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }
}
