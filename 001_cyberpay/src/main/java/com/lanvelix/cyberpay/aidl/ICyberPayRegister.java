/*
 * Carries results back in the opposite direction: a single payEnd call with a result-code string,
 * sent as transaction code 1. The party that wants the result implements Stub and passes it as a
 * binder through ICyberPay.registerCallBack. The other side wraps that binder with asInterface and
 * calls payEnd, which travels through Proxy to onTransact. PayClient also calls payEnd directly,
 * with "04" when the payment package is absent and "02" when starting a payment fails.
 */
package com.lanvelix.cyberpay.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICyberPayRegister extends IInterface
{

    /**
     * Its code 1 is separate from ICyberPay's code 1. The two are told apart by the binder they
     * are sent to and by the interface token.
     */
    public abstract void payEnd(String resultCode)
        throws RemoteException;

    public static abstract class Stub extends Binder
        implements ICyberPayRegister
    {

        public static ICyberPayRegister asInterface(IBinder binder)
        {
            if(binder == null)
                return null;
            IInterface local = binder.queryLocalInterface("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
            if(local != null && (local instanceof ICyberPayRegister))
                return (ICyberPayRegister)local;
            else
                return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
            default:
                return super.onTransact(code, data, reply, flags);

            // Replies with this interface's descriptor.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                return true;

            case 1:
                // Rejects a parcel whose token is not this descriptor, such as one written for
                // ICyberPay, which also uses code 1.
                data.enforceInterface("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                payEnd(data.readString());
                reply.writeNoException();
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

            public void payEnd(String resultCode)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.lanvelix.cyberpay.aidl.ICyberPayRegister");
                    data.writeString(resultCode);
                    // Flag 0 blocks the reporting thread until the receiver's payEnd has returned.
                    remote.transact(1, data, reply, 0);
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
