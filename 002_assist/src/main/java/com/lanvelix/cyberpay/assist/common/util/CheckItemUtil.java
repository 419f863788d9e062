/*
 * Validates user-entered payment fields before use: mobile number, card transaction password, SMS
 * verification code, credit card expiry and CVN2. Each static check runs its rules in order and
 * stops at the first rule that fails. On failure it shows a one-button warning through
 * DialogCreater and returns false; true means every rule passed. DialogCreater ignores a request
 * while its shared dialog is showing, so a check can return false without a new message appearing.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckItemUtil
{
    /**
     * 
     * @MethodName: checkMobile
     * @Description: 判断手机号合法性
     * 
     * @return boolean
     */
    public static boolean checkMobile(Context mContext, String mobile)
    {
        // Rules run in order: not empty, then a leading "1", then at least 11 characters. There is
        // no upper length limit and no digit check, so any string of 11 or more characters
        // starting with 1 passes.
        if (TextUtils.isEmpty(mobile))
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext,
                                                         mContext.getString(R.string.cyberpay_pay_error_mobilenull));
            return false;
        }
        else if (!mobile.startsWith("1"))
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext,
                                                         mContext.getString(R.string.cyberpay_pay_error_mobilefalse));
            return false;
        }
        else if (mobile.length() < 11)
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext,
                                                         mContext.getString(R.string.cyberpay_pay_error_mobilefalse));
            return false;
        }
        return true;
    }
    
    /**
     * 
     * @MethodName: checkPassword
     * @Description: 检测密码的合法性--为空及六位
     * 
     * @param password
     * @return
     */
    public static boolean checkPassword(Context mContext,String password,String passwordInput)
    {
        // Emptiness is tested on password but the six-character minimum on passwordInput. The
        // caller must pass a non-null passwordInput whenever password is non-empty; no upper limit
        // or digit rule is applied.
        if (TextUtils.isEmpty(password))
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请输入银行卡交易密码！");
            return false;
        }
        else
        {
            if (passwordInput.length() < 6)
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "银行卡交易密码有误，请重新输入！");
                return false;
            }
        }
        return true;
    }
    
    /**
     * 
     * @MethodName: checkVecode
     * @Description: 验证码的合法性--为空，及六位数字
     * 
     * @param vecode
     * @return
     */
    public static boolean checkVecode(Context context, String vecode)
    {
        // A code can pass only after CheckVercodeInfo holds a non-empty code ID, so this is
        // checked before the entered text.
        if (TextUtils.isEmpty(CheckVercodeInfo.getInstance().getVercodeID()))
        {
            DialogCreater.showOneBtnDialogForWranWithImg(context, "请先获取验证码！");
            return false;
        }
        else if (TextUtils.isEmpty(vecode))
        {
            DialogCreater.showOneBtnDialogForWranWithImg(context, "请输入验证码！");
            return false;
        }
        else
        {
            // matches() needs the whole string to be exactly six digits: "12345" and "1234567"
            // fail, "123456" passes.
            Pattern p = Pattern.compile("[0-9]{6}");
            Matcher m = p.matcher(vecode);
            if (!m.matches())
            {
                DialogCreater.showOneBtnDialogForWranWithImg(context, "您输入的验证码有误，请重新输入。");
                return false;
            }
        }
        return true;
    }
    
    /**
     * @Description:验证信用卡有效期的合法性
     * @return boolean
     * @throws 无异常抛出
     */
    public static boolean checkValidDate(Context mContext, String valid_date)
    {
        // Any exception in the checks, such as parseInt on non-digit text, ends in the same
        // warning and false.
        try
        {
            if (Util.isEmpty(valid_date))
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            else if (valid_date.length() != 4)
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            // The four characters are read as a two-digit month, then a two-digit year; for
            // example, "0525" gives month "05" and year "25".
            String month = valid_date.substring(0, 2);
            String year = valid_date.substring(2);
            // On two-character strings, startsWith("00") and the endsWith("00") check below both
            // mean the part equals "00", so a zero month or zero year is refused.
            if (month.startsWith("00") || year.startsWith("00"))
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            if (month.endsWith("00") || year.endsWith("00"))
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            if (month.length() != 2 || year.length() != 2)
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            // The month must be at most 12 and the year at least 12; text like "1a25" throws in
            // parseInt and lands in the catch.
            if (!(Integer.parseInt(month) <= 12))
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            if (Integer.parseInt(year)<12) {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
            // The date is accepted only when the month number is smaller than the year number.
            // "0525" gives 5 < 25 and passes, while "1212" gives 12 < 12 and shows the warning.
            if (Integer.parseInt(month) < Integer.parseInt(year))
            {
                return true;
            }
            else
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
                return false;
            }
        }
        catch (Exception e)
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡有效期！");
            return false;
        }
    }
    
    /**
     * @Description:验证CVN2合法性
     * @return boolean
     * @throws 无异常抛出
     */
    public static boolean checkCVN2(Context mContext, String userInputCVNSign, String userInputCVN2)
    {
        // The signature field is tested only for emptiness. The length and digit rules apply to
        // userInputCVN2, which must be non-null when the signature is non-empty.
        if (TextUtils.isEmpty(userInputCVNSign))
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext, "请按提示输入信用卡背面签名栏后三位数字！");
            return false;
        }
        else if (userInputCVN2.length() < 3)
        {
            DialogCreater.showOneBtnDialogForWranWithImg(mContext, "CVN2错误，请重新输入！");
            return false;
        }
        else
        {
            // With ^ and $ anchoring, find() succeeds only when the whole string is digits, so
            // "12a" fails. Together with the length check, three or more digits pass with no upper
            // bound; for example, "1234" passes.
            String regex = "^[0-9]*$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(userInputCVN2);
            if (!matcher.find())
            {
                DialogCreater.showOneBtnDialogForWranWithImg(mContext, "CVN2错误，请重新输入！");
                return false;
            }
            
        }
        return true;
    }
    
}
