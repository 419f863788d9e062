/*
 * Fetches system settings from the platform and copies them into the SystemParametersInfo
 * singleton: per-channel single and daily limit amounts, dynamic password length and validity
 * time, the default risk level, and two lists of per-card verification rules.
 * requestSystemParameters builds the request and hands the work to ThreadUtil.run, sends it
 * through FrameworkManager.requestBL, and on success stores the values. parseCardInfoList turns
 * each element of the "resultList" and "defaultList" arrays into a SystemCardInfo. The caller
 * learns the outcome only from a message on its Handler: WHAT_MSG_SYSTEM_PARAMETERS_OK with no
 * payload, or WHAT_MSG_SYSTEM_PARAMETERS_NG carrying the last ResponseInfo.
 */
package com.lanvelix.cyberpay.assist.common.util.bussness;

import android.os.Handler;
import android.os.Message;

import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.model.SystemCardInfo;
import com.lanvelix.cyberpay.assist.model.SystemParametersInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSystemInfoUtils {
    
    /**
     * The OK code is sent as an empty message, while the NG code is sent with the responseInfo
     * field in Message.obj, so handlers should read obj only for NG.
     */
    public final static int WHAT_MSG_SYSTEM_PARAMETERS_OK = 10000;
    public final static int WHAT_MSG_SYSTEM_PARAMETERS_NG = 10001;
    
    /**
     * Written by the worker Runnable on each request rather than by the caller. Two overlapping
     * requests on one instance share this field, so an NG message can carry the other request's
     * ResponseInfo.
     */
    ResponseInfo responseInfo;
    
    public synchronized void requestSystemParameters(final Handler handler,
            final String riskLevel) {

        ThreadUtil.run(new Runnable() {

            public void run() {

                try {
                    // A fresh, empty ResponseInfo is created before anything can throw, so an NG
                    // message sent after an early exception still carries a non-null object.
                    responseInfo = new ResponseInfo();
                    JSONObject response = null;

                    // ------------------------------
                    // 输入对象
                    // ------------------------------
                    JSONObject requestJson = new JSONObject();

                    // 交易参数
                    requestJson.put("RISKLEVEL", riskLevel);
                    requestJson.put("PAYCHANNEL", UniqueKey.PAY_CHANNEL_MOBILE);
                    // 业务类型
                    requestJson.put("PAYTYPE", UniqueKey.PAY_ORDER_PAYTYPE_1);

                    LoggerUtil.warn("请求头：", requestJson.toString());

                    // ------------------------------
                    // 进行CP平台的BL逻辑
                    // ------------------------------
                    response = FrameworkManager.requestBL(requestJson,
                            UniqueKey.INTERFACE_SYSTEM_GETSYSTEMSETTING);
                    // If requestBL returns null, toString throws here, the outer catch swallows
                    // it, and the caller receives NG with the empty ResponseInfo from above.
                    LoggerUtil.warn("返回结果", response.toString());
                    responseInfo = FrameworkManager.getResponseInfo(response);

                    // A reply that parses as a failure stores nothing and falls through to the NG
                    // block, whose message then carries the server's failure details.
                    if (responseInfo.isSuccsess()) {
                        // ------------------------------
                        // 成功，取得返回值并保存系统参数
                        // ------------------------------
                        
                        
                        try {
                            
                            // 生僻字单笔限额
                            SystemParametersInfo.getInstance().setSystem_Taxi_SingleLimitMoney(
                                    Util.getjsonObj(response, "TEXISINGLELMTAMT"));

                            // 安付通单笔限额
                            SystemParametersInfo.getInstance().setSystem_C2C_SingleLimitMoney(
                                    Util.getjsonObj(response, "C2CSINGLELMTAMT"));

                            // 快捷单笔限额
                            SystemParametersInfo.getInstance().setSystem_PWD_SingleLimitMoney(
                                    Util.getjsonObj(response, "PWDFREESINLMT"));

                            // 生僻字当日限额
                            SystemParametersInfo.getInstance().setSystem_Taxi_DayLimitMoney(
                                    Util.getjsonObj(response, "TEXIDAYLMTAMT"));

                            // 安付通当日限额
                            SystemParametersInfo.getInstance().setSystem_C2C_DayLimitMoney(
                                    Util.getjsonObj(response, "C2CDAYLMTAMT"));

                            // 快捷当日限额
                            SystemParametersInfo.getInstance().setSystem_PWD_DayLimitMoney(
                                    Util.getjsonObj(response, "PWDFREEDAYLMT"));

                            // 动态密码长度
                            SystemParametersInfo.getInstance().setSystem_DYPWD_length(
                                    Util.getjsonObj(response, "DYPWDLEN"));

                            // 动态密码有效时长
                            SystemParametersInfo.getInstance()
                                    .setSystem_DYPWD_ValiTime(
                                            Util.getjsonObj(response,
                                                    "DYPWDVALITIME"));

                            // 系统缺省生僻字风险等级
                            SystemParametersInfo.getInstance()
                                    .setSystem_Taxi_RiskLevel(
                                            Util.getjsonObj(response,
                                                    "TAXIRISKLEVEL"));

                            
                            // 风险等级对应验证方式
                            if (response.has("resultList")) {
                                
                                JSONArray jsonArray = response.getJSONArray("resultList");
                                
                                // An empty or missing array leaves the previously stored list in
                                // place rather than clearing it.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    
                                    // Every entry is stamped with the riskLevel argument of this
                                    // request, not with a level read from the reply.
                                    SystemParametersInfo.getInstance().setSystem_ResultList(parseCardInfoList(jsonArray, riskLevel));
                                }
                                
                                // Logs the size of whatever list is now stored, which is the list
                                // from an earlier call when this reply's array was empty.
                                LoggerUtil.warn("ResultList", SystemParametersInfo.getInstance().getSystem_ResultList().size()+"");
                            }
                            
                            // 默认场景
                            if (response.has("defaultList")) {
                                
                                JSONArray jsonArray = response.getJSONArray("defaultList");
                                
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    
                                    SystemParametersInfo.getInstance().setSystem_DefaultList(parseCardInfoList(jsonArray, riskLevel));
                                }
                                
                                LoggerUtil.warn("defaultList", SystemParametersInfo.getInstance().getSystem_DefaultList().size()+"");
                            }
                            
                        } catch (Exception e) {
                        }

                        // 成功，通知调用方
                        if (handler != null) {
                            // The inner catch swallows any failure while copying fields, so OK is
                            // still sent when only part of the settings were stored. Fields set
                            // before the failure keep their new values, and the rest keep their
                            // old ones.
                            handler.sendEmptyMessage(WHAT_MSG_SYSTEM_PARAMETERS_OK);
                            // The return skips the NG block. With a null handler, a successful
                            // call falls through to that block, which checks for null again and
                            // sends nothing.
                            return;
                        }
                    }
                } catch (Exception e) {
                }

                // 失败，返回错误信息
                if (handler != null) {
                    // obtainMessage binds the message to this handler, so sendMessage delivers it
                    // there.
                    Message message = handler.obtainMessage();
                    message.what = WHAT_MSG_SYSTEM_PARAMETERS_NG;
                    message.obj = responseInfo;
                    handler.sendMessage(message);
                }

            }

        });
    }
    
    
    /**
     * Builds one SystemCardInfo per array element, in array order, and returns a raw List. An
     * empty array gives an empty list. If element 2 of 5 cannot be read, the loop stops and the
     * two entries already built are returned.
     */
    static List parseCardInfoList(JSONArray jsonArray, String riskLevel) {

        List list = new ArrayList();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                // getJSONObject throws when an element is not a JSON object, which ends the loop
                // at that index.
                JSONObject msgJson = jsonArray.getJSONObject(i);
                SystemCardInfo systemCardInfo = new SystemCardInfo();
                
                // 风险
                systemCardInfo.setRiskLevel(riskLevel);

                // 卡类型
                systemCardInfo.setCardType(Util.getjsonObj(msgJson, "CARDTYPE"));
                // 认证类型
                systemCardInfo.setAuthType(Util.getjsonObj(msgJson, "AUTHTYPE"));
                // 单笔限额
                systemCardInfo.setSingleLmtamt(Util.getjsonObj(msgJson, "SINGLELMTAMT"));
                // 当日限额
                systemCardInfo.setDayLmtamt(Util.getjsonObj(msgJson, "DAYLMTAMT"));
                // 是否覆盖
                systemCardInfo.setIsOverride(Util.getjsonObj(msgJson, "ISOVERRIDE"));
                
                list.add(systemCardInfo);

            }
        } catch (Exception e) {
        	// The exception is only logged, so callers always get a list back, possibly a partial
        	// one.
        	LoggerUtil.exception(e);
        }
        
        return list;
    }
    
}
