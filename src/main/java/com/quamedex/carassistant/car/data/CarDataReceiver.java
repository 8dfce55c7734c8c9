/*
 * Receives car service reports through a Binder stub, forwards many of them to a Listener, and
 * stores values in one CarData owned by this receiver. Float-with-text reports set a part's value
 * and replace its text only when the text is non-empty. Paired-int tire reports set a Reading's
 * count, and int-with-text tire reports call resetValue. Some reports only update CarData, a few
 * only log, and several have empty bodies. Speed reports also drive a trip-distance integrator
 * whose state is held in lastTickMillis and tripDistance.
 */
package com.quamedex.carassistant.car.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import car.callback.CarServiceCallBack;
import car.callback.ICarServiceAidl;

import java.util.Date;

/**
 * Binder callback that forwards service events to the Listener and mirrors them into CarData.
 * A report's name does not tell the Listener event or the CarData part it feeds: for example,
 * onFloatReport1 calls onFuel and writes Speed, and onIntStringReport4 calls onGear and writes
 * Voltage, so go by each method body.
 */
public class CarDataReceiver extends CarServiceCallBack.Stub {
    /**
     * Created once and returned by getCarData; callers see later updates because this same object
     * is changed in place.
     */
    private CarData carData = new CarData();
    /**
     * Must be non-null: many reports call it without a check, so a null listener throws
     * NullPointerException at the first such report.
     */
    private CarDataReceiver.Listener listener;
    /**
     * Wall-clock time of the last positive speed report, or 0 when no timing interval is open.
     */
    private long lastTickMillis = 0;
    /**
     * Running total across all positive-speed intervals; a stop resets the timer but not this
     * total.
     */
    private double tripDistance = 0;


    public CarDataReceiver(ICarServiceAidl iCarServiceAidl, CarDataReceiver.Listener listener) {
        this.listener = listener;
    }


    public CarData getCarData() {
        return carData;
    }

    @Override
    public void onBoolReport1(boolean active) {
        listener.onActive(active);
        carData.setVisible(active);
    }

    @Override
    public void onIntValue1(int status) {
        listener.onDrivingTime(status);
        carData.setLevel(status);
    }

    @Override
    public void onBoolReport2(boolean show) {
        listener.onAlert(show);
        carData.setWarning(show);

    }

    @Override
    public void onBoolReport3(boolean connected) {
        listener.onConnected(connected);
        carData.setLocked(connected);
    }

    @Override
    public void onFloatReport1(float arg, String str) {
        listener.onFuel(arg, str);
        carData.getSpeed().setValue(arg);
        // A null or empty string keeps the previous text and updates only the value.
        if (!TextUtils.isEmpty(str)) {
            carData.getSpeed().setText(str);
        }

    }

    @Override
    public void onFloatReport2(float arg, String str) {
        listener.onTireTwoValue(arg, str);
        carData.getReadingTwo().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getReadingTwo().setText(str);
        }
    }

    /**
     * Stored in CarData only; the listener is not told.
     */
    @Override
    public void onIntValue2(int mode) {
        carData.setMode(mode);
    }

    @Override

    public void onFloatReport3(float arg, String str) {
        listener.onTotalMileage(arg, str);
        carData.getRpm().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getRpm().setText(str);
        }
    }

    @Override
    public void onIntValue3(int count) {
        carData.setCount(count);
    }

    @Override
    public void onFloatReport4(float arg, String str) {
        carData.getPower().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getPower().setText(str);
        }
    }

    @Override
    public void onFloatReport5(float arg, String str) {
        carData.getTemperature().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getTemperature().setText(str);
        }
    }

    /**
     * Only logs the value; neither CarData nor the listener is updated.
     */
    @Override
    public void onFloatReport6(float arg, String str) {
        Log.e("LS123", "onMaintenanceMileage: " + arg);
    }

    @Override
    public void onBoolReport4(boolean isCharge) {
        carData.setCharging(isCharge);
    }

    @Override
    public void onFloatReport7(float arg, String str) {
        carData.getRange().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getRange().setText(str);
        }
    }

    @Override
    public void onBoolReport5(boolean active) {
        carData.setActive(active);
    }

    @Override
    public void onFloatReport8(float arg, String str) {
        carData.getPressure().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getPressure().setText(str);
        }
    }

    @Override
    public void onFloatReport9(float arg, String str) {
        carData.getFuel().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getFuel().setText(str);
        }
    }

    /**
     * Forwarded and stored through setConnected, while onBoolReport14 calls setOnline without
     * notifying the listener.
     */
    @Override
    public void onBoolReport10(boolean online) {
        listener.onOnline(online);
        carData.setConnected(online);
    }

    @Override
    public void onFloatReport11(float torque, String value) {
        listener.onTorque(torque, value);
        carData.getTorque().setValue(torque);
        if (!TextUtils.isEmpty(value)) {
            carData.getTorque().setText(value);
        }
    }

    @Override
    public void onFloatReport12(float arg, String str) {
        listener.onTireOneValue(arg, str);
        // The first tire's value is kept in ReadingOne.
        carData.getReadingOne().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getReadingOne().setText(str);
        }
    }

    @Override
    public void onBoolReport11(boolean isAlert) {
        listener.onVisible(isAlert);
        carData.setAlert(isAlert);

    }

    @Override
    public void onIntValue4(int mode) {
        // Forwards as listener.onRpm, so the listener cannot tell this report from
        // onIntValue2, which itself is not forwarded.
        listener.onRpm(mode);
        carData.setStatus(mode);
    }

    @Override
    public void onFloatReport13(float arg, String text) {
        listener.onRange(arg, text);
        carData.getLoad().setValue(arg);
        if (!TextUtils.isEmpty(text)) {
            carData.getLoad().setText(text);
        }
    }

    @Override
    public void onFloatReport15(float mileage, String text) {
        listener.onOutsideTemperature(mileage, text);
        carData.getMileage().setValue(mileage);
        if (!TextUtils.isEmpty(text)) {
            carData.getMileage().setText(text);
        }

    }

    @Override
    public void onBoolReport13(boolean highlighted) {
        carData.setHighlighted(highlighted);
    }

    @Override
    public void onBoolReport14(boolean online) {
        carData.setOnline(online);
    }

    @Override
    public void onFloatReport17(float arg, String str) {
        listener.onTireFourValue(arg, str);
        carData.getReadingFour().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getReadingFour().setText(str);
        }
    }

    @Override
    public void onFloatReport21(float arg, String str) {
        listener.onTireThreeValue(arg, str);
        carData.getReadingThree().setValue(arg);
        if (!TextUtils.isEmpty(str)) {
            carData.getReadingThree().setText(str);
        }
    }

    @Override
    public void onFloatReport25(float digit, String str) {

    }

    @Override
    public void onFloatReport24(float digit, String str) {

    }

    @Override
    public void onFloatReport23(float digit, String str) {

    }

    @Override
    public void onFloatReport22(float digit, String str) {

    }

    @Override
    public void onBoolReport16(boolean automatic) {

    }

    @Override
    public void onFloatReport20(float range, String str) {

    }

    @Override
    public void onFloatReport19(float endurance, String str) {

    }

    @Override
    public void onBoolReport15(boolean auto) {

    }

    @Override
    public void onFloatReport18(float wheelspeedb, String str) {

    }

    @Override
    public void onFloatReport16(float wheelspeedc, String str) {

    }

    @Override
    public void onFloatReport14(float wheelspeedc, String str) {

    }

    @Override
    public void onBoolReport12(boolean isAC) {

    }

    @Override
    public void onFloatReport10(float value, String str) {

    }

    @Override
    public void onBoolReport9(boolean isGas) {

    }

    @Override
    public void onBoolReport8(boolean unit) {

    }

    @Override
    public void onIntValue7(int value) {

    }

    @Override
    public void onBoolReport7(boolean temperature) {

    }

    @Override
    public void onBoolReport6(boolean temperature) {

    }

    /**
     * The int is widened to float for resetValue, and the string is not used.
     */
    @Override
    public void onIntStringReport1(int arg, String str) {
        carData.getReadingTwo().resetValue(arg);
    }

    @Override
    public void onIntValue5(int value) {

    }

    @Override
    public void onIntStringReport5(int arg, String str) {
        carData.getReadingOne().resetValue(arg);
    }

    @Override
    public void onStringReport(String log) {
        Log.e("LS123", "onMaintenanceMileage: " + log);
    }

    @Override
    public void onIntStringReport3(int arg, String str) {
        carData.getReadingFour().resetValue(arg);
    }

    @Override
    public void onIntStringReport2(int arg, String str) {
        carData.getReadingThree().resetValue(arg);
    }

    /**
     * The first int becomes ReadingThree's count, and the second goes to resetCount.
     */
    @Override
    public void onIntPairReport2(int one, int two) {
        listener.onTireThreeState(one, two);
        carData.getReadingThree().setCount(one);
        carData.getReadingThree().resetCount(two);
    }

    /**
     * Reports speed to the listener and CarData, then integrates distance as speed times elapsed
     * hours.
     */
    @Override
    public void onIntValue6(int speed) {
        listener.onSpeed(speed);
        carData.setLimit(speed);

        if (speed > 0) {

            // The first positive report after a stop only starts the clock, so it adds no
            // distance.
            if (lastTickMillis == 0) {
                lastTickMillis = new Date().getTime();
            }else {
                // Elapsed milliseconds become seconds, then hours by dividing by 3600, then are
                // multiplied by speed; for example, 2000 ms at speed 72 adds 2 × 72 / 3600 = 0.04
                // to the total.
                tripDistance = tripDistance + (double) (new Date().getTime() - lastTickMillis) / 1000.0 * speed / 3600.0;
                carData.setTripDistance(tripDistance);
                listener.onTripDistance(tripDistance);
                // The clock is read again here rather than reusing the earlier reading, so the
                // short gap between the two reads is not counted in the next interval.
                lastTickMillis = new Date().getTime();

            }

        } else {
            // Zero or negative speed closes the interval, so the next positive report restarts
            // timing without adding the stopped time.
            lastTickMillis = 0;
        }
    }


    @Override
    public void onBundleReport2(Bundle bundle) {

    }

    @Override
    public void onBundleReport1(Bundle bundle) {

    }

    @Override
    public void onIntPairReport1(int one, int two) {
        listener.onTireFourState(one, two);
        carData.getReadingFour().setCount(one);
        carData.getReadingFour().resetCount(two);
    }

    @Override
    public void onIntStringReport4(int gear, String str) {
        listener.onGear(gear, str);
        carData.getVoltage().setValue(gear);
        if (!TextUtils.isEmpty(str)) {
            carData.getVoltage().setText(str);
        }
    }

    /**
     * Only forwarded; CarData keeps no state for this report.
     */
    @Override
    public void onIntValue8(int level) {
        listener.onTurnSignal(level);
    }

    @Override
    public void onIntPairReport3(int one, int two) {
        listener.onTireTwoState(one, two);
        carData.getReadingTwo().setCount(one);
        carData.getReadingTwo().resetCount(two);
    }

    /**
     * This is the only report that writes Gear, and it does not notify the listener.
     */
    @Override
    public void onIntStringReport6(int gear, String str) {
        carData.getGear().setValue(gear);
        if (!TextUtils.isEmpty(str)) {
            carData.getGear().setText(str);
        }
    }

    @Override
    public void onFloatValue(float average) {
        carData.setAverage(average);
    }

    @Override
    public void onIntPairReport4(int one, int two) {
        listener.onTireOneState(one, two);
        carData.getReadingOne().setCount(one);
        carData.getReadingOne().resetCount(two);
    }

    /**
     * Keeps 8 of the 16 ints in this order: id11, id10, id9, id8, then id0 to id3; id4 to id7 and
     * id12 to id15 are dropped.
     */
    @Override
    public void onSixteenIntsReport(int id0, int id1, int id2, int id3, int id4, int id5, int id6, int id7,
                      int id8, int id9, int id10, int id11, int id12, int id13, int id14, int id15) {
        carData.setIds(new int[]{id11, id10, id9, id8, id0, id1, id2, id3});

    }


    /**
     * Each callback runs on whichever thread calls the matching report method, so an
     * implementation that touches views must switch threads itself.
     */
    public interface Listener {
        void onActive(boolean active);

        void onDrivingTime(int status);

        void onAlert(boolean show);

        void onConnected(boolean connected);

        void onFuel(float arg, String str);

        void onTireTwoValue(float arg, String str);

        void onRpm(int mode);

        void onTotalMileage(float arg, String str);

        void onVisible(boolean isAlert);

        void onOutsideTemperature(float mileage, String text);

        void onOnline(boolean online);

        void onTireThreeValue(float arg, String str);

        void onGear(int gear, String str);

        void onTorque(float torque, String value);

        /**
         * Receives the running total, not the increment, after each timed positive-speed report.
         */
        void onTripDistance(double distance);

        void onTurnSignal(int level);

        void onSpeed(int speed);

        void onTireOneValue(float arg, String str);

        void onTireThreeState(int one, int two);

        void onTireFourValue(float arg, String str);

        void onTireOneState(int one, int two);

        void onTireTwoState(int one, int two);

        void onTireFourState(int one, int two);

        void onRange(float arg, String text);


    }

}
