/*
 * Singleton encryptor for the security keyboard: each typed character is kept in plain text and,
 * separately, as the hex of its 3DES ciphertext under a session key. The key is loaded at start if
 * the session already holds its keys, and reloaded on session event 3004 or through updateKey.
 * getValue returns only the ciphertext.
 */
package com.lanvelix.cyberpay.assist.ui.custom;

import com.lanvelix.cbframework.CBFrameworkListener;
import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;
import com.lanvelix.cbframework.common.security.CB3Des;
import com.lanvelix.cbframework.common.util.CBHex;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBSessionManager;
import com.lanvelix.cbframework.securitykeyboard.CBInputEncryptor;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;

public enum CyberInputEncryptor implements CBInputEncryptor {
	INSTANCE;

	private String plainText;
	private String cipherText;
	byte[] key;

	{
		if (CBSessionManager.getSessionState() >= 4) {// 判断会话是否处于已经拿到所有密钥的状态
			loadKeys();
		} else {
			// 未拿到密钥前不设密钥，输入不加密也不上送，直到3004事件带来会话密钥
			key = null;
		}
		// 添加会话事件监听器，密钥更新
		CBMessageCenter.addListener(new CBFrameworkListener.SessionEventListener() {
			@Override
			public void onSessionEvent(int type, Object data) {
				switch (type) {
				case 3004:
					loadKeys();
					LoggerUtil.warn("键盘更新密钥成功：key=", key + "");
					break;
				}
			}
		});
	}

	/**
	 * The key bytes are the DES R key, CR key and session key strings joined in that order and
	 * encoded with the platform default charset.
	 */
	final void loadKeys() {
		String dr = CBSessionManager.getDESRKey();
		String cr = CBSessionManager.getCRKey();
		String sr = CBSessionManager.getSessionkey();
		key = (dr + cr + sr).getBytes();
	}

	public final CBInputEncryptor getInstance() {
		return this;
	}

	public final void updateKey() {
		loadKeys();
		LoggerUtil.warn("键盘更新密钥成功：updateKey=", key + "");
	}

	public final void reset() {
		plainText = "";
		cipherText = "";
	}

	public final void input(char c) {
		plainText += c;
		try {
			// Only the low 8 bits of the char are encrypted; on a parameter error the plain text
			// grows but the ciphertext does not.
			cipherText += CBHex.encode(CB3Des.encrypt(new byte[] { (byte) c }, key));
		} catch (CBInvalidParameterException e) {
			LoggerUtil.exception(e);
		}
	}

	/**
	 * Each character is taken as 16 hex characters, that is 8 cipher bytes, so delete trims that
	 * much from the end.
	 */
	public final void delete() {
		if (!CBStringUtil.isEmpty(plainText) && plainText.length() > 0)
			plainText = plainText.substring(0, plainText.length() - 1);
		if (!CBStringUtil.isEmpty(cipherText))
			cipherText = cipherText.substring(0, cipherText.length() - 16);
	}

	public final String getValue() {
		return cipherText;
	}
}
