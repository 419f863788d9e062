/*
 * Receives a payment result code; CyberPayService installs the one kept in Parameters.
 */
package com.lanvelix.cyberpay.assist.main;

/**
 * 支付结果监听（结果码见 UniqueKey.PAYRESULT_*）
 */
public interface CyberPayListener {

	void payEnd(String resultCode);
}
