/*
 * Boots the process: the constructor puts a crypto configuration on the SecurityManager singleton,
 * attachBaseContext loads the secondary dex files, and onCreate sets up the SDKs and starts the
 * location and car services. The track-switch flag kept in preferences is broadcast once during
 * startup. It is broadcast again each time a GET_TRACK_SWITCH broadcast reaches the receiver
 * registered in onCreate. Other code reaches the process through the static instance field and a
 * main-thread Handler that is built on first use.
 */
package com.quamedex.carassistant.car.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.mellator.user.account.AccountManager2;

import com.quamedex.bases.ad.AdManager;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.carassistant.car.auth.NetworkManager;
import com.quamedex.carassistant.car.auth.TokenAuthenticator;
import com.quamedex.carassistant.car.auth.UserManager;
import com.quamedex.carassistant.car.model.LocationService;
import com.quamedex.carassistant.car.service.CarService;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.util.ExecutorHolder;
import com.quamedex.carassistant.car.util.HideCompanyUtil;
import com.quamedex.carassistant.car.util.ScreenAdapter;
import com.billy.android.preloader.PreLoader;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mars.xlog.XLogUtils;

import app.crypto.AesCipher;
import app.crypto.Pair2;
import app.crypto.RsaCipher;
import app.crypto.SimplePair;
import app.security.SecurityManager;
import app.security.crypto.KeyConfig;
import app.security.crypto.SecurityConfig;
import app.http.request.DefaultRequestManager;
import app.http.request.RequestOptions;
import app.util.LogUtils;
import app.util.PrefsUtils;

/**
 * Application entry point. onCreate runs the process-wide setup in a fixed order: logging flags,
 * crash reporting, logging, upgrade, screen, ads, HTTP, account SDK, DBFlow, then the services and
 * the track-switch broadcast.
 */
public class AppApplication extends Application {

    /**
     * Set in onCreate, so it is still null for code that runs during the constructor or
     * attachBaseContext.
     */
    public static AppApplication instance;
    /**
     * Stays null until the first getMainHandler call creates it.
     */
    private Handler mainHandler;

    /**
     * Field initializers run before the constructor body, so this pair is already set when the
     * constructor hands it to the builder.
     */
    final Pair2 credentials = new SimplePair("carmatecar", "<aes-key>");

    /**
     * Runs before attachBaseContext and onCreate, so the crypto configuration is on
     * SecurityManager before any SDK setup starts. It registers an AES cipher under "AES1", an RSA
     * cipher under "RSA1" and an empty KeyConfig subclass.
     */
    public AppApplication() {
        final SecurityConfig.Builder builder = new SecurityConfig.Builder();
        builder.setCredentials(credentials);
        builder.putKey("AES1", new AesCipher("Dev",
                "<aes-key>",
                "<aes-iv>"
        ));
        RsaCipher.Builder rsaBuilder = new RsaCipher.Builder();
        rsaBuilder.setKeyString("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCea9b7aZXGkP8FIasbBWzzcbpSjWaA8oj4275w3lak1yYUsc8sfjEipsQEaPKRHxv0h7M5+hbvC4t4lryEqXVqGKaJ4f6ffHoNGlCY1IXL7blAx63HHP0PqYgMHO/q3fJf5RSOxuPFnBg1j8VVHP+sifmLmCq2IOBOVhE3+NW/pQIDAQAB", true);
        builder.putKey("RSA1", rsaBuilder.build());
        builder.setKeyConfig(new KeyConfig() {
        });
        // The built config is assigned straight into the singleton's settings and replaces
        // whatever config was there.
        SecurityManager.getInstance().settings.cryptoConfig = builder.build();
    }

    /**
     * The secondary dex files are installed here, before the content providers and onCreate load
     * classes from them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached first, because MultiDex.install works from this
        // application's context.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Switched on before every other setup call, so it is already set for all the steps that
        // follow.
        LogUtils.enabled = true;

        Log.e("AppApplication", "onCreate");
        instance = this;

        // Crash reporting is set up ahead of the other SDKs, so a failure in any later step of
        // onCreate can be captured.
        initCrashReport();
        // 初始化XLOG
        XLogUtils.init(this);
        UpgradeManager.getInstance().init(this);
        ScreenAdapter.init(this);

        AdManager.init(this);

        initApiClient();

        initAccountSdk();

        //init DBFlow
        FlowManager.init(this);

        startService(new Intent(this, LocationService.class));
        PreLoader.setDefaultThreadPoolExecutor(ExecutorHolder.getExecutor());
        onInitExtra();

        //send track switch
        sendTrackSwitchBroadcast();

        // The filter holds a single action. The receiver instance is not kept anywhere, so it
        // stays registered for the life of the process and answers every GET_TRACK_SWITCH
        // broadcast with a fresh TRACK_SWITCH one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quamedex.intent.action.GET_TRACK_SWITCH");
        registerReceiver(new TrackSwitchReceiver(), intentFilter);
        Intent intent = new Intent(this, CarService.class);
        // From Android O on, a background start has to go through startForegroundService. The
        // service must then call startForeground within a few seconds, or the system stops the
        // app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        HideCompanyUtil.init(this);
    }

    class TrackSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter allows only this one, so an
            // intent carrying any other action is ignored.
            if ("com.quamedex.intent.action.GET_TRACK_SWITCH".equals(intent.getAction())) {
                LogUtils.debug("AppApplication", "onReceive %s", intent.getAction());
                sendTrackSwitchBroadcast();
            }
        }
    }

    public Handler getMainHandler() {
        // Built on the first call and reused afterwards; it posts to the main looper whichever
        // thread calls it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Empty hook, called in onCreate after the location service starts and before the first
     * track-switch broadcast.
     */
    private void onInitExtra() {
    }

    private void initAccountSdk() {
        UserManager.getInstance().init(this);
    }

    private void initCrashReport() {
        // The false argument is the SDK's debug flag. The version string is a literal here, and
        // the user id comes from CommonUtil.getIdentifier.
        CrashReport.initCrashReport(getApplicationContext(), "<bugly-app-id>", false);
        CrashReport.setAppVersion(this, "V1.2.0.230809");
        CrashReport.setUserId(CommonUtil.getIdentifier(this));
    }

    private void initApiClient() {
        final RequestOptions requestOptions = RequestOptions.createDefault();
        // The header is added to the default options before they are handed to
        // DefaultRequestManager below.
        requestOptions.putHeader("Origin-Flag", "car");
        final NetworkManager nm = new NetworkManager(this);
        // The authenticator wraps the account manager obtained with argument 1. It is set as the
        // NetworkManager's interceptor before init, so it is in place when DefaultRequestManager
        // receives the manager.
        final TokenAuthenticator interceptor = new TokenAuthenticator(
                AccountManager2.getInstance(this, 1));
        nm.setInterceptor(interceptor);
        DefaultRequestManager.getInstance().init(requestOptions, nm, false);
    }

    private void sendTrackSwitchBroadcast() {
        Intent intent = new Intent("com.quamedex.intent.action.TRACK_SWITCH");
        // The value is read again on every send, so each broadcast carries the latest stored
        // value; when nothing has been stored, the extra is false.
        intent.putExtra("trackSwitch", PrefsUtils.getBoolean(this, "KeyTrackSwitch", false));
        sendBroadcast(intent);
    }

}
