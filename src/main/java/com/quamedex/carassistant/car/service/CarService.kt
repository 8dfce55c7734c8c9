/*
 * Keeps a live connection to the car info service and hands its car data to whoever is registered
 * on this service. On creation it goes to the foreground on Android O and later, then binds to the
 * remote service by action and package. When the binding connects, serviceConnection turns the
 * binder into an ICarServiceAidl proxy, builds one CarDataReceiver with a CarStateForwarder
 * pointing back at this service, and registers that receiver for car data. The forwarder reads
 * dataListener on every event, so a listener set through addDataListener gets the data. onDestroy
 * unregisters, unbinds and clears both references.
 */
package com.quamedex.carassistant.car.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import app.util.LogUtils
import car.callback.ICarServiceAidl
import com.quamedex.carassistant.car.R
import com.quamedex.carassistant.car.data.CarDataReceiver

/**
 * Bound service that connects to the remote car info service and keeps the proxy and the
 * CarDataReceiver built from it. Clients get this instance through CarBinder.service.
 */
class CarService : Service() {
    /**
     * One binder per service instance, returned from every onBind call.
     */
    private val binder = CarBinder()
    var remoteService: ICarServiceAidl? = null
        private set
    /**
     * Created once on the first connection and kept across disconnects; only unbindCarService
     * clears it.
     */
    var carManager: CarDataReceiver? = null
        private set
    /**
     * Holds a single listener, and CarStateForwarder reads it on each event, so replacing it takes
     * effect at once and setting it to null stops forwarding.
     */
    var dataListener: CarDataReceiver.Listener? = null

    /**
     * This replaces rather than adds: a second call drops the first listener.
     */
    fun addDataListener(listener: CarDataReceiver.Listener?) {
        dataListener = listener
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Below API 26 no channel is created and the service runs without a foreground
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.car_service_channel), NotificationManager.IMPORTANCE_MIN))
            // The notification id is fixed at 1, and the channel's IMPORTANCE_MIN keeps the
            // notification as quiet as the system allows.
            startForeground(1, Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher).build())
        }
        // Binding runs once per service instance, from onCreate.
        bindCarService()
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindCarService()
    }

    private fun bindCarService() {
        val intent = Intent()
        intent.action = "com.tw.carinfoservice.CarService.Bind"
        intent.setPackage("com.tw.carinfoservice")
        // The boolean that bindService returns is ignored, so if the target package is absent no
        // callback arrives and remoteService stays null.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindCarService() {
        if (remoteService != null) {
            try {
                remoteService!!.unregisterCallback(carManager)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        try {
            // Android's unbindService throws IllegalArgumentException when nothing is bound; it is
            // caught and logged so teardown still clears the fields below.
            unbindService(serviceConnection)
        } catch (e: Exception) {
            LogUtils.errorDefaultTag(TAG, e)
        }
        // Cleared after unbinding so later reads of remoteService or carManager get null rather
        // than a stale proxy or receiver.
        remoteService = null
        carManager = null
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LogUtils.debug(TAG, "onServiceConnected: $name")
            //绑定成功
            if (remoteService == null) {
                //获取远程服务的代理对象
                remoteService = ICarServiceAidl.RemoteServiceStub.asInterface(service)
            }
            if (carManager == null) {
                // The forwarder receives the outer service, not the connection, so it can read
                // dataListener when events arrive.
                carManager = CarDataReceiver(remoteService, CarStateForwarder(this@CarService))
            }
            try {
                // Registered on every connection, so the service reports car data to carManager.
                remoteService?.registerCarData(carManager)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // This unregisters and drops the dead proxy, so a reconnection takes the new binder;
            // the receiver is kept and registered with it.
            if (remoteService != null) {
                try {
                    Log.e("LS123", "onServiceDisconnected: ")
                    remoteService!!.unregisterCallback(carManager)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            remoteService = null
        }
    }

    /**
     * Gives clients in the same process a direct reference to this service instance.
     */
    inner class CarBinder : Binder() {
        val service: CarService
            get() = this@CarService
    }

    companion object {
        /**
         * TAG and CHANNEL_ID share the same value, but CHANNEL_ID is also the id of the registered
         * notification channel.
         */
        private const val TAG = "CarService"
        private const val CHANNEL_ID = "CarService"
    }
}
