/*
 * Subclasses implement release(), which OldBaseActivity calls on destroy; loading this class
 * starts one background HandlerThread shared by all subclasses.
 */
package com.quamedex.carassistant.car.base;

import android.os.Handler;
import android.os.HandlerThread;

abstract public class AsyncLoaderBase<T extends Object, E extends Object> {

    private final static HandlerThread loaderThread = new HandlerThread("car-assistant-loader");

    static {
        loaderThread.start();
        new Handler(loaderThread.getLooper());
    }

    abstract public void release();

}
