/*
 * Holds one car's readings as part objects created once in the constructor and exposed through
 * getters. Callers such as CarDataReceiver update those parts in place through getX().setValue and
 * setText. Of the nested types, only Reading stores what it is given: a value, a text and a count.
 * The top-level trip distance is the other stored value. Every nested type is an inner class, so
 * each instance is bound to the CarData that created it.
 */
package com.quamedex.carassistant.car.data;

public class CarData {

    Speed speed;
    Rpm rpm;
    Temperature temperature;
    Range range;
    /**
     * Overwritten rather than added to by setTripDistance, so callers must pass the running total;
     * it starts at 0.
     */
    double tripDistance=0;


    public class Trip {

    }

    public Torque getTorque() {
        return torque;
    }

    /**
     * Part fields are package-private and declared beside their getters, so code in this package
     * can replace a part; a getter returns whatever object the field holds at that moment.
     */
    Torque torque;

    public Mileage getMileage() {
        return mileage;
    }

    Mileage mileage;

    public Fuel getFuel() {
        return fuel;
    }

    Fuel fuel;

    public Voltage getVoltage() {
        return voltage;
    }

    Voltage voltage;

    public Speed getSpeed() {
        return speed;
    }

    public Power getPower() {
        return power;
    }

    Power power;

    public Range getRange() {
        return range;
    }

    public Load getLoad() {
        return load;
    }

    Load load;

    public Temperature getTemperature() {
        return temperature;
    }

    public Reading getReadingOne() {
        return readingOne;
    }

    Reading readingOne;

    public Reading getReadingTwo() {
        return readingTwo;
    }

    Reading readingTwo;

    public Reading getReadingThree() {
        return readingThree;
    }

    Reading readingThree;
    public Reading getReadingFour() {
        return readingFour;
    }

    Reading readingFour;

    Gear gear;


    /**
     * Creates one instance of every part, so each getter returns a non-null object from
     * construction on, and repeated calls return that same object.
     */
    public CarData(){
        new Trip();
        speed=new Speed();
        rpm=new Rpm();
        temperature=new Temperature();
        range=new Range();
        tripDistance=0;
        gear=new Gear();
        torque=new Torque();
        power=new Power();
        pressure=new Pressure();
        load=new Load();
        mileage=new Mileage();
        fuel=new Fuel();
        // Four separate Reading slots; CarDataReceiver fills each one from its own value, text and
        // count reports.
        readingOne=new Reading();
        readingTwo=new Reading();
        readingThree=new Reading();
        readingFour=new Reading();
        voltage=new Voltage();
    }

    public Rpm getRpm() {
        return rpm;
    }

    public Pressure getPressure() {
        return pressure;
    }

    Pressure pressure;

    public Gear getGear() {
        return gear;
    }

    public class Power {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public class Rpm {
        public void setValue(float value){

        }
        public void setText(String unit){

        }

    }

    public class Temperature {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public class Range {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public class Load {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public class Torque {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public class Voltage {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public class Fuel {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }
    public class Mileage {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }


    public class Pressure {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    /**
     * Starts with value 0, empty text and count 0; the setters assign the fields directly, so a
     * null text is stored as given.
     */
    public class Reading {
        float value=0;
        String text="";
        int count=0;

        public float getValue() {
            return value;
        }

        public String getText() {
            return text;
        }

        public int getCount() {
            return count;
        }

        public void setValue(float value) {
            this.value=value;
        }

        public void setText(String text) {
            this.text=text;
        }

        public void setCount(int count) {
            this.count=count;
        }

        public void resetValue(float value){

        }

        public void resetCount(int count){

        }
    }


    public class Gear {
        /**
         * Gear takes an int value, unlike the float setters of the other parts; CarDataReceiver
         * passes it the int from a gear report.
         */
        public void setValue(int value){

        }
        public void setText(String unit){

        }
    }
    public class Speed {
        public void setValue(float value){

        }
        public void setText(String unit){

        }
    }

    public void setAverage(float average){

    }

    public void setCount(int count){

    }

    public void setIds(int[] ids){

    }

    public void setOnline(boolean online){

    }


    public void setLevel(int level){

    }
    public void setActive(boolean active){

    }
    public void setVisible(boolean visible){

    }
    public void setStatus(int status){

    }
    public void setAlert(boolean show){

    }
    public void setMode(int mode){

    }
    /**
     * Stores the given total as is; getTripDistance returns the last value set, or 0 before any
     * call.
     */
    public void setTripDistance(double mileage){
        tripDistance=mileage;
    }

    public void setConnected(boolean connected){

    }

    public void setLimit(int limit){

    }

    public void setLocked(boolean locked){

    }

    public void setCharging(boolean charging){

    }

    public void setWarning(boolean warning){

    }

    public void setHighlighted(boolean highlighted){

    }

    public double getTripDistance(){
        return tripDistance;
    }


}
