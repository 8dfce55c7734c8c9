/*
 * Relays car data events from CarDataReceiver to the listener currently set on CarService, passing
 * every argument through unchanged. CarService creates one instance on its first connection and
 * hands it to the receiver. Each method reads service.dataListener when its event arrives, so a
 * listener set or cleared later applies from the next event onward. Events that arrive while no
 * listener is set are dropped, not queued. The class keeps no state of its own beyond the service
 * reference.
 */
package com.quamedex.carassistant.car.service

import app.util.LogUtils
import com.quamedex.carassistant.car.data.CarDataReceiver

/**
 * Passes car data events on to the listener set on the service, if any.
 */
class CarStateForwarder(private val service: CarService) : CarDataReceiver.Listener {
    /**
     * onConnected and onAlert are received, but they are not passed on to dataListener.
     */
    override fun onConnected(connected: Boolean) {
    }

    /**
     * Like every forwarding method below, it checks for null first, so with no listener set the
     * event is ignored.
     */
    override fun onOnline(online: Boolean) {
        if (service.dataListener != null) {
            service.dataListener!!.onOnline(online)
        }
    }

    override fun onAlert(alert: Boolean) {

    }

    override fun onActive(active: Boolean) {
        if (service.dataListener != null) {
            service.dataListener!!.onActive(active)
        }
    }

    /**
     * Value and unit (which may be null) are passed on unchanged. No conversion happens here, so the listener gets
     * whatever unit the receiver reports.
     */
    override fun onTireOneValue(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireOneValue(value, unit)
        }
    }


    /**
     * The second parameter is passed to the listener as it is, whatever its name.
     */
    override fun onTireFourValue(value: Float, str: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireFourValue(value, str)
        }
    }

    override fun onVisible(visible: Boolean) {
        if (service.dataListener != null) {
            service.dataListener!!.onVisible(visible)
        }
    }

    /**
     * The raw Int goes through as it is, with no mapping to named states.
     */
    override fun onTurnSignal(value: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onTurnSignal(value)
        }
    }

    /**
     * Logging happens before the null check, so the value is logged even when no listener is set.
     */
    override fun onDrivingTime(value: Int) {
        // Only onDrivingTime and onFuel log before forwarding, and both use the "CarService" tag.
        LogUtils.debug("CarService", "onDrivingTime: $value")
        if (service.dataListener != null) {
            service.dataListener!!.onDrivingTime(value)
        }
    }

    override fun onRpm(value: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onRpm(value)
        }
    }

    /**
     * Both Ints keep their order, so the listener must read them in the same order the receiver
     * reports them.
     */
    override fun onTireFourState(value: Int, value1: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireFourState(value, value1)
        }
    }

    override fun onTireOneState(value: Int, value1: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireOneState(value, value1)
        }
    }

    override fun onTireTwoState(value: Int, value1: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireTwoState(value, value1)
        }
    }

    override fun onTireTwoValue(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireTwoValue(value, unit)
        }
    }

    override fun onTorque(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onTorque(value, unit)
        }
    }

    override fun onTotalMileage(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onTotalMileage(value, unit)
        }
    }

    /**
     * Speed arrives as an Int with no unit argument, unlike the Float readings.
     */
    override fun onSpeed(value: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onSpeed(value)
        }

    }

    override fun onTireThreeState(value: Int, value1: Int) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireThreeState(value, value1)
        }
    }

    /**
     * This is the only event that pairs an Int value with a unit string.
     */
    override fun onGear(value: Int, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onGear(value, unit)
        }
    }

    /**
     * onTripDistance is the only callback that carries a Double.
     */
    override fun onTripDistance(value: Double) {
        if (service.dataListener != null) {
            service.dataListener!!.onTripDistance(value)
        }
    }

    override fun onRange(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onRange(value, unit)
        }
    }

    /**
     * As with onDrivingTime, the value is logged before the listener check.
     */
    override fun onFuel(value: Float, unit: String?) {
        LogUtils.debug("CarService", "onElectricVoltage: $value")
        if (service.dataListener != null) {
            service.dataListener!!.onFuel(value, unit)
        }
    }

    override fun onTireThreeValue(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onTireThreeValue(value, unit)
        }
    }

    /**
     * Temperature and its unit pass through without conversion.
     */
    override fun onOutsideTemperature(value: Float, unit: String?) {
        if (service.dataListener != null) {
            service.dataListener!!.onOutsideTemperature(value, unit)
        }
    }


}
