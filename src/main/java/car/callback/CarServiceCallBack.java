/*
 * Receives numbered callback calls from another process over Binder and hands each one to a typed
 * Java method. The interface declares the 64 callback methods: booleans, ints, int pairs, floats
 * paired with strings, strings, Bundles and one sixteen-int report. The nested Stub is the
 * receiving Binder. Its onTransact reads the arguments for each transaction code from the incoming
 * Parcel in a fixed order and calls the matching abstract method. A receiver subclasses Stub,
 * implements every method and hands the Stub (as an IBinder) to the sending side. Every
 * transaction code maps to exactly one method, and the method's numeric suffix does not match its
 * code.
 */
package car.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declaration order here is alphabetical by name and has no bearing on wire order; only the case
 * numbers in Stub.onTransact decide which method a given transaction reaches.
 */
public interface CarServiceCallBack extends IInterface {

    /**
     * Reached by transaction code 2; the sender writes the boolean as an int, and any nonzero int
     * arrives as true, so 0 gives false and 1 or 5 gives true.
     */
    void onBoolReport1(boolean flag);

    /**
     * Reached by transaction code 23, decoded from an int the same way as every boolean report.
     */
    void onBoolReport10(boolean flag);

    /**
     * Reached by transaction code 58.
     */
    void onBoolReport11(boolean flag);

    /**
     * Reached by transaction code 26.
     */
    void onBoolReport12(boolean flag);

    /**
     * Reached by transaction code 9.
     */
    void onBoolReport13(boolean flag);

    /**
     * Reached by transaction code 10.
     */
    void onBoolReport14(boolean flag);

    /**
     * Reached by transaction code 27.
     */
    void onBoolReport15(boolean flag);

    /**
     * Reached by transaction code 35.
     */
    void onBoolReport16(boolean flag);

    /**
     * Reached by transaction code 14.
     */
    void onBoolReport2(boolean flag);

    /**
     * Reached by transaction code 11.
     */
    void onBoolReport3(boolean flag);

    /**
     * Reached by transaction code 13.
     */
    void onBoolReport4(boolean flag);

    /**
     * Reached by transaction code 12.
     */
    void onBoolReport5(boolean flag);

    /**
     * Reached by transaction code 48.
     */
    void onBoolReport6(boolean flag);

    /**
     * Reached by transaction code 24.
     */
    void onBoolReport7(boolean flag);

    /**
     * Reached by transaction code 25.
     */
    void onBoolReport8(boolean flag);

    /**
     * Reached by transaction code 36.
     */
    void onBoolReport9(boolean flag);

    /**
     * Reached by transaction code 28; the argument is null when the sender wrote a zero marker int
     * instead of a Bundle, so implementations must accept null.
     */
    void onBundleReport1(Bundle bundle);

    /**
     * Reached by transaction code 63, with the same null-marker rule as onBundleReport1.
     */
    void onBundleReport2(Bundle bundle);

    /**
     * Reached by transaction code 6; the float is read before the string, and the string can be
     * null if the sender wrote a null string.
     */
    void onFloatReport1(float f, String str);

    /**
     * Reached by transaction code 42.
     */
    void onFloatReport10(float f, String str);

    /**
     * Reached by transaction code 19.
     */
    void onFloatReport11(float f, String str);

    /**
     * Reached by transaction code 5.
     */
    void onFloatReport12(float f, String str);

    /**
     * Reached by transaction code 46.
     */
    void onFloatReport13(float f, String str);

    /**
     * Reached by transaction code 44.
     */
    void onFloatReport14(float f, String str);

    /**
     * Reached by transaction code 7.
     */
    void onFloatReport15(float f, String str);

    /**
     * Reached by transaction code 64, the highest code the Stub handles.
     */
    void onFloatReport16(float f, String str);

    /**
     * Reached by transaction code 29.
     */
    void onFloatReport17(float f, String str);

    /**
     * Reached by transaction code 33.
     */
    void onFloatReport18(float f, String str);

    /**
     * Reached by transaction code 45.
     */
    void onFloatReport19(float f, String str);

    /**
     * Reached by transaction code 37.
     */
    void onFloatReport2(float f, String str);

    /**
     * Reached by transaction code 32.
     */
    void onFloatReport20(float f, String str);

     /**
      * Reached by transaction code 62.
      */
     void onFloatReport21(float f, String str);

     /**
      * Reached by transaction code 31.
      */
     void onFloatReport22(float f, String str);

     /**
      * Reached by transaction code 30.
      */
     void onFloatReport23(float f, String str);

     /**
      * Reached by transaction code 41.
      */
     void onFloatReport24(float f, String str);

    /**
     * Reached by transaction code 43.
     */
    void onFloatReport25(float f, String str);

    /**
     * Reached by transaction code 40.
     */
    void onFloatReport3(float f, String str);

    /**
     * Reached by transaction code 39.
     */
    void onFloatReport4(float f, String str);

    /**
     * Reached by transaction code 20.
     */
    void onFloatReport5(float f, String str);

    /**
     * Reached by transaction code 1, the lowest code the Stub handles.
     */
    void onFloatReport6(float f, String str);

    /**
     * Reached by transaction code 38.
     */
    void onFloatReport7(float f, String str);

     /**
      * Reached by transaction code 18.
      */
     void onFloatReport8(float f, String str);

     /**
      * Reached by transaction code 4.
      */
     void onFloatReport9(float f, String str);

    /**
     * Reached by transaction code 21; unlike the onFloatReport methods, no string follows the
     * float in the parcel.
     */
    void onFloatValue(float f);

    /**
     * Reached by transaction code 50; the first int read from the parcel becomes i and the second
     * becomes i2.
     */
    void onIntPairReport1(int i, int i2);

    /**
     * Reached by transaction code 52.
     */
    void onIntPairReport2(int i, int i2);

     /**
      * Reached by transaction code 53.
      */
     void onIntPairReport3(int i, int i2);

    /**
     * Reached by transaction code 51.
     */
    void onIntPairReport4(int i, int i2);

    /**
     * Reached by transaction code 17; the int is read before the string, and the string may be
     * null.
     */
    void onIntStringReport1(int i, String str);

    /**
     * Reached by transaction code 56.
     */
    void onIntStringReport2(int i, String str);

     /**
      * Reached by transaction code 57.
      */
     void onIntStringReport3(int i, String str);

     /**
      * Reached by transaction code 49.
      */
     void onIntStringReport4(int i, String str);

     /**
      * Reached by transaction code 54.
      */
     void onIntStringReport5(int i, String str);

     /**
      * Reached by transaction code 55.
      */
     void onIntStringReport6(int i, String str);

     /**
      * Reached by transaction code 15.
      */
     void onIntValue1(int i);

     /**
      * Reached by transaction code 61.
      */
     void onIntValue2(int i);

    /**
     * Reached by transaction code 3.
     */
    void onIntValue3(int i);

    /**
     * Reached by transaction code 16.
     */
    void onIntValue4(int i);

     /**
      * Reached by transaction code 34.
      */
     void onIntValue5(int i);

     /**
      * Reached by transaction code 8.
      */
     void onIntValue6(int i);

     /**
      * Reached by transaction code 60.
      */
     void onIntValue7(int i);

     /**
      * Reached by transaction code 22.
      */
     void onIntValue8(int i);

     /**
      * Reached by transaction code 47; the string is the only payload and may be null.
      */
     void onStringReport(String str);

     /**
      * Reached by transaction code 59; the sixteen ints are taken from the parcel in order, so the
      * first one written becomes i and the last becomes i16.
      */
     void onSixteenIntsReport(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16);

    /**
     * Receiving Binder for these callbacks: it turns each incoming transaction into one direct
     * call on the subclass. It stays abstract because it implements none of the callback methods.
     */
    public abstract class Stub extends Binder implements CarServiceCallBack {
        /**
         * Registering this object under the descriptor lets queryLocalInterface on this Binder
         * return the object itself for callers in the same process. The same string must match the
         * one checked in every case below, or enforceInterface will reject the calls.
         */
        public Stub() {
            attachInterface(this, "com.tw.carinfoservice.CarServiceCallBack");
        }

        /**
         * Incoming calls from other processes arrive on Binder pool threads, so callback
         * implementations may run concurrently with each other and with the app's main thread.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's identity query; it skips the switch and
            // goes to the else branch, which answers with the descriptor.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // Each case follows the same steps: check the interface token, read the arguments
                // in the exact order the sender wrote them, call the method, then write the
                // success header. Swapping two reads would shift every later value, for example
                // handing a string's bytes to a float.
                switch (code) {
                    case 1:
                        // enforceInterface consumes the interface token at the head of the parcel
                        // and throws SecurityException if it names a different interface, so the
                        // read position lands on the first argument.
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport6(data.readFloat(), data.readString());
                        // The reply carries only the no-exception status header; none of these
                        // callbacks returns a value. If the callback throws, this line is not
                        // reached and the exception propagates out of onTransact.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        // Booleans travel as ints, so a value like 2 reads as true, the same as 1.
                        onBoolReport1(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue3(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport9(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport12(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport1(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport15(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue6(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport13(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport14(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport3(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport5(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport4(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport2(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue1(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 16:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue4(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 17:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntStringReport1(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 18:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport8(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 19:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport11(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport5(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 21:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatValue(data.readFloat());
                        reply.writeNoException();
                        return true;
                    case 22:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue8(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 23:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport10(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 24:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport7(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 25:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport8(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 26:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport12(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 27:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport15(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 28:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        // The sender first writes a marker int: zero means the Bundle was null and
                        // nothing more follows; nonzero means a Bundle follows and is rebuilt from
                        // the remaining parcel data.
                        onBundleReport1(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 29:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport17(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 30:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport23(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 31:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport22(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 32:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport20(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 33:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport18(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 34:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue5(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 35:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport16(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 36:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport9(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 37:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport2(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 38:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport7(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 39:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport4(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 40:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport3(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 41:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport24(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 42:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport10(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 43:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport25(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 44:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport14(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 45:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport19(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 46:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport13(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 47:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onStringReport(data.readString());
                        reply.writeNoException();
                        return true;
                    case 48:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport6(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 49:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntStringReport4(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 50:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntPairReport1(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 51:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntPairReport4(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 52:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntPairReport2(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 53:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntPairReport3(data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 54:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntStringReport5(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 55:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntStringReport6(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 56:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntStringReport2(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 57:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntStringReport3(data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 58:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onBoolReport11(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 59:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        // Java evaluates arguments left to right, so the sixteen readInt calls
                        // fill i through i16 in the order the values appear in the parcel.
                        onSixteenIntsReport(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 60:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue7(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 61:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onIntValue2(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 62:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport21(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 63:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        // Same null-marker layout as code 28.
                        onBundleReport2(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        return true;
                    case 64:
                        data.enforceInterface("com.tw.carinfoservice.CarServiceCallBack");
                        onFloatReport16(data.readFloat(), data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 64 fall through to Binder's own handling, which
                        // answers framework-reserved codes and returns false for the rest, so the
                        // caller's transaction is reported as unknown.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // The identity answer carries the descriptor with no status header. This branch
                // does not call enforceInterface because the query parcel carries no interface
                // token to check.
                reply.writeString("com.tw.carinfoservice.CarServiceCallBack");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub itself is the Binder, so handing out this object gives senders the IBinder
            // they need to deliver transactions here.
            return this;
        }
    }
}
