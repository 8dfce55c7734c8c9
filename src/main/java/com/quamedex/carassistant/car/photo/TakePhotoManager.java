/*
 * Answers each StateListener life-cycle call by logging its name under the TakePhotoManager tag
 * and doing nothing else. setEnabled also logs the flag it receives. No state is held between
 * calls, so the methods can run in any order and any number of times without effect beyond the
 * log.
 */
package com.quamedex.carassistant.car.photo;

import android.content.Context;

import com.quamedex.carassistant.car.base.StateListener;
import com.quamedex.carassistant.car.util.LogUtils;

/**
 * Stand-in for the photo-capture component (定位抓拍): taking pictures needs the head unit's camera,
 * which is not here, and the tree holds nothing of the capture itself. It takes part in
 * LocationService's life cycle and logs the state it is given.
 */
public class TakePhotoManager implements StateListener {

    private static final String TAG = "TakePhotoManager";

    public TakePhotoManager(Context context) {
    }

    @Override
    public void init() {
        LogUtils.logDebug(TAG, "init");
    }

    @Override
    public void sleep() {
        LogUtils.logDebug(TAG, "sleep");
    }

    @Override
    public void stop() {
        LogUtils.logDebug(TAG, "stop");
    }

    @Override
    public void hide() {
        LogUtils.logDebug(TAG, "hide");
    }

    @Override
    public void show() {
        LogUtils.logDebug(TAG, "show");
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        LogUtils.logDebug(TAG, "setEnabled " + isEnabled);
    }
}
