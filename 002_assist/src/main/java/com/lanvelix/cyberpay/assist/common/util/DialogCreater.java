/*
 * Shows the app's standard message dialogs through one static DialogWrap reference shared by all
 * methods. Every show method first returns without doing anything while that dialog is showing, so
 * later requests are dropped rather than queued. Otherwise it builds a fresh DialogWrap for the
 * given context, sets the message, an optional icon and the buttons, then shows it. Most methods
 * wrap the caller's listener so a click first dismisses the dialog and then calls the listener if
 * it is non-null. Buttons given a null listener fall back to DialogWrap's own handler, which only
 * dismisses.
 */
package com.lanvelix.cyberpay.assist.common.util;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanvelix.cbframework.R;

/**
 * 
 * @ClassName: DialogCreater
 * @Description: 弹出dialog
 *
 */
public class DialogCreater {

	public static boolean flag = false;

	/**
	 * Holds the most recent dialog and is replaced on each successful show. It is kept after
	 * dismissal, so isShowing(), not null, tells whether a dialog is open.
	 */
	static DialogWrap dialog;

	/**
	 * Overwrites the shared reference; callers reach this only after confirming no dialog is
	 * showing, so a visible dialog is never lost from the field.
	 */
	private static void createDialog(Context context) {
		dialog = new DialogWrap(context);

	}

	/**
	 * 只有OK一个按钮
	 */
	public static void showOneButtonDialog(Context context, String message) {

		showOneButtonDialog(context, message, null);
	}

	/**
	 * 只有OK一个按钮
	 */
	public static void showOneButtonDialog(Context context, String message,
			final OnClickListener listener) {
		// Returning here keeps the static reference pointing at the visible dialog, which the
		// click handlers below rely on.
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler reads the static field at click time. No new dialog can be created
				// while this one shows, so the field still refers to this dialog. Dismissing first
				// means the listener runs with the dialog closed and may open another.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}

		});

		dialog.show();
	}

	/**
	 * 有两个按钮
	 */
	public static void showDialog(Context context, String message,
			final OnClickListener listener) {
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		// A null listener makes the cancel button dismiss through DialogWrap's default handler.
		dialog.setCancelButton(R.string.cyberpay_common_cancel, null);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}
		});

		dialog.show();
	}
	
	/**
	 * 退出登录，专用
	 */
	public static void showLogoutDialog(Context context, String message,
			final OnClickListener listener) {
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		// Same as the two-button showDialog except the cancel text is drawn in black.
		dialog.setCancelButtonBlackText(R.string.cyberpay_common_cancel, null);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}
		});

		dialog.show();
	}
	/**
	 * 显示带图片有两个按钮的失败提示框
	 */
	public static void showDialogForErrorWithImg(Context context,
			String okButtonText, String cancelButtonText, String message,
			final OnClickListener okListener,
			final OnClickListener calcelListener) {
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_warn);

		// These listeners are set directly, not wrapped. A non-null one replaces the default
		// dismiss, so the dialog stays open unless that listener closes it; a null one just
		// dismisses.
		dialog.setOKButton(okButtonText, okListener);

		dialog.setCancelButton(cancelButtonText, calcelListener);
		dialog.show();
	}

	/**
	 * 显示带图片有两个按钮的失败提示框，监听器挂在取消按钮上
	 */
	public static void showDialogForErrorWithImg(Context context,
			String okButtonText, final String cancelButtonText, String message,
			 final OnClickListener okListener) {
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_warn);

		// Here the OK button only dismisses, while the passed okListener is attached to the cancel
		// button and called after dismissal.
		dialog.setOKButton(okButtonText, null);

		dialog.setCancelButton(cancelButtonText, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);

				}

			}

		});
		dialog.show();
	}

	/**
	 * 显示两个按钮的对话框
	 */
	public static void showDialogTwoButton(Context context, int imgId,
			String sureButtonText, String cancelText, String message,
			final OnClickListener okListener) {
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		// An imgId of 0 means no icon is set.
		if (imgId != 0)
			dialog.setIcon(imgId);

		dialog.setOKButton(sureButtonText, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);

				}
				
			}
		});
		// Uses the separate black-styled cancel button, which with a null listener only dismisses.
		dialog.setBlackCancelButton(cancelText, null);

		dialog.show();
	}

	/**
	 * 有两个按钮
	 */
	public static void showDialog(Context context, String message,
			final OnClickListener okListener,
			final OnClickListener calcelListener) {
		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		dialog.setCancelButton(R.string.cyberpay_common_cancel,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button dismisses before calling its own listener, so cancel and OK
						// callbacks both run with the dialog already closed.
						dialog.dismiss();
						if (calcelListener != null) {
							calcelListener.onClick(v);

						}
					}
				});

		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (okListener != null) {
					okListener.onClick(v);

				}
				
			}
		});

		dialog.show();
	}

	/**
	 * 显示带图片的成功提示框
	 */
	public static void showDialogForSuccWithImg(Context context,
			String message, final OnClickListener listener) {
		if (dialog != null && dialog.isShowing())
			return;
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_success);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}
		});
		dialog.show();
	}

	/**
	 * 显示带图片的失败提示框
	 */
	public static void showDialogForErrorWithImg(Context context,
			String message, final OnClickListener listener) {
		if (dialog != null && dialog.isShowing())
			return;
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_warn);

		// Unlike the one-button error variants, this dialog also shows a cancel button that only
		// dismisses.
		dialog.setCancelButton(R.string.cyberpay_common_cancel, null);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
					
			}
		});
		dialog.show();
	}

	/**
	 * 显示带图片的【警告】提示框
	 */
	public static void showDialogForWranWithImg(Context context,
			String message, final OnClickListener listener) {
		showDialogForWranWithImg(context, message, listener, null);
	}

	public static void showDialogForWranWithImg(Context context,
			String message, final OnClickListener listener,
			final OnClickListener cancleListener) {

		if (dialog != null && dialog.isShowing())
			return;
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_warn);

		// Cancel is wrapped too, so cancleListener, when given, runs after the dialog closes; the
		// three-argument overload passes null for it.
		dialog.setCancelButton(R.string.cyberpay_common_cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancleListener != null) {
					cancleListener.onClick(v);

				}
				
			}
		});
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}
		});
		
		dialog.show();
	}

	/**
	 * 显示带图片的【警告】提示框,只显示一个提示框
	 */
	public static void showOneBtnDialogForWranWithImg(Context context,
			String message, final OnClickListener listener) {

		if (dialog != null && dialog.isShowing())
			return;

		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_warn);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}
		});

		dialog.show();
	}

	/**
	 * 显示带图片的【警告】提示框,只显示一个提示框
	 */
	public static void showOneBtnDialogForWranWithImg(Context context,
			String message) {

		showOneBtnDialogForWranWithImg(context, message, null);

	}

	/**
	 * 显示带图片的失败提示框,只显示一个提示框
	 */
	public static void showOneBtnDialogForErrorWithImg(Context context,
			String message, final OnClickListener listener) {

		if (dialog != null && dialog.isShowing())
			return;
		createDialog(context);
		dialog.setMessage(message);
		dialog.setIcon(R.drawable.cyberpay_popup_warn);
		dialog.setOKButton(R.string.cyberpay_common_ok, new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);

				}
				
			}
		});

		dialog.show();
	}
	/**
	 * @MethodName: setCurrentDialogNOBack
	 * @Description: 设置当前的对话框不可以手动返回消失
	 * 
	 */
	public static void setCurrentDialogNOBack(){
		// This only affects a dialog that is currently showing; with none open, the call does
		// nothing. The setting belongs to that DialogWrap and does not carry over to the next one
		// created.
		if(dialog!=null&&dialog.isShowing()){
			dialog.setCancelable(false);
		}
	}

	/**
	 * 显示带图片的失败提示框,只显示一个提示框
	 */
	public static void showOneBtnDialogForErrorWithImg(Context context,
			String message) {
		showOneBtnDialogForErrorWithImg(context, message, null);

	}

}
