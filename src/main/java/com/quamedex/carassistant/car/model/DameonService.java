/*
 * Companion service that keeps LocationService running. On creation it binds to LocationService.
 * When that binding drops, it asks the last proxy for the service's name and checks whether a
 * service by that name is still running. If none is, it starts LocationService, and in every case
 * it binds again. Its own binder only reports its class name, which LocationService uses the same
 * way in the other direction. On destroy it broadcasts an action that BootReceiver answers by
 * starting this service again.
 */
package com.quamedex.carassistant.car.model;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quamedex.carassistant.car.util.CommonUtil;
import com.quamedex.carassistant.car.util.LogUtils;
import lib.common.remote.IRemoteService;

public class DameonService extends Service {

    private static final String TAG = DameonService.class.getSimpleName();
    private Context context;
    /**
     * Set when the binding to LocationService connects. It is kept after a disconnect, so the
     * disconnect handler can still query it.
     */
    private IRemoteService serviceProxy;

    /**
     * onBind方法是在Service被绑定的时候才会被调用，而要自定义Binder就要实现该方法，在其内部返回一个Binder对象，可供调用者与Service进行通信
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The only remote call reports this class's name, which the peer passes to
     * CommonUtil.isServiceRunning.
     */
    private IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public String getServiceName() throws RemoteException {
            return DameonService.class.getName();
        }
    };

    /**
     * 创建DameonService
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(TAG, "onCreate()");

        // Assigned before binding, because the disconnect callback reads context for its running
        // check.
        context = this;
        bindLocationService();
    }

    /**
     * 销毁DameonService
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy()");
        Intent intent = new Intent("com.quamedex.location.DESTROY_DAMEONSERVICE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug(TAG, "onStartCommand");
        // Service's default implementation returns START_STICKY, so the system recreates the
        // service after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private void bindLocationService(){
        try {
            // BIND_AUTO_CREATE creates LocationService if it is not yet running, so binding also
            // starts it. Exceptions from bindService are only logged.
            if (connection != null){
                Intent intent = new Intent(this, LocationService.class);
                bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebinds after every disconnect. That keeps the watch going for the whole life of this
     * service.
     */
    private ServiceConnection connection = new ServiceConnection() {

        //banding 成功调用onServiceConnected
        @Override
        public void onServiceConnected(ComponentName name, IBinder binderInner) {
            serviceProxy = IRemoteService.Stub.asInterface(binderInner);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logDebug(TAG, "服务断开连接，onServiceDisconnected:" + name);
            if (serviceProxy != null) {
                try {
                    String serviceName = serviceProxy.getServiceName();
                    // Checks by the name the peer reported. A RemoteException from the proxy skips
                    // the check and the restart, but not the rebind below.
                    boolean isRunning = CommonUtil.isServiceRunning(context, serviceName);
                    if (isRunning) {//运行中
                        LogUtils.logDebug(TAG, "正在运行的服务:" + serviceName);
                    } else {
                        LogUtils.logDebug(TAG, "服务已死，启动服务:" + serviceName);
                        if (serviceProxy != null) {
                            Intent intent = new Intent(DameonService.this.context, LocationService.class);
                            startService(intent);
                        }
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Rebinding with BIND_AUTO_CREATE runs even when the service was found running, so a
            // binding exists again afterwards.
            bindLocationService();
        }
    };
}
