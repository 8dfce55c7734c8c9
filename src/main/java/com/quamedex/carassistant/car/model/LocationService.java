/*
 * Long-running service that holds a list of StateListener components and drives their lifecycle
 * from system events. onCreate puts the service in the foreground and binds the companion daemon.
 * It then builds and initialises the components, registers for MQTT connection events and, unless
 * the core package is installed, connects MQTT. MQTT connect and loss events go only to components
 * that also implement MqttConnectListener. Shutdown, sleep, ACC off and connectivity broadcasts
 * become hide, sleep, show and setEnabled calls. onDestroy undoes this and broadcasts an action
 * that BootReceiver answers by restarting the service.
 */
package com.quamedex.carassistant.car.model;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.base.StateListener;
import com.quamedex.carassistant.car.mqtt.MqttClientManager;
import com.quamedex.carassistant.car.mqtt.MqttConnectListener;
import com.quamedex.carassistant.car.net.NetUtils;
import com.quamedex.carassistant.car.photo.TakePhotoManager;
import com.quamedex.carassistant.car.baidutrack.BaiduTrackDataManager;
import com.quamedex.carassistant.car.baidutrack.GpsDataManager;
import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.util.LogUtils;
import lib.common.remote.IRemoteService;

import java.util.ArrayList;
import java.util.List;

/**
 * 主服务，提供定位抓拍功能
 */
public class LocationService extends Service implements MqttConnectListener{

    private Context context;
    private TakePhotoManager photoManager;
    /**
     * Holds the two data managers when they are added, then the photo component. Every init, stop
     * and broadcast fan-out walks the list in this order.
     */
    private final List<StateListener> components = new ArrayList<StateListener>();
    /**
     * Proxy to DameonService, kept after a disconnect so the name query below can still be tried.
     */
    private IRemoteService serviceProxy;

    /**
     * onBind方法是在Service被绑定的时候才会被调用，而要自定义Binder就要实现该方法，在其内部返回一个Binder对象，可供调用者与Service进行通信
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public String getServiceName() throws RemoteException {
            return LocationService.class.getName();
        }
    };

    /**
     * 创建LocationService
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug("LocationService", "onCreate");
        context = this;
        // The foreground notification is posted first, before the binding and component setup.
        startForegroundNotification();
        bindDaemonService();
        // Every component must be in the list before the loop below, because init runs only once
        // here.
        initComponents();
        addPhotoComponent();
        for (StateListener component : components) {
            component.init();
        }
        // The listener is registered before connect, so the first connect completion already
        // reaches the components.
        MqttClientManager.getInstance().addConnectListener(this);
        // With the core package installed, initComponents adds only the photo component and no
        // connection is opened here. A later connectivity broadcast with the network up still
        // calls connect.
        if (!CommonUtil.isTvCoreInstalled()) {
            MqttClientManager.getInstance().connect();//初始化MQTT连接
        }

        // Registered last, so the broadcasts it handles reach a list that is already initialised.
        registerStateReceiver();
    }

    /**
     * 销毁LocationService
     */
    @Override
    public void onDestroy() {
        LogUtils.logDebug("LocationService", "onDestroy()");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so failures here are ignored.
            if (stateReceiver != null)
                unregisterReceiver(stateReceiver);
        } catch (Exception ignored) {
        }

        // MQTT is detached and disconnected before the components stop. Components get no further
        // connection callbacks while stopping.
        releaseTracking();
        for (StateListener component : components) {
            component.stop();
        }
        // Cleared so that any later event on this instance reaches no stopped component.
        components.clear();
        if (photoManager != null) {
            photoManager.stop();
        }

        // Sent with the package set, so only this app's BootReceiver gets it and restarts the
        // service.
        Intent intent = new Intent("com.quamedex.location.DESTROY_LOCATIONSERVICE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * The lint suppression covers passing a start-result constant where the flags argument is
     * expected.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug("LocationService", "onStartCommand");
        // The base implementation returns START_STICKY, so the system restarts the service after
        // it is killed.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void addPhotoComponent() {
        // This TakePhotoManager goes only into the list. The photoManager field is a separate
        // reference checked in onDestroy.
        components.add(new TakePhotoManager(this));
    }


    /**
     * BIND_AUTO_CREATE also creates DameonService, which binds back to this service. That gives
     * each side a connection that watches the other.
     */
    private void bindDaemonService() {
        try {
            if (daemonConnection != null) {
                Intent intent = new Intent(this, DameonService.class);
                bindService(intent, daemonConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of DameonService's connection: on disconnect it may start DameonService, then always
     * rebinds.
     */
    private ServiceConnection daemonConnection = new ServiceConnection() {

        //banding 成功调用onServiceConnected
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtils.logDebug("LocationService", "连接成功");
            serviceProxy = IRemoteService.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logDebug("LocationService", "断开连接");
            if (serviceProxy != null) {
                try {
                    String serviceName = serviceProxy.getServiceName();
                    // A RemoteException from the name query skips this check and the restart, but
                    // not the rebind below.
                    boolean isRunning = CommonUtil.isServiceRunning(context, serviceName);
                    if (isRunning) {//运行中
                        LogUtils.logDebug("LocationService", "正在运行的服务:" + serviceName);
                    } else {
                        LogUtils.logDebug("LocationService", "服务已死，启动服务:" + serviceName);
                        Intent intent = new Intent(LocationService.this.context, DameonService.class);
                        startService(intent);
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            bindDaemonService();
        }
    };

    private void releaseTracking() {
        MqttClientManager.getInstance().removeConnectListener(this);
        // Runs on every destroy, whether or not onCreate opened the connection, since a
        // connectivity broadcast may have opened it.
        MqttClientManager.getInstance().disconnect();//无论采用什么组件，都要关闭
    }

    /**
     * With the core package installed, no data managers are added. The list then holds only the
     * photo component.
     */
    private void initComponents() {
        if (CommonUtil.isTvCoreInstalled())
            return;
        components.add(new GpsDataManager(this));
        components.add(new BaiduTrackDataManager(this));
    }

    // 获取当前连接状态
    @Override
    public void onConnectComplete(boolean reconnect, String serverURI) {
        LogUtils.logDebug("LocationService", "connected reconnect="+ reconnect + ",serverURI=" + serverURI);
        // Only components that implement MqttConnectListener get the callback. The photo component
        // gets it only if its class implements that interface.
        for (StateListener component : components) {
            if (component instanceof MqttConnectListener) {
                ((MqttConnectListener) component).onConnectComplete(reconnect, serverURI);
            }
        }
    }

    // 获取当前断开状态
    @Override
    public void onConnectionLost(Throwable tx) {
        tx.printStackTrace();
        // The log label says reconnect, but it prints the message of the throwable.
        LogUtils.logDebug("LocationService", "disconnection reconnect="+ tx.getMessage() );
        for (StateListener component : components) {
            if (component instanceof MqttConnectListener) {
                ((MqttConnectListener) component).onConnectionLost(tx);
            }
        }
    }

    /**
     * 接收关机、休眠、ACC off及网络变化的广播，并通知各组件
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logDebug("LocationService", "收到广播：" + action);
            // The mapping is: shutdown calls hide, sleep calls sleep, and ACC off calls show, each
            // on every component in list order.
            if ("com.unisound.intent.action.DO_SHUTDOWN".equals(action)) {
                for (StateListener component : components) {
                    component.hide();
                }
            } else if ("com.unisound.intent.action.DO_SLEEP".equals(action)) {
                for (StateListener component : components) {
                    component.sleep();
                }
            } else if ("com.unisound.intent.action.ACC_OFF".equals(action)) {
                for (StateListener component : components) {
                    component.show();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Connectivity is read fresh on each broadcast. All components get setEnabled
                // first, then MQTT is connected or disconnected to match.
                boolean isConnected = NetUtils.isNetworkConnected(context);
                LogUtils.logDebug("LocationService", "检测到网络变化:" + isConnected);
                for (StateListener component : components) {
                    component.setEnabled(isConnected);
                }
                if (isConnected) {//联网初始化mq
                    // This connect runs even when the core package is installed, unlike the
                    // conditional connect in onCreate.
                    MqttClientManager.getInstance().connect();
                } else {
                    MqttClientManager.getInstance().disconnect();
                }
            }
        }
    };

    /**
     * 注册状态广播，在onDestroy中注销
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态监听
        filter.addAction("com.unisound.intent.action.DO_SHUTDOWN");
        filter.addAction("com.unisound.intent.action.ACC_OFF");
        filter.addAction("com.unisound.intent.action.DO_SLEEP");
        registerReceiver(stateReceiver, filter);
    }

    /**
     * Below Android O nothing is posted, so the service is not started in the foreground there.
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // 唯一的渠道ID
            String CHANNEL_ID = "LocationService";
            // 渠道名称
            String CHANNEL_NAME = "前台服务";
            // 渠道重要度
            int IMP = NotificationManager.IMPORTANCE_MIN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, IMP);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            //Builder构造器需要带上channel的参数
            Notification notification = new Notification.Builder(this,
                    CHANNEL_ID)
                    .setContentTitle("CarMate")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            // startForeground needs a non-zero notification id. 0x000a is 10.
            startForeground(0x000a, notification);
        }
    }
}
