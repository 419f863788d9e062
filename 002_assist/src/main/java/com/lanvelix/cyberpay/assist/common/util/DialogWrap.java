/*
 * Wraps an Android Dialog around one inflated layout holding an icon, a message, and OK, cancel
 * and black cancel buttons. Setters look up their view in that layout, fill it and make it
 * visible. show() attaches the layout and displays it, so the setters are meant to run before
 * show(). The wrapper is its own click listener: any button given a null listener just dismisses
 * the dialog.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelix.cbframework.R;

/**
 * 
 * @ClassName: DialogWrap
 * @Description: 通用对话框的封装
 *
 */
public class DialogWrap implements OnClickListener {

	private Dialog dialog;
	private View contentView;

	public DialogWrap(Context context) {
		
        // The back key and outside touches are both disabled. A later setCancelable(true)
        // re-enables only the back key.
        dialog = new Dialog(context, R.style.cyberpay_theme_dialog);
        
        contentView = View.inflate(context, R.layout.cyberpay_common_dialog, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}

	public void setIcon(int res)
	{
		ImageView iconView = (ImageView) contentView.findViewById(R.id.id_common_dialog_icon);
		iconView.setImageResource(res);
		iconView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int resId)
	{
		TextView msgView = (TextView) contentView.findViewById(R.id.id_common_dialog_msg);
		msgView.setText(resId);
		msgView.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(CharSequence s)
	{
		TextView msgView = (TextView) contentView.findViewById(R.id.id_common_dialog_msg);
		msgView.setText(s);
		msgView.setVisibility(View.VISIBLE);
		// Centers the text horizontally; the resource-id overload above leaves gravity unchanged.
		msgView.setGravity(Gravity.CENTER_HORIZONTAL);
		
	}
	public void setOKButton(int resId, OnClickListener listener)
	{
		// 此按钮默认实现一个监听器，如果 listener 为空情况下。
		Button okButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
		okButton.setText(resId);
		// A null listener falls back to this object's onClick, which dismisses. A non-null one
		// replaces it, so it must close the dialog itself if the dialog should close.
		if (listener == null)
			okButton.setOnClickListener(this);
		else
			okButton.setOnClickListener(listener);
		
		okButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @MethodName: setOKButton
	 * @Description: 设置带背景资源的确定按钮
	 * 
	 * @param resId
	 * @param background
	 * @param listener
	 */
	public void setOKButton(int resId, int background, OnClickListener listener)
	{
		Button okButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
		okButton.setText(resId);
		// Same as the two-argument version, plus a background drawable resource on the button.
		okButton.setBackgroundResource(background);
		if (listener == null)
			okButton.setOnClickListener(this);
		else
			okButton.setOnClickListener(listener);
		
		okButton.setVisibility(View.VISIBLE);
	}
	public void setCancelButton(int resId, OnClickListener listener)
	{
		Button cancelButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
		cancelButton.setText(resId);
		if (listener == null)
			cancelButton.setOnClickListener(this);
		else
			cancelButton.setOnClickListener(listener);
		
		cancelButton.setVisibility(View.VISIBLE);
	}
	
    /**
     * 设置取消按钮的文字为黑色 退出时用
     */
    public void setCancelButtonBlackText(int cancleTextId, OnClickListener listener)
    {
        Button cancelButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
        cancelButton.setText(cancleTextId);
        // The only difference from setCancelButton(int, ...) is the black text color.
        cancelButton.setTextColor(Color.BLACK);

        if (listener == null)
            cancelButton.setOnClickListener(this);
        else
            cancelButton.setOnClickListener(listener);

        cancelButton.setVisibility(View.VISIBLE);
    }
	
	/**
	 * 设置黑色样式的取消按钮。
	 * 
	 * @param cancleText
	 * @param listener
	 */
	public void setBlackCancelButton(String cancleText, OnClickListener listener){
		
		// This is a different view from id_common_dialog_btn_cancel, and each is made visible
		// independently.
		Button cancelButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel_black);
        cancelButton.setText(cancleText);
        
        if (listener == null)
            cancelButton.setOnClickListener(this);
        else
            cancelButton.setOnClickListener(listener);
        
        cancelButton.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Dialog 按钮文本 为String 类型
	 */
	public void setOKButton(String okText, OnClickListener listener)
	{
		// 此按钮默认实现一个监听器，如果 listener 为空情况下。
		Button okButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_ok);
		okButton.setText(okText);
		if (listener == null)
			okButton.setOnClickListener(this);
		else
			okButton.setOnClickListener(listener);
		
		okButton.setVisibility(View.VISIBLE);
	}
	/**
	 * 设置Dialog  按钮文本 为String 类型
	 */
	public void setCancelButton(String cancelText, OnClickListener listener)
	{
		Button cancelButton = (Button) contentView.findViewById(R.id.id_common_dialog_btn_cancel);
		cancelButton.setText(cancelText);
		if (listener == null)
			cancelButton.setOnClickListener(this);
		else
			cancelButton.setOnClickListener(listener);
		
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void show()
	{
		// The content view is attached only here, so every change made through the setters before
		// this call appears.
		dialog.setContentView(contentView);
		dialog.show();
	}

	public void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}
	public boolean isShowing(){
	    if(dialog!=null &&dialog.isShowing()){
	        return true;
	    }else{
	        return false;
	    }
	}
	/**
	 * Default handler for any button set with a null listener: it only closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
