/*
 * Restarts the app's background services from broadcasts. When either service announces its own
 * destruction, that same service is started again. On boot, ACC on or wake-up, the location
 * service is started, along with a service of the com.tw.core package if that package is
 * installed.
 */
package com.quamedex.carassistant.car.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamedex.carassistant.car.util.LogUtils;
import com.quamedex.carassistant.car.util.PackageUtils;

/**
 * 广播的接收器
 */

public class BootReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logDebug("BootReceiver", "接收到广播 " + action);
        // The two DESTROY actions are the ones LocationService and DameonService send from
        // onDestroy, so each service is brought straight back after it is destroyed.
        if ("com.quamedex.location.DESTROY_LOCATIONSERVICE".equals(action)){
            Intent intent_location = new Intent(context, LocationService.class);
            context.startService(intent_location);
        }else if ("com.quamedex.location.DESTROY_DAMEONSERVICE".equals(action)){
            Intent intent_dameon = new Intent(context, DameonService.class);
            context.startService(intent_dameon);
        }else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "com.unisound.intent.action.ACC_ON".equals(action)
                || "com.unisound.intent.action.DO_WAKEUP".equals(action)) {//开机、ACC_ON或唤醒
            Intent intent_location = new Intent(context, LocationService.class);
            context.startService(intent_location);
            PackageUtils.startServiceIfInstalled(context, "com.tw.core", "com.tw.core.model.MainService");
        }
    }
}
