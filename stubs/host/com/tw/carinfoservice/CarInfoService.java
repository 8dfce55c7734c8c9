package com.tw.carinfoservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import car.callback.CarServiceCallBack;
import car.callback.ICarServiceAidl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Shadows;

/**
 * Stand-in for the head unit's car info service (package com.tw.carinfoservice), which CarService
 * binds with the action com.tw.carinfoservice.CarService.Bind. It keeps the registered
 * CarServiceCallBacks and reports to them, by the transaction codes CarServiceCallBack.Stub reads,
 * the readings that a run or test gives it; the getters answer from the last readings, -1 for a
 * reading not given yet. install() makes Robolectric bind it for CarService's intent.
 */
public class CarInfoService extends ICarServiceAidl.RemoteServiceStub {
    private static final String CALLBACK_DESCRIPTOR = "com.tw.carinfoservice.CarServiceCallBack";
    /** Transaction codes of the tyre readings, tyre 1 to 4: the state pair and the pressure. */
    private static final int[] TYRE_STATE_CODES = {51, 53, 52, 50};
    private static final int[] TYRE_PRESSURE_CODES = {5, 37, 62, 29};

    private final RemoteCallbackList<CarServiceCallBack> callbacks = new RemoteCallbackList<>();
    /** The last report sent under each transaction code, sent again by refresh(). */
    private final Map<Integer, Consumer<Parcel>> lastReports = new LinkedHashMap<>();
    private int speed = -1;
    private int rpm = -1;
    private float mileage = -1;
    private float outsideTemp = -1;
    private float engineTemp = -1;
    private final float[] tyrePressures = {-1, -1, -1, -1};

    /**
     * Makes Robolectric hand this service to bindService calls with CarService's intent.
     */
    public static CarInfoService install(Context context) {
        CarInfoService service = new CarInfoService();
        Intent intent = new Intent("com.tw.carinfoservice.CarService.Bind").setPackage("com.tw.carinfoservice");
        Shadows.shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.tw.carinfoservice", "com.tw.carinfoservice.CarService"), service);
        return service;
    }

    public void speed(int kilometresPerHour) {
        speed = kilometresPerHour;
        report(8, data -> data.writeInt(kilometresPerHour));
    }

    public void rpm(int value) {
        rpm = value;
        report(16, data -> data.writeInt(value));
    }

    /** Driving time of the current trip, in seconds. */
    public void drivingTime(int seconds) {
        report(15, data -> data.writeInt(seconds));
    }

    public void fuel(float value, String unit) {
        report(6, data -> writeFloatReport(data, value, unit));
    }

    public void range(float value, String unit) {
        report(46, data -> writeFloatReport(data, value, unit));
    }

    /** Total mileage of the car. */
    public void mileage(float value, String unit) {
        mileage = value;
        report(40, data -> writeFloatReport(data, value, unit));
    }

    public void outsideTemperature(float value, String unit) {
        outsideTemp = value;
        report(7, data -> writeFloatReport(data, value, unit));
    }

    public void engineTemperature(float value, String unit) {
        engineTemp = value;
        report(20, data -> writeFloatReport(data, value, unit));
    }

    /** Tyre 1 to 4: its state (0 is normal) and a second state value. */
    public void tyreState(int tyre, int state, int detail) {
        report(TYRE_STATE_CODES[tyre - 1], data -> {
            data.writeInt(state);
            data.writeInt(detail);
        });
    }

    public void tyrePressure(int tyre, float value, String unit) {
        tyrePressures[tyre - 1] = value;
        report(TYRE_PRESSURE_CODES[tyre - 1], data -> writeFloatReport(data, value, unit));
    }

    /** -1 or 0 off, 1 right, 2 left, 3 hazard lights. */
    public void turnSignal(int state) {
        report(22, data -> data.writeInt(state));
    }

    public void locked(boolean locked) {
        report(23, data -> data.writeInt(locked ? 1 : 0));
    }

    public void doorsOpen(boolean open) {
        report(58, data -> data.writeInt(open ? 1 : 0));
    }

    private static void writeFloatReport(Parcel data, float value, String unit) {
        data.writeFloat(value);
        data.writeString(unit);
    }

    private void report(int code, Consumer<Parcel> arguments) {
        lastReports.put(code, arguments);
        broadcast(code, arguments);
    }

    private void broadcast(int code, Consumer<Parcel> arguments) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                send(callbacks.getBroadcastItem(i).asBinder(), code, arguments);
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    private static void send(IBinder callback, int code, Consumer<Parcel> arguments) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            arguments.accept(data);
            callback.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            // A callback whose process died is dropped by the callback list itself.
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerCarData(CarServiceCallBack callback) {
        callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(CarServiceCallBack callback) {
        callbacks.unregister(callback);
    }

    @Override
    public int[] getTotal_Mileage() {
        return new int[]{(int) mileage};
    }

    @Override
    public float getOutsideTemp() {
        return outsideTemp;
    }

    @Override
    public int[] getInstantaneous_Speed() {
        return new int[]{speed};
    }

    @Override
    public int getRpmValue() {
        return rpm;
    }

    @Override
    public float[] getAmbient_Temp() {
        return new float[]{outsideTemp};
    }

    @Override
    public float getEngineTemp() {
        return engineTemp;
    }

    @Override
    public float[] getTirePressure() {
        return tyrePressures.clone();
    }

    @Override
    public void refresh() {
        lastReports.forEach(this::broadcast);
    }

    /** The stand-in holds nothing for a client, so there is nothing to release. */
    @Override
    public void release() {
    }
}
