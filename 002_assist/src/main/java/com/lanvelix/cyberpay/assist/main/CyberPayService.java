/*
 * A bound service that merchant apps call. pay starts CyberPayMainActivity in a new task with the
 * request as the data extra, and register and unregister manage a list of remote callbacks.
 * onCreate initialises the plugin and installs the listener through which the payment screens
 * report a result to every registered callback.
 */
package com.lanvelix.cyberpay.assist.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.ui.CyberPayMainActivity;

/**
 * 支付服务：商户应用以 com.lanvelix.cyberpay.aidl.ICyberPay 绑定，pay 打开支付首页，
 * 支付结果返回给所有已注册的回调
 */
public class CyberPayService extends Service {

	/**
	 * RemoteCallbackList drops callbacks whose process has died.
	 */
	private final RemoteCallbackList<ICyberPayRegister> callbacks = new RemoteCallbackList<ICyberPayRegister>();

	private final ICyberPay.Stub binder = new ICyberPay.Stub() {

		public void pay(String data) throws RemoteException {
			Intent intent = new Intent(CyberPayService.this, CyberPayMainActivity.class);
			// Required because the activity is started from a Service context, which has no task
			// of its own.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("data", data);
			startActivity(intent);
		}

		public void registerCallBack(ICyberPayRegister callBack) throws RemoteException {
			if (callBack != null) {
				callbacks.register(callBack);
			}
		}

		public void unregisterCallBack(ICyberPayRegister callBack) throws RemoteException {
			if (callBack != null) {
				callbacks.unregister(callBack);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		InitCyberPay.init(getApplication());
		Parameters.mCyberPayListener = new CyberPayListener() {
			public void payEnd(String resultCode) {
				// beginBroadcast and finishBroadcast must be paired; a callback that throws is
				// logged, and the rest still receive the code.
				int count = callbacks.beginBroadcast();
				for (int i = 0; i < count; i++) {
					try {
						callbacks.getBroadcastItem(i).payEnd(resultCode);
					} catch (RemoteException e) {
						LoggerUtil.exception(e);
					}
				}
				callbacks.finishBroadcast();
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
