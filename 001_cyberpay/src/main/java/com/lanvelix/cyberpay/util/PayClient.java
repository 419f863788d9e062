package com.lanvelix.cyberpay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;

import com.lanvelix.cyberpay.aidl.ICyberPay;
import com.lanvelix.cyberpay.aidl.ICyberPayRegister;

import java.util.List;

/**
 * Binds to the payment app's service and runs one payment at a time on a background thread.
 */
public class PayClient
{

	Integer lock = Integer.valueOf(0);
	ICyberPay service = null;
	boolean payInProgress = false;
	Activity activity = null;
	ICyberPayRegister callBack = null;

	public PayClient(Activity activity)
	{
		this.activity = activity;
	}

	public boolean startPay(final String payData)
	{
		try
		{
			// If the payment app is not installed, the callback receives "04" and no bind is
			// attempted.
			List<PackageInfo> pinfo = activity.getPackageManager()
					.getInstalledPackages(0);
			boolean installCyberPay = false;
			for (int i = 0; i < pinfo.size(); i++)
			{
				if ((((PackageInfo) pinfo.get(i)).packageName)
						.equalsIgnoreCase("com.lanvelix.cyberpay.ui"))
				{
					installCyberPay = true;
					break;
				}
			}
			if (!installCyberPay)
			{
				Log.w("未安装", "异度支付未安装，返回");
				callBack.payEnd("04");
				return false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		// Only one payment runs at a time. The flag is cleared only after pay returns without
		// throwing.
		if (payInProgress)
			return false;
		payInProgress = true;
		if (service == null)
		{
			// Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not running.
			activity.getApplicationContext()
					.bindService(
							new Intent(ICyberPay.class
									.getName())
									.setPackage("com.lanvelix.cyberpay.ui"),
							connection, 1);
		}
		// The binder arrives through onServiceConnected on the main thread, so waiting for it
		// there would never finish.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// wait until the service connection delivers the binder
					synchronized (lock)
					{
						// Checked under the same lock that onServiceConnected holds when it sets
						// the field, so a binder that is already set skips the wait.
						if (service == null)
						{
							lock.wait();
						}
					}
					// The callback is registered before pay so that payEnd has a target.
					service.registerCallBack(callBack);
					service.pay(payData);
					payInProgress = false;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		return true;
	}

	private ServiceConnection connection = new ServiceConnection()
	{

		public void onServiceConnected(ComponentName className, IBinder service)
		{
			synchronized (lock)
			{
				PayClient.this.service = com.lanvelix.cyberpay.aidl.ICyberPay.Stub
						.asInterface(service);
				lock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{
			// With the field null, the next startPay binds again.
			service = null;
		}
	};

	public void registerCallBack(ICyberPayRegister callBack)
	{
		try
		{
			this.callBack = callBack;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Also unbinds, so a later startPay must bind again.
	 */
	public void unregisterCallBack(ICyberPayRegister callBack)
	{
		try
		{
			service.unregisterCallBack(callBack);
			activity.getApplicationContext().unbindService(connection);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
