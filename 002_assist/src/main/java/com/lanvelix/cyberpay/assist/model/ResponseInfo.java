/*
 * A parsed server reply, giving a success test and the error text shown in dialogs.
 */
package com.lanvelix.cyberpay.assist.model;

import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.util.Util;

/**
 * 服务端响应信息
 */
public class ResponseInfo {

	private String RetCode;
	private String RetMsg;
	/**
	 * May be blank in a successful reply.
	 */
	private String RespCode;
	// 支付失败次数
	private String Response_Failno;
	// 最大支付失败次数
	private String Response_MaxFailno;

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	public void setRetMsg(String retMsg) {
		RetMsg = retMsg;
	}

	public String getRespCode() {
		return RespCode;
	}

	public void setRespCode(String respCode) {
		RespCode = respCode;
	}

	public String getResponse_Failno() {
		return Response_Failno;
	}

	public void setResponse_Failno(String response_Failno) {
		Response_Failno = response_Failno;
	}

	public String getResponse_MaxFailno() {
		return Response_MaxFailno;
	}

	public void setResponse_MaxFailno(String response_MaxFailno) {
		Response_MaxFailno = response_MaxFailno;
	}

	/**
	 * 与 FrameworkManager.getErrMsg 同一规则：RETCODE 为成功，且 RESPCODE 为空或成功
	 */
	public boolean isSuccsess() {
		// Both codes count: a blank RespCode is accepted, but any other RespCode must also equal
		// RESPONSE_OK.
		return UniqueKey.RESPONSE_OK.equals(RetCode)
				&& (Util.isEmpty(RespCode) || UniqueKey.RESPONSE_OK.equals(RespCode));
	}

	/**
	 * 对话框显示的出错信息，格式同 FrameworkManager.getErrMsg；没有响应时为网络超时信息
	 */
	@Override
	public String toString() {
		// A missing RetCode means nothing was parsed, and the fixed no-data message is returned.
		if (RetCode == null) {
			return UniqueKey.RESPONSE_NULL_DATA_MSG;
		}
		if (!UniqueKey.RESPONSE_OK.equals(RetCode)) {
			// For example, RetCode X1 with RetMsg fail gives fail(X1). A passing RetCode with
			// RespCode R9 gives the message with (R9), and full success gives "".
			return String.format("%s(%s)", Util.trim(RetMsg), RetCode);
		}
		if (!isSuccsess()) {
			return String.format("%s(%s)", Util.trim(RetMsg), RespCode);
		}
		return "";
	}
}
