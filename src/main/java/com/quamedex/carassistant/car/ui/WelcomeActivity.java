/*
 * Splash screen that requests any default permissions not yet granted. It then runs a short
 * countdown on the app's main handler, opens MainActivity and finishes. The countdown starts
 * directly when no request is made, or when the result for request code 100 arrives, whatever was
 * granted.
 */
package com.quamedex.carassistant.car.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.auth.Unsupported;
import com.quamedex.carassistant.car.util.LogUtils;
import com.quamedex.carassistant.car.util.PermissionUtils;

import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Seconds left. Each run of countdownTask lowers it by one until it reaches zero.
     */
    private int countdown;
    private Unsupported splashHelper;

    private void goToMain() {
        // The pending countdown is removed first, so a second goToMain cannot start MainActivity
        // again.
        AppApplication.instance.getMainHandler().removeCallbacks(countdownTask);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        LogUtils.logDebug("WelcomeActivity", "onCreate");
        List<String> notGrantedPermission = PermissionUtils.checkDefaultPermissions(this);

        // A null list means nothing is missing, and the countdown starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&notGrantedPermission!=null) {
            this.requestPermissions(notGrantedPermission.toArray(new String[notGrantedPermission.size() - 1]), 100);
        }else {
            startCountdown(1);
        }
    }

@Override
protected void onDestroy() {
    super.onDestroy();
    // The countdown runs on the app-wide handler, so a splash closed early must not open
    // MainActivity afterwards.
    AppApplication.instance.getMainHandler().removeCallbacks(countdownTask);
    if (splashHelper != null) {
         splashHelper.fail("opening");
    }

    LogUtils.logDebug("WelcomeActivity", "onDestroy");
}

@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    LogUtils.logDebug("WelcomeActivity","requestCode="+requestCode+",grantResults="+grantResults);
    // Any result for code 100 starts the countdown, even when permissions were denied.
    if (requestCode == 100) {
        startCountdown(1);
    }
}

    /**
     * Pending runs are removed before the count is reset, so repeated calls never run two
     * countdowns. With 1 second, the first run lowers the count to 0 and reposts after 1000 ms,
     * and the second run opens MainActivity.
     */
    private void startCountdown(int seconds) {
        AppApplication.instance.getMainHandler().removeCallbacks(countdownTask);
        this.countdown = seconds;
        AppApplication.instance.getMainHandler().post(countdownTask);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (WelcomeActivity.this.countdown > 0) {
                WelcomeActivity.this.countdown--;
                AppApplication.instance.getMainHandler().postDelayed(this, 1000L);
            } else {
                WelcomeActivity.this.goToMain();
            }
        }
    };
}
