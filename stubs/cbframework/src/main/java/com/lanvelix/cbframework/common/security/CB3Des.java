/*
 * Stand-in for the bank's client framework (com.lanvelix.cbframework), which can't be had:
 * a small working replacement with only the members that the payment app calls.
 */
package com.lanvelix.cbframework.common.security;

import com.lanvelix.cbframework.common.exception.CBInvalidParameterException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CB3Des {

	/** DESede/ECB/PKCS5Padding with a 24-byte key. */
	public static byte[] encrypt(byte[] data, byte[] key) throws CBInvalidParameterException {
		if (data == null || key == null || key.length != 24) {
			throw new CBInvalidParameterException("3DES needs data and a 24-byte key");
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new CBInvalidParameterException(e.getMessage());
		}
	}
}
