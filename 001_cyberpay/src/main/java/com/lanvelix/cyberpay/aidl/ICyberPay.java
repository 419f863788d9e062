package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the payment service. Transaction codes 1, 2 and 3 map to pay,
 * registerCallBack and unregisterCallBack, and both ends must use the same numbering.
 */
public interface ICyberPay extends IInterface
{

    public abstract void pay(String s)
        throws RemoteException;

    public abstract void registerCallBack(ICyberPayRegister icyberpayregister)
        throws RemoteException;

    public abstract void unregisterCallBack(ICyberPayRegister icyberpayregister)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements ICyberPay
    {

        /**
         * Returns the object itself when the binder lives in this process, so calls skip
         * marshalling. Otherwise it wraps the binder in a Proxy. A null binder gives null.
         */
        public static ICyberPay asInterface(IBinder ibinder)
        {
            if(ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
            if(iinterface != null && (iinterface instanceof ICyberPay))
                return (ICyberPay)iinterface;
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

            // 1598968902 is IBinder.INTERFACE_TRANSACTION. Replying with the descriptor lets a
            // caller check which interface this binder implements.
            case 1598968902: 
                parcel1.writeString("com.lanvelix.cyberpay.aidl.ICyberPay");
                return true;

            case 1: // '\001'
                // Rejects a parcel whose interface token differs. The token must be read before
                // the arguments because the proxy writes it first.
                parcel.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                pay(parcel.readString());
                parcel1.writeNoException();
                return true;

            case 2: // '\002'
                parcel.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                // A null binder becomes a null callback, matching the proxy, which writes null for
                // a null listener.
                registerCallBack(ICyberPayRegister.Stub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;

            case 3: // '\003'
                parcel.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPay");
                unregisterCallBack(ICyberPayRegister.Stub.asInterface(parcel.readStrongBinder()));
                parcel1.writeNoException();
                return true;
            }
        }

        /**
         * Registers the descriptor so that queryLocalInterface in asInterface finds this object
         * in-process.
         */
        public Stub()
        {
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

            /**
             * Write order must match the read order in onTransact: token first, then the string.
             * Flag 0 makes the call synchronous, so it blocks until the remote method returns.
             */
            public void pay(String s)
                throws RemoteException
            {
                Parcel parcel;
                Parcel parcel1;
                parcel = Parcel.obtain();
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPay");
                    parcel.writeString(s);
                    remote.transact(1, parcel, parcel1, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException.
                    parcel1.readException();
                }
                finally
                {
                    // Both parcels go back to the pool even when transact throws.
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void registerCallBack(ICyberPayRegister icyberpayregister)
                throws RemoteException
            {
                Parcel parcel;
                Parcel parcel1;
                parcel = Parcel.obtain();
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPay");
                    parcel.writeStrongBinder(icyberpayregister != null ? icyberpayregister.asBinder() : null);
                    remote.transact(2, parcel, parcel1, 0);
                    parcel1.readException();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
            }

            public void unregisterCallBack(ICyberPayRegister icyberpayregister)
                throws RemoteException
            {
                Parcel parcel;
                Parcel parcel1;
                parcel = Parcel.obtain();
                parcel1 = Parcel.obtain();
                try
                {
                    parcel.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPay");
                    parcel.writeStrongBinder(icyberpayregister != null ? icyberpayregister.asBinder() : null);
                    remote.transact(3, parcel, parcel1, 0);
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
