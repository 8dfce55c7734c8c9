/*
 * Sends live GPS fixes over MQTT and replays the ones that could not be sent. onLocationChanged
 * drops fixes while trackOn is false and otherwise hands them to publish, which numbers each with
 * the next upId; the publish callback then decides whether a row is written or removed.
 * onConnectComplete feeds every track-0 row back through the same publish path.
 */
package com.quamedex.carassistant.car.baidutrack;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quamedex.carassistant.car.base.StateListener;
import com.quamedex.carassistant.car.entity.LocationEntity;
import com.quamedex.carassistant.car.entity.LocationEntity_Table;
import com.quamedex.carassistant.car.location.GpsModel;
import com.quamedex.carassistant.car.mqtt.MqttClientManager;
import com.quamedex.carassistant.car.mqtt.MqttConnectListener;
import com.quamedex.carassistant.car.util.LogUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.util.PrefsUtils;

/**
 * GPS采集：轨迹开关打开时，每个GPS定位点以GpsModel的JSON经MQTT上报（AppConstants.gpsCollectPath）。
 * The switch is the "KeyTrackSwitch" pref, kept up to date by the TRACK_SWITCH broadcast. Fixes are
 * collected while the head unit is awake: sleep, shutdown and stop end the updates, ACC off and init
 * start them. A fix that cannot be sent is kept as a LocationEntity row (trackId 0) and sent, then
 * deleted, when MQTT connects again (LocationService passes the connection events on).
 */
public class GpsDataManager implements StateListener, LocationListener, MqttConnectListener {

    private static final String TAG = "GpsDataManager";
    private static final String ACTION_TRACK_SWITCH = "com.quamedex.intent.action.TRACK_SWITCH";

    private final Context context;
    /**
     * Written by the receiver and read in onLocationChanged; both run on the main thread, since
     * the receiver is registered without a handler and updates use the main looper.
     */
    private boolean trackOn;
    /**
     * Set only once a request succeeds, so after a failed request the next show tries again.
     */
    private boolean collecting;
    /**
     * Pre-incremented, so the first fix sent is 1; replayed rows get fresh numbers, since rows
     * store none.
     */
    private long upId;

    private final BroadcastReceiver trackSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra turns tracking off. The pref is not written here, so
            // init after a restart reads the stored value again.
            trackOn = intent.getBooleanExtra("trackSwitch", false);
            LogUtils.logDebug(TAG, "trackSwitch=" + trackOn);
        }
    };

    public GpsDataManager(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        trackOn = PrefsUtils.getBoolean(context, "KeyTrackSwitch", false);
        context.registerReceiver(trackSwitchReceiver, new IntentFilter(ACTION_TRACK_SWITCH));
        // Updates start whatever trackOn says; while it is off, fixes still arrive and are
        // dropped.
        startCollect();
    }

    @SuppressLint("MissingPermission")
    private void startCollect() {
        if (collecting) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
            collecting = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogUtils.logError(TAG, "requestLocationUpdates failed", e);
        }
    }

    private void stopCollect() {
        if (collecting) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            collecting = false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!trackOn) {
            return;
        }
        publish(location, null);
    }

    private void publish(final Location location, final LocationEntity waiting) {
        GpsModel gps = GpsModel.fromLocationWithUpid(location, ++upId);
        MqttClientManager.getInstance().publish(gps.toJson(), new MqttClientManager.PublishCallback<Boolean>() {
            @Override
            public void onResult(Boolean sent) {
                LogUtils.logDebug(TAG, "gps upload " + sent);
                // Four outcomes: a sent replay deletes its row, a failed live fix becomes a row, a
                // sent live fix needs nothing, and a failed replay keeps its row for the next
                // connect.
                if (sent && waiting != null) {
                    FlowManager.getModelAdapter(LocationEntity.class).delete(waiting);
                } else if (!sent && waiting == null) {
                    // Track 0 marks the queue; BaiduTrackDataManager rows carry a start time as
                    // trackId, so the two never mix.
                    FlowManager.getModelAdapter(LocationEntity.class).insert(LocationEntity.fromLocation(location, 0));
                }
            }
        });
    }

    @Override
    public void onConnectComplete(boolean reconnect, String serverUri) {
        // Rows leave the table only when a callback reports them sent, so a second connect before
        // then sends them again.
        for (LocationEntity waiting : SQLite.select().from(LocationEntity.class)
                .where(LocationEntity_Table.trackId.eq(0L)).queryList()) {
            // Only the stored fields are copied back; the provider is GPS and everything else
            // keeps Location's defaults.
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(waiting.latitude);
            location.setLongitude(waiting.longitude);
            location.setAltitude(waiting.altitude);
            location.setAccuracy(waiting.accuracy);
            location.setBearing(waiting.bearing);
            location.setSpeed(waiting.speed);
            location.setTime(waiting.time);
            publish(location, waiting);
        }
    }

    @Override
    public void onConnectionLost(Throwable throwable) {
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
        stopCollect();
    }

    @Override
    public void stop() {
        stopCollect();
        try {
            // Throws IllegalArgumentException when the receiver is not registered, as on a stop
            // before init or a second stop.
            context.unregisterReceiver(trackSwitchReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void hide() {
        stopCollect();
    }

    @Override
    public void show() {
        startCollect();
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }
}
