/*
 * Sends the final payment request for the current order. The request is built from the global
 * Parameters (merchant id, order number, selected card), the OrderInfo and CheckVercodeInfo
 * singletons, and fixed codes. It goes to one of two FrameworkManager endpoints, chosen by whether
 * the card's bank type counts as the home bank. The outcome is reported to a Handler and recorded
 * in Parameters.payResponse: PAYRESULT_SUCCESS with PAY_MSG_GET_PAYRESULT_OK and the raw reply
 * JSON, or PAYRESULT_FALSE with PAY_MSG_GET_PAYRESULT_ERROR and the last ResponseInfo. Card, order
 * and verification code data must be filled before submit is called. cancelPay is a separate
 * static path that reports an error string and closes the payment activities.
 */
package com.lanvelix.cyberpay.assist.common.util.bussness;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.UniqueKey;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.manager.PayActivityManager;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import org.json.JSONObject;

public class PayUtils {

    /**
     * Written by the worker Runnable and sent as the error message's obj. Overlapping payments on
     * one instance share it.
     */
    ResponseInfo responseInfo;

    /**
     * 提交
     * 
     * @param handler
     */
    public synchronized void submit(final Handler handler) {

        // Only exceptions thrown while handing off the Runnable land here and are dropped.
        // Failures inside the Runnable are reported through the handler.
        try {
            requestPay(handler);
        } catch (Exception e) {
        }
    }

    /**
     * 交易报文
     *
     */
    public void requestPay(final Handler handler) {

        ThreadUtil.run(new Runnable() {

            public void run() {

                try {
                    // Created first so the error message carries a non-null ResponseInfo even when
                    // building or sending the request throws.
                    responseInfo = new ResponseInfo();
                    JSONObject response = null;
                    
                    JSONObject requestJson = new JSONObject();
                    
                    LoggerUtil.warn("setRequestData","setRequestData");
                    // An exception while filling fields stops the payment: nothing is sent and the
                    // failure is reported as 1003.
                    try {
                        
                        // 商戶號
                        requestJson.put("MERID", Parameters.CurrentOrderMerID);
                        // 訂單號
                        requestJson.put("ORDERNO", Parameters.CurrentOrderNo);
                        // 商戶流水号
                        requestJson.put("MERJNLNO", OrderInfo.getInstance().getOrderMerjnlno());
                        //商戶日期
                        requestJson.put("ARRIVALDATE", OrderInfo.getInstance().getOrderArrivalDate());
                        //商戶時间
                        requestJson.put("ARRIVALTIME", OrderInfo.getInstance().getOrderArrivalTime());
                        // 訂單金額
                        requestJson.put("ORDERAMT", OrderInfo.getInstance().getOrderMoney().toString());
                        // 幣種 
                        requestJson.put("CURRENCY", "156");
                        // 风险等级
                        requestJson.put("RISKLEVEL", OrderInfo.getInstance().getOrderRiskLevel());
                        // 业务类型
                        requestJson.put("PAYTYPE", UniqueKey.PAY_ORDER_PAYTYPE_1);
                        
                        // 銀行代碼
                        requestJson.put("BANKTYPE", Parameters.CurrentCardInfo.getBankType());
                        
                        //加密账号
                        String eCardNo = Util.getCardNoTag(Parameters.CurrentCardInfo.getACCNO());
                        
                        // Exactly one of "ACCNO" (plain) or "ACCNO-encrypt" is sent. The plain
                        // number is used only when Util.getCardNoTag yields an empty result.
                        if (TextUtils.isEmpty(eCardNo)) {
                            // 銀行卡賬號(明文)
                            requestJson.put("ACCNO", Parameters.CurrentCardInfo.getACCNO());
                        } else {
                         // 銀行卡賬號(密文)
                            requestJson.put("ACCNO-encrypt", eCardNo);
                        }
                        
                        // 客戶賬號(手機號）
                        requestJson.put("CSTNO", Parameters.CurrentCardInfo.getMOBILE());
                        // 支付人姓名
                        requestJson.put("PAYCSTNAME", "");
                        // 支付人類型
                        requestJson.put("PAYCSTTYPE", "06");
                        // 收貨人(預留)
                        requestJson.put("ORDERBNF", OrderInfo.getInstance().getOrderGoodToPeople());
                        // 银行预留手机号
                        requestJson.put("CSTMOBILE", Parameters.CurrentCardInfo.getMOBILE());
                        // 備注
                        requestJson.put("NOTE", "");
                        // 终端信息_扩展字段
                        requestJson.put("TERMINAL", UniqueKey.PAY_DEVICE_INFO);
                        // 是否同时添加常用卡
                        requestJson.put("ISADDCARDFLG", Parameters.isAddCommonCards ? "1" : "0");
                        //渠道号
                        requestJson.put("CHNO", UniqueKey.PAY_CHANNEL_MOBILE);
                        //行号(关联渠道号)
                        requestJson.put("BANKNO",
                                TextUtils.isEmpty(Parameters.CurrentCardInfo.getBANKNO()) ? "" : Parameters.CurrentCardInfo.getBANKNO());
                        //银行名称(关联渠道号)
                        requestJson.put("BANKNAME",
                                TextUtils.isEmpty(Parameters.CurrentCardInfo.getBANKNAME()) ? "" : Parameters.CurrentCardInfo.getBANKNAME());
                        // 认证类型
                        requestJson.put("AUTHTYPE", UniqueKey.PAY_ORDER_AUTHTYPE_1);
                        //卡类型（转换）
                        String cardType = Util.getCardType(Parameters.CurrentCardInfo.getCARDTYPE());
                        // The converted card type, not the raw CARDTYPE from the card info, both
                        // goes into the request and drives the branch below.
                        requestJson.put("CARDTYPE", cardType);
                        
                        // A debit card sends its password with empty EXPDATE and CVN2. A credit
                        // card sends the expiry date and CVN2 with an empty ACCPWD. A type
                        // matching neither constant puts none of these three keys.
                        if (UniqueKey.CARD_TYPE_DEBIT.equals(cardType)) {
                            // 交易密码
                            requestJson.put("ACCPWD", Parameters.CurrentCardInfo.getCardPWD());
                            // 效期(贷记)
                            requestJson.put("EXPDATE", "");
                            // 检查碼(贷记)
                            requestJson.put("CVN2", "");
                        } else if (UniqueKey.CARD_TYPE_CREDIT.equals(cardType)) {
                            // 效期(贷记)
                            requestJson.put("EXPDATE", Parameters.CurrentCardInfo.getCreditCardValidDate());
                            // 检查碼(贷记)
                            requestJson.put("CVN2", Parameters.CurrentCardInfo.getCreditCardCVN());
                            // 交易密码
                            requestJson.put("ACCPWD", "");
                        }

                        // 驗證碼編號
                        requestJson.put("VAID", CheckVercodeInfo.getInstance().getVercodeID());
                        // 驗證碼正文
                        requestJson.put("VANO", CheckVercodeInfo.getInstance().getVercodeNumber());
                        
                        // 是否快捷
                        requestJson.put("ISPWDFREEFLG", "0");
                        
                    
                    } catch (Exception e) {
                        LoggerUtil.exception(e);
                        // Rethrowing after logging hands control to the outer catch, so the error
                        // message and PAYRESULT_FALSE follow.
                        throw e;
                    }

                    // 日志中不输出账号、密码、效期、CVN2、验证码等敏感信息
                    JSONObject logJson = new JSONObject(requestJson.toString());
                    logJson.remove("ACCNO");
                    logJson.remove("ACCPWD");
                    logJson.remove("EXPDATE");
                    logJson.remove("CVN2");
                    logJson.remove("VANO");
                    LoggerUtil.warn("请求头：", logJson.toString());
                    
                    // ------------------------------
                    // 进行CP平台的BL逻辑
                    // ------------------------------
                    
                    if (Util.isLanveLixTypeCard(Parameters.CurrentCardInfo.getBankType())) {
                        // Both branches call the same interface code, INTERFACE_PAY_LASTPAY. They
                        // differ only in which FrameworkManager method carries the request.
                        LoggerUtil.warn("本行卡支付", "本行卡支付");
                        //本行卡支付
                        response = FrameworkManager.requestBL(requestJson,
                                UniqueKey.INTERFACE_PAY_LASTPAY);
                    } else {
                        LoggerUtil.warn("他行卡支付", "他行卡支付");
                        //他行卡支付
                        response = FrameworkManager.requestOtherBankCardPayBL(requestJson,
                                UniqueKey.INTERFACE_PAY_LASTPAY);
                    }
                    
                    
                    // A null reply makes toString throw, which sends control to the error path
                    // with the empty ResponseInfo.
                    LoggerUtil.warn("发起支付结果", response.toString());
                    // Uses getPayResponseInfo rather than the getResponseInfo used for system
                    // settings, so success is judged by the payment-specific parser.
                    responseInfo = FrameworkManager.getPayResponseInfo(response);

                    if (responseInfo.isSuccsess()) {
                        // ------------------------------
                        // 成功，支付成功
                        // ------------------------------
                        Parameters.payResponse = UniqueKey.PAYRESULT_SUCCESS;
                        // A plain Message has no target until handler.sendMessage sets it. On
                        // success obj is the raw reply JSONObject, while on failure it is a
                        // ResponseInfo.
                        Message m = new Message();
                        m.what = UniqueKey.PAY_MSG_GET_PAYRESULT_OK;
                        m.obj = response;
                        handler.sendMessage(m);
                        // Returning here keeps the error block below from also running and from
                        // overwriting payResponse.
                        return;
                    }

                } catch (Exception e) {
                	LoggerUtil.exception(e);
                }

                // 支付失败
                Message m = new Message();
                // Reached on a failed reply or on any exception. obj then holds the parsed
                // failure, or the empty ResponseInfo when nothing was received.
                m.what = UniqueKey.PAY_MSG_GET_PAYRESULT_ERROR;
                m.obj = responseInfo;
                // payResponse is set before the message is sent, so a handler that reads it sees
                // the failure state.
                Parameters.payResponse = UniqueKey.PAYRESULT_FALSE;
                handler.sendMessage(m);
            }

        });
    }

    /**
     * 取消支付
     * 
     * @param errorMessage
     * @param context
     */
    public static void cancelPay(String errorMessage, Context context) {
        
        // The error is reported through the result callback before the payment activities are
        // finished, so it is delivered while they are still open.
        Util.payResultCallback(errorMessage);
        
        // 关闭支付有关Activity
        PayActivityManager.getInstance().finishAllActivity();
    }

}
