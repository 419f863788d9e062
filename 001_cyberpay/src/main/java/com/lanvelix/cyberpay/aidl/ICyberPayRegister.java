package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the payment service calls when a payment ends. Code 1 carries the result string to
 * payEnd.
 */
public interface ICyberPayRegister extends IInterface
{

    public abstract void payEnd(String s)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements ICyberPayRegister
    {

        /**
         * Same lookup as ICyberPay: an in-process object is returned directly, a remote binder
         * gets a Proxy, and null stays null.
         */
        public static ICyberPayRegister asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
            if(iinterface != null && (iinterface instanceof ICyberPayRegister))
                return (ICyberPayRegister)iinterface;
            else
                return new Proxy(ibinder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
        {
            switch(i)
            {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // IBinder.INTERFACE_TRANSACTION: replies with this interface's descriptor.
            case 1598968902: 
                parcel1.writeString("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                return true;

            case 1: // '\001'
                parcel.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                payEnd(parcel.readString());
                parcel1.writeNoException();
                return true;
            }
        }

        public Stub()
        {
            attachInterface(this, "com.lanvelix.cyberpay.aidl.ICyberPayRegister");
        }

        private static class Proxy
            implements ICyberPayRegister
        {

            public IBinder asBinder()
            {
                return remote;
            }

            public String getInterfaceDescriptor()
            {
                return "com.lanvelix.cyberpay.aidl.ICyberPayRegister";
            }

            public void payEnd(String s)
                throws RemoteException
            {
                Parcel parcel;
                Parcel parcel1;
                parcel = Parcel.obtain();
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                    parcel.writeString(s);
                    // Synchronous, so the calling thread waits until payEnd returns on the other
                    // side.
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            private IBinder remote;

            Proxy(IBinder ibinder)
            {
                remote = ibinder;
            }
        }

    }

}
