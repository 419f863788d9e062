/*
 * Wraps the framework's communication and state calls for the payment plugin. The public request
 * methods differ only in the URL they build around the service code. Each goes through
 * postBusinessRequest, which adds client package name and version fields, sends the request, and
 * parses the UTF-8 business payload as JSON. It returns null on any failure. getErrMsg,
 * getResponseInfo and getPayResponseInfo then read RETCODE, RESPCODE, RETMSG and related fields
 * from that result. frameworkInitOK blocks the calling thread for up to about 20 seconds while it
 * polls the handshake state.
 */
package com.lanvelix.cyberpay.assist.common.manager;

import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.security.CBComPackage;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.main.InitCyberPay;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * <p>
 *   文件名称: FrameworkManager.java
 * </p>
 * <p>
 *   内容摘要: 
 *            1.Framework请求的管理类
 *            2.Cyberpay插件对关于报文的管理（报文生成，解析等）
 * </p>
 */
public class FrameworkManager {	
	
	/**
	 *   方法名称：userIsLogin
	 *   内容摘要：当前用户是否被Framework被认证
	 *   引用参数：无
	 *   返回值 ：true is login,false is not login;
	 */
	public static boolean userIsLogin() {
		
		// Session state 6 is the only value treated as logged in; every other state returns false.
		if (CBFramework.getSessionState() == 6) {
			return true ;
		} 
		
		return false ;
		
	}
	
	/**
	 *   方法名称：request
	 *   内容摘要：调用后需要自定义返回错误信息
	 *   引用参数：reqData 发送报文
	 *            servicecode 服务码
	 *   返回值 ：JSONObject 
	 */
	public static JSONObject request(JSONObject reqData, String servicecode) {

		JSONObject jb = null;
		try {
			// The service code becomes the act query parameter, so "PECPCODQ" gives
			// "cbframework.do?act=PECPCODQ". A null return covers transport failure, an empty
			// reply and an unparsable reply alike; getErrMsg maps null to RESPONSE_NULL_DATA_MSG.
			jb = postBusinessRequest("cbframework.do?act="+servicecode, reqData);
		} catch (Exception ex) {
			LoggerUtil.exception(ex);
		}
		return jb;
	}

	/**
	 *   方法名称：requestBL
	 *   内容摘要：调用后需要自定义返回错误信息
	 *   引用参数：jsonReqParamObj 发送报文
	 *            servicecode 服务码
	 *   返回值 ：JSONObject 
	 */
	public static JSONObject requestBL(JSONObject jsonReqParamObj, String servicecode) {

		JSONObject jb = null;
		try {
			// This uses a different endpoint with the code in serviceId, for example
			// "commBfLgRequest.do?serviceId=PECPQRBK". The null contract is the same as in
			// request.
			jb = postBusinessRequest("commBfLgRequest.do?serviceId=" + servicecode, jsonReqParamObj);
		} catch (Exception ex) {
			LoggerUtil.exception(ex);
		}
		return jb;
	}

	/**
	 *   方法名称：postBusinessRequest
	 *   内容摘要：调用后需要自定义返回错误信息
	 *   引用参数：url 服务码
	 *            reqObject 发送报文
	 *   返回值 ：JSONObject 
	 */
	private static JSONObject postBusinessRequest(String url, JSONObject reqObject) {
		try {
			String packageName = CBFramework.getApplication().getPackageName();
			String appVersionName = CBAppUtil.getAppVersionName();

			// These puts modify the caller's reqObject itself, so a request object that is reused
			// still carries the two client fields; later puts with the same keys overwrite them.
			reqObject.put("_CLIENT_PACKAGENAME", packageName);
			// For host app version "3.1.0" the field becomes "3.1.0-CJ2.0.0".
			reqObject.put("_CLIENT_PACKAGEVERSION", appVersionName + "-" + UniqueKey.CYBERPAY_PLUGIN_VERSION);

			CBComPackage reqComp = CBCommunicationHelper.businessRequest(url, reqObject);
			// A missing package, an empty decoded body and any exception all end in the same null
			// result.
			if(reqComp == null) {
				return null ;
			}
			// The payload bytes are decoded as UTF-8 before parsing. A body that is not valid JSON
			// makes the JSONObject constructor throw, which the catch turns into null.
			String jsonData = new String(reqComp.getDataPackage().getBusiness(), "UTF-8");
			if(Util.isEmpty(jsonData)) {
				return null ;
			}
			
			return new JSONObject(jsonData);
		} catch (Exception e) {
			LoggerUtil.exception(e);
		} 
		
		return null ;
	}

	/**
	 * 服务端错误信息
	 *   方法名称：getErrMsg
	 *   内容摘要：根据报文信息解析得到出错信息
	 *   引用参数：jsonRespObj
	 *   返回值 ：String 
	 */
	public static String getErrMsg(JSONObject jsonRespObj) {
		
		String errMsg ="" ;
	
		LoggerUtil.debug("服务端响应信息=" + jsonRespObj);
		
		if (jsonRespObj == null) {
			errMsg = UniqueKey.RESPONSE_NULL_DATA_MSG ;
			return errMsg ;
		}
		String retCode = Util.getjsonObj(jsonRespObj, "RETCODE");
		// RETCODE is checked first, and only when it equals RESPONSE_OK is RESPCODE checked; an
		// empty RESPCODE counts as success. For example, RETCODE "CPFO010" with RETMSG "x" yields
		// "x(CPFO010)". RETMSG supplies the text at both levels.
		if (!UniqueKey.RESPONSE_OK.equals(retCode)) {
			errMsg = String.format("%s(%s)", Util.getjsonObj(jsonRespObj, "RETMSG"), Util.getjsonObj(jsonRespObj, "RETCODE"));
			return errMsg ;
		} else { // RETCODE == RESPONSE_OK
			retCode = Util.getjsonObj(jsonRespObj, "RESPCODE");
			if (!Util.isEmpty(retCode) && !UniqueKey.RESPONSE_OK.equals(retCode)) {
				errMsg = String.format("%s(%s)", Util.getjsonObj(jsonRespObj, "RETMSG"), Util.getjsonObj(jsonRespObj, "RESPCODE"));
				return errMsg ;
			}
		}
		
		// An empty string means neither code reported an error.
		return errMsg ;
	}
	
	/**
	 *   方法名称：getResponseInfo
	 *   内容摘要：根据报文信息解析所有响应信息
	 *   引用参数：jsonRespObj
	 *   返回值 ：ResponseInfo 
	 */
	public static ResponseInfo getResponseInfo(JSONObject jsonRespObj) {
		
		ResponseInfo respInfo = new ResponseInfo() ;
	
		LoggerUtil.debug("服务端响应信息=" + Util.getLogText(jsonRespObj));
		
		// For null input this returns an empty ResponseInfo with no fields set rather than null.
		if (jsonRespObj != null) {
			respInfo.setRetCode(Util.getjsonObj(jsonRespObj, "RETCODE"));
			respInfo.setRetMsg(Util.getjsonObj(jsonRespObj, "RETMSG"));
			respInfo.setRespCode(Util.getjsonObj(jsonRespObj, "RESPCODE"));
		}

		return respInfo ;
	}
	
	/**
	 *   方法名称：getPayResponseInfo
	 *   内容摘要：根据报文信息解析所有响应信息（支付用）
	 *   引用参数：jsonRespObj
	 *   返回值 ：ResponseInfo 
	 */
	public static ResponseInfo getPayResponseInfo(JSONObject jsonRespObj) {
		
		ResponseInfo respInfo = new ResponseInfo() ;
	
		
		if (jsonRespObj != null) {
			
			LoggerUtil.warn("服务端响应信息=" , jsonRespObj.toString());
			respInfo.setRetCode(Util.getjsonObj(jsonRespObj, "RETCODE"));
			respInfo.setRetMsg(Util.getjsonObj(jsonRespObj, "RETMSG"));
			respInfo.setRespCode(Util.getjsonObj(jsonRespObj, "RESPCODE"));
			// This reads the same three fields as getResponseInfo plus FAILNO and MAXFAILNO.
			respInfo.setResponse_Failno(Util.getjsonObj(jsonRespObj, "FAILNO"));
			respInfo.setResponse_MaxFailno(Util.getjsonObj(jsonRespObj, "MAXFAILNO"));
			
		}

		return respInfo ;
	}
	
	
    /**
	 *   方法名称：requestOtherBankCardPayBL
	 *   内容摘要：调用后需要自定义返回错误信息
	 *   引用参数：jsonReqParamObj 发送报文
	 *            servicecode 服务码
	 *   返回值 ：JSONObject 
	 */
	public static JSONObject requestOtherBankCardPayBL(JSONObject jsonReqParamObj, String servicecode) {

		JSONObject jb = null;
		try {
			// This is the third endpoint variant, with the code in serviceId. It also returns null
			// on failure.
			jb = postBusinessRequest("nonCiticCardPay.do?serviceId=" + servicecode, jsonReqParamObj);
		} catch (Exception ex) {
			LoggerUtil.exception(ex);
		}
		return jb;
	}

	/**
	 *   方法名称：request
	 *   内容摘要：调用后需要自定义返回错误信息
	 *   引用参数：reqParamMap 发送报文
	 *            servicecode 服务码
	 *   返回值 ：JSONObject 
	 */
	public static JSONObject request(HashMap reqParamMap, String servicecode) {

		// A null map returns null without any request. Each entry is copied into a new JSONObject.
		// A key that is not a String makes the loop throw, and the catch turns that into null too.
		if (reqParamMap == null) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			Set<String> keys = reqParamMap.keySet();
			for (String key : keys) {
				jsonObject.put(key, reqParamMap.get(key));
			}

			// Delegates to the JSON overload, so the request goes to "cbframework.do?act=" plus
			// the code.
			return request(jsonObject, servicecode);

		} catch (Exception e) {
			return null;
		}
	}
	
	
	// /////////////////////////////////////////////////////////////////////////////
	//
	// Framework 相关管理部分
	//
	// /////////////////////////////////////////////////////////////////////////////

	/**
	 * CBFramework Initialization State
	 *   方法名称：frameworkInitState
	 *   内容摘要：获取Framework当前状态
	 *   引用参数：
	 *   返回值 ：int
	 */
	public static int frameworkInitState() {
		return CBFramework.getInitState();
	}

	/**
	 * 获取握手状态
	 *   方法名称：getHandShakeOk
	 *   内容摘要：获取Framework握手状态
	 *   引用参数：
	 *   返回值 ：int 握手状态
	 */
	public static int getHandShakeOk() {
		return CBFramework.getHandshakeState() ;
	}
	
	
	/**
	 * 等待握手的最大次数（每次1秒）
	 */
	private final static int HANDSHAKE_BEGIN_LIMIT = 20 ;
	/**
	 * 等待握手完成
	 *   方法名称：waitForHandShake
	 *   内容摘要：握手进行中(-2)时每秒轮询一次，握手成功(0)返回true
	 *   引用参数：
	 *   返回值 ：boolean
	 */
	private static boolean waitForHandShake() {

		LoggerUtil.warn("getHandShakeOk()", getHandShakeOk()+"");
		
		// The loop sleeps one second per pass while the state is -2 and stops after
		// HANDSHAKE_BEGIN_LIMIT passes. With a limit of 20 the longest wait is about 20 seconds.
		int i = 0 ;
		while (getHandShakeOk() == -2) {
			
			LoggerUtil.warn("getHandShakeOk()", getHandShakeOk()+"");
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the waiting early, and the result then depends on the state
				// read after the loop.
				break ;
			}
			i++ ;
			if (i >= HANDSHAKE_BEGIN_LIMIT) {
				break ;
			}
		}

		// The state is read again here, so a handshake that finishes during the last sleep still
		// counts. Any state other than 0, including -2 after a timeout, returns false.
		if (getHandShakeOk() == 0) { // 握手完成
			return true;
		} else {
			return false;
		}
	}

	public static void reStartInitFramework() {
		// Initialization restarts with the application held by InitCyberPay. This call returns
		// without waiting; frameworkInitOK is the method that waits for the handshake.
		CBFramework.initialization(InitCyberPay.getApplication());

	}
	/**
	 * 验证Framework是否初始化OK（等待握手完成）
	 */
	public static boolean frameworkInitOK() {

		if (waitForHandShake()) {
			return true ;
		}

		return false ;
	}
	
}
