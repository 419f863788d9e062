/*
 * A base for the payment screens. onCreate checks framework readiness on a worker thread. Back on
 * the UI thread, it either calls the subclass's startMainView or shows an error dialog that
 * reports failure and closes every listed payment screen. Business messages sent with sendMsg
 * reach bussnessHandlerMassage on the main looper.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;

/**
 * 支付页面基类：等待Framework握手完成后调用 startMainView，业务消息交给 bussnessHandlerMassage
 */
public class CyberPayBaseActivity extends Activity {

	/**
	 * Bound to the main looper, so messages are handled on the UI thread whichever thread calls
	 * sendMsg; the hook's return value is ignored.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			bussnessHandlerMassage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThreadUtil.run(new Runnable() {
			public void run() {
				// Kept off the UI thread; only its result is passed back through runOnUiThread.
				final boolean initOK = FrameworkManager.frameworkInitOK();
				runOnUiThread(new Runnable() {
					public void run() {
						if (initOK) {
							startMainView();
						} else {
							DialogCreater.showOneBtnDialogForErrorWithImg(CyberPayBaseActivity.this,
									"网络连接失败，请稍后再试。", new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The merchant receives the failure code before the
											// screens close.
											Util.payResultCallback(UniqueKey.PAYRESULT_FALSE);
											finishAllPayActivityFromManagerList();
										}
									});
						}
					}
				});
			}
		});
	}

	/**
	 * 握手完成后在主线程调用
	 */
	protected void startMainView() {
	}

	/**
	 * 业务消息处理
	 */
	public boolean bussnessHandlerMassage(Message msg) {
		return false;
	}

	protected void sendMsg(int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	/**
	 * Screens must add themselves here for finishAllPayActivityFromManagerList to close them.
	 */
	protected void addPayActivityToManagerList(Activity activity) {
		PayActivityManager.getInstance().addActivity(activity);
	}

	protected void finishPayActivityFromManagerList(Activity activity) {
		PayActivityManager.getInstance().finishActivity(activity);
	}

	protected void finishAllPayActivityFromManagerList() {
		PayActivityManager.getInstance().finishAllActivity();
	}
}
