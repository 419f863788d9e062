package com.lanvelix.cyberpay.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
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

	// Each client waits on its own monitor, so a notify never wakes another client's thread.
	final Object lock = new Object();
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
			List<PackageInfo> packages = activity.getPackageManager()
					.getInstalledPackages(0);
			boolean installCyberPay = false;
			for (int i = 0; i < packages.size(); i++)
			{
				if (packages.get(i).packageName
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
		// Only one payment runs at a time. The flag is cleared once pay has returned, or when the
		// bind or a remote call fails.
		if (payInProgress)
			return false;
		payInProgress = true;
		if (service == null)
		{
			// BIND_AUTO_CREATE starts the service if it is not running.
			if (!activity.getApplicationContext()
					.bindService(
							new Intent(ICyberPay.class
									.getName())
									.setPackage("com.lanvelix.cyberpay.ui"),
							connection, Context.BIND_AUTO_CREATE))
			{
				payInProgress = false;
				return false;
			}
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
					// The payment did not start: the client is freed and the caller told "02".
					payInProgress = false;
					try
					{
						callBack.payEnd("02");
					} catch (Exception e2)
					{
						e2.printStackTrace();
					}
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
				PayClient.this.service = ICyberPay.Stub.asInterface(service);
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
		this.callBack = callBack;
	}

	/**
	 * Also unbinds, so a later startPay must bind again.
	 */
	public void unregisterCallBack(ICyberPayRegister callBack)
	{
		try
		{
			// Before the connection arrives there is no service to unregister from, but the bind
			// is still released.
			if (service != null)
				service.unregisterCallBack(callBack);
			activity.getApplicationContext().unbindService(connection);
			service = null;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
