package com.lanvelix.cyberpay.assist.common.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.lanvelix.cbframework.R;

public class ProgressDialogCreater {
	/**
	 * One shared dialog, bound to the context that created it until hideProgressDialog clears it
	 * or another context asks for it.
	 */
	private static ProgressDialog progressDialog;
	private static Context dialogContext;
	
	public static void showProgressDialog(Context context) {
		showProgressDialog(context , null, false);
	}
	
	public static void showProgressDialog(Context context , String message , boolean cancelable) {
		// A dialog made for another screen belongs to that screen's window, which may be gone, so
		// it is let go and this screen gets its own.
		if (dialogContext != context) {
			progressDialog = null;
		}
		dialogContext = context;
		// Built only when none exists; later calls from the same context reuse it and only update
		// message and cancelable.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(dialogContext);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setCancelable(cancelable);
		if (progressDialog != null) {
			// A null or empty message falls back to the default loading text.
			if (Util.isEmpty(message)) {
				progressDialog.setMessage(dialogContext.getString(R.string.cyberpay_pay_loading_text));
			} else {
				progressDialog.setMessage(message);
			}
		}

		// Already visible dialogs are left as they are.
		if (progressDialog != null && !progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}
	
	public static void showProgressDialog(Context context, String message) {
		showProgressDialog(context , message, false);
	}
	
	public static void showProgressDialog(Context context, int messageId) {
		String message = null;
		// Zero means no resource and gives the default text.
		if (messageId != 0) {
			message = context.getString(messageId);
		}
		showProgressDialog(context, message, false);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			// Cleared so the next show builds a fresh dialog.
			progressDialog = null;
		}
	}

	public static void setProgressDialogCancelable(boolean cancelable) {
		if (null != progressDialog)
		{
			progressDialog.setCancelable(cancelable);
		}
	}
}
