/*
 * Binder interface for reading car data from a remote service. A client turns the bound IBinder
 * into this interface with RemoteServiceStub.asInterface, registers a CarServiceCallBack, and can
 * also poll single readings. RemoteServiceStub is the side in the same process, and its Proxy is
 * the cross-process side. The Proxy sends every method through one call helper, so the header and
 * reply shape are the same for all of them. The codes count up from FIRST_CALL_TRANSACTION in
 * declaration order, so adding or reordering a method shifts every later code.
 */
package car.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the head unit's car info service (package com.tw.carinfoservice, bound with the
 * action com.tw.carinfoservice.CarService.Bind). The service's own interface definition is not
 * in this project, so the descriptor string and the transaction codes below were chosen here:
 * they must match the head unit's service, and any change on either side breaks the other.
 */
public interface ICarServiceAidl extends IInterface {

    /**
     * The service keeps the callback and reports car data to it by the codes of
     * CarServiceCallBack.Stub.
     */
    void registerCarData(CarServiceCallBack callback) throws RemoteException;

    void unregisterCallback(CarServiceCallBack callback) throws RemoteException;

    /**
     * The array getters answer -1 in the first element, and the single values -1, for a value
     * the car does not report.
     */
    int[] getTotal_Mileage() throws RemoteException;

    float getOutsideTemp() throws RemoteException;

    int[] getInstantaneous_Speed() throws RemoteException;

    int getRpmValue() throws RemoteException;

    float[] getAmbient_Temp() throws RemoteException;

    float getEngineTemp() throws RemoteException;

    float[] getTirePressure() throws RemoteException;

    /**
     * Asks the service to report its current readings again to the registered callbacks.
     */
    void refresh() throws RemoteException;

    void release() throws RemoteException;

    /**
     * Service side of the interface. A service in this process is returned by asInterface as it
     * is; any other binder is wrapped in a Proxy that writes the calls as transactions.
     */
    public abstract class RemoteServiceStub extends Binder implements ICarServiceAidl {
        /**
         * Written as the interface token of every proxy call, and used as the key for
         * attachInterface and queryLocalInterface.
         */
        static final String DESCRIPTOR = "com.tw.carinfoservice.ICarServiceAidl";
        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 for registerCarData to 1 + 10 = 11
         * for release.
         */
        static final int TRANSACTION_registerCarData = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getTotal_Mileage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getOutsideTemp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getInstantaneous_Speed = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getRpmValue = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getAmbient_Temp = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getEngineTemp = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getTirePressure = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_refresh = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 10;

        public RemoteServiceStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself. That is what lets asInterface skip the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder.
         */
        public static ICarServiceAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns null for a binder from another process. The instanceof
            // check then fails and a Proxy is built.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICarServiceAidl) {
                return (ICarServiceAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every call writes the interface token first and reads the exception header of the
         * reply before any result.
         */
        private static class Proxy implements ICarServiceAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Decodes a method's result from the reply after the exception header. Methods that
             * return nothing pass null and get null back.
             */
            private interface Reader<T> {
                T read(Parcel reply);
            }

            /**
             * The callback is written only for the register and unregister codes; all other codes
             * send just the interface token, so a callback passed with them is ignored. The boxed
             * value the reader returns is unboxed by the typed methods.
             */
            private <T> T call(int code, CarServiceCallBack callback, Reader<T> reader) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_registerCarData || code == TRANSACTION_unregisterCallback) {
                        // A null callback is sent as a null binder instead of being left out, so
                        // the service always finds the same parcel layout.
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    // Flags 0 makes the call two-way, so the caller blocks until the reply parcel
                    // is filled.
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, before any result
                    // is read.
                    reply.readException();
                    return reader != null ? reader.read(reply) : null;
                } finally {
                    // Both parcels go back to the pool even when transact, readException or the
                    // reader throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCarData(CarServiceCallBack callback) throws RemoteException {
                call(TRANSACTION_registerCarData, callback, null);
            }

            @Override
            public void unregisterCallback(CarServiceCallBack callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback, null);
            }

            @Override
            public int[] getTotal_Mileage() throws RemoteException {
                // createIntArray reads a length and then the elements. A length of -1 in the reply
                // gives null.
                return call(TRANSACTION_getTotal_Mileage, null, Parcel::createIntArray);
            }

            @Override
            public float getOutsideTemp() throws RemoteException {
                // readFloat always yields a value, so unboxing the Float from call cannot hit
                // null.
                return call(TRANSACTION_getOutsideTemp, null, Parcel::readFloat);
            }

            @Override
            public int[] getInstantaneous_Speed() throws RemoteException {
                return call(TRANSACTION_getInstantaneous_Speed, null, Parcel::createIntArray);
            }

            @Override
            public int getRpmValue() throws RemoteException {
                return call(TRANSACTION_getRpmValue, null, Parcel::readInt);
            }

            @Override
            public float[] getAmbient_Temp() throws RemoteException {
                return call(TRANSACTION_getAmbient_Temp, null, Parcel::createFloatArray);
            }

            @Override
            public float getEngineTemp() throws RemoteException {
                return call(TRANSACTION_getEngineTemp, null, Parcel::readFloat);
            }

            @Override
            public float[] getTirePressure() throws RemoteException {
                return call(TRANSACTION_getTirePressure, null, Parcel::createFloatArray);
            }

            @Override
            public void refresh() throws RemoteException {
                call(TRANSACTION_refresh, null, null);
            }

            @Override
            public void release() throws RemoteException {
                call(TRANSACTION_release, null, null);
            }
        }
    }
}
