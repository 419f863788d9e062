/*
 * Checks the ICyberPay and ICyberPayRegister binder contracts as another process would see them. A
 * forwarding Binder with no local interface forces asInterface to return a proxy, so each call is
 * written to a Parcel and replayed on the stub. The service records every call in calls and calls
 * back into the callback it receives on registration. The recorded order therefore shows that the
 * round trips are synchronous.
 */
package com.lanvelix.cyberpay.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderContractTest {

	/**
	 * JUnit makes a new instance for each test, so the list starts empty in each one.
	 */
	final List<String> calls = new ArrayList<String>();

	/** A binder of another process: no local interface, so asInterface gives a Proxy. */
	static IBinder remote(final Binder stub) {
		// A plain Binder has no attached interface, so queryLocalInterface finds nothing and
		// callers must marshal through transact.
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
	}

	final ICyberPay.Stub service = new ICyberPay.Stub() {
		public void pay(String s) {
			calls.add("pay " + s);
		}

		public void registerCallBack(ICyberPayRegister callBack) throws RemoteException {
			calls.add("register");
			callBack.payEnd("01");
		}

		public void unregisterCallBack(ICyberPayRegister callBack) {
			calls.add("unregister " + (callBack == null ? "null" : "callback"));
		}
	};

	@Test
	public void callsCrossTheBinderThroughProxies() throws Exception {
		ICyberPay proxy = ICyberPay.Stub.asInterface(remote(service));
		assertNotSame(service, proxy);
		// Given the stub itself, asInterface returns that same object, and given null it returns
		// null.
		assertSame(service, ICyberPay.Stub.asInterface(service));
		assertEquals(null, ICyberPay.Stub.asInterface(null));

		ICyberPayRegister callBack = ICyberPayRegister.Stub.asInterface(remote(new ICyberPayRegister.Stub() {
			public void payEnd(String code) {
				calls.add("payEnd " + code);
			}
		}));
		proxy.pay("{\"ORDERNO\":\"1\"}");
		proxy.registerCallBack(callBack);
		// A null callback crosses as a null binder and reaches the service as null.
		proxy.unregisterCallBack(null);
		assertEquals("[pay {\"ORDERNO\":\"1\"}, register, payEnd 01, unregister null]", calls.toString());
	}

	@Test
	public void binderAnswersWithItsDescriptor() throws Exception {
		Parcel reply = Parcel.obtain();
		// INTERFACE_TRANSACTION needs no input; its reply carries only the descriptor string.
		service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
		reply.setDataPosition(0);
		assertEquals("com.lanvelix.cyberpay.aidl.ICyberPay", reply.readString());
	}
}
