/*
 * Carries three calls across a process boundary through Binder: pay with a data string, and
 * registering or unregistering an ICyberPayRegister callback. A service subclasses Stub. Its
 * onTransact checks the interface token, then dispatches transaction codes 1, 2 and 3 to those
 * methods. Callers get an ICyberPay from asInterface. Within one process that is the Stub itself;
 * otherwise it is a Proxy that marshals the argument, transacts and rethrows any exception the
 * remote side reported. Proxy and Stub must agree on codes, token and argument order.
 */
package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICyberPay extends IInterface
{

    /**
     * Sent as transaction code 1. A null payData is written and read back as null.
     */
    public abstract void pay(String payData)
        throws RemoteException;

    public abstract void registerCallBack(ICyberPayRegister callBack)
        throws RemoteException;

    public abstract void unregisterCallBack(ICyberPayRegister callBack)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements ICyberPay
    {

        /**
         * Returns null for a null binder. When the Stub lives in the caller's process,
         * queryLocalInterface finds it through the attachInterface call in the constructor, so
         * calls skip marshalling; any other binder is wrapped in a Proxy.
         */
        public static ICyberPay asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface local = binder.queryLocalInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
            if(local != null && (local instanceof ICyberPay))
                return (ICyberPay)local;
            else
                return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Runs on the receiving side for each incoming transaction. Codes this interface does not
         * know go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            // Replying with the descriptor lets a caller check which interface this binder
            // implements.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.lanvelix.cyberpay.aidl.ICyberPay");
                return true;

            case 1:
                // Throws SecurityException when the token written by the proxy differs, so a
                // parcel meant for another interface is rejected before any argument is read.
                data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                pay(data.readString());
                reply.writeNoException();
                return true;

            case 2:
                data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                // The callback arrives as a binder and is turned back into an object the service
                // can call; a null binder gives a null callback.
                registerCallBack(ICyberPayRegister.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;

            case 3:
                data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                unregisterCallBack(ICyberPayRegister.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
        }

        public Stub()
        {
            // Without this registration, asInterface could not recognise an in-process Stub and
            // would wrap it in a Proxy.
            attachInterface(this, "com.lanvelix.cyberpay.aidl.ICyberPay");
        }

        private static class Proxy
            implements ICyberPay
        {

            public IBinder asBinder()
            {
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.lanvelix.cyberpay.aidl.ICyberPay";
            }

            public void pay(String payData)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPay");
                    data.writeString(payData);
                    // Flag 0 makes this a blocking two-way call: the thread waits until the
                    // service's pay returns. readException then rethrows anything the service
                    // reported.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallBack(ICyberPayRegister callBack)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPay");
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterCallBack(ICyberPayRegister callBack)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPay");
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            private IBinder remote;

            Proxy(IBinder binder)
            {
                remote = binder;
            }
        }

    }

}
