/*
 * One-time plugin setup, run from CyberPayService.onCreate. It keeps the Application, gives
 * PhoneUtil its context and registers handshake data, input encryption and statistics with
 * CBFramework. It then restarts framework initialisation.
 */
package com.lanvelix.cyberpay.assist.main;

import android.app.Application;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.PhoneUtil;
import com.lanvelix.cyberpay.assist.ui.custom.CyberHandshakeDataProvider;
import com.lanvelix.cyberpay.assist.ui.custom.CyberInputEncryptor;
import com.lanvelix.cyberpay.assist.ui.custom.CyberpayInputStatistician;

/**
 * 插件初始化：保存Application，向Framework注册握手数据、密码键盘加密与统计，并启动Framework
 */
public class InitCyberPay {

	/**
	 * Static, so getApplication returns null until init has run.
	 */
	private static Application application;

	public static Application getApplication() {
		return application;
	}

	public static void init(Application app) {
		application = app;
		PhoneUtil.setContext(app);
		CBFramework.setHandshakeDataProvider(new CyberHandshakeDataProvider());
		CBFramework.setInputEncryptor(CyberInputEncryptor.INSTANCE);
		CBFramework.setInputStatistician(new CyberpayInputStatistician());
		// Runs last, after every provider has been registered with CBFramework.
		FrameworkManager.reStartInitFramework();
	}
}
