package cn.ml.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class MLDialogUtils {
	private static ProgressDialog sProgressDialog;
	private static Context sProgressContext;

	/**
	 * Shows a progress dialog with message (a string resource id when Integer); a dialog already
	 * showing just takes the new message. Nothing shows for a context that is not a live activity.
	 */
	public static void showProgressDialog(Context context, Object message) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		String text = message == null ? "" : MLToastUtils.text(context, message);
		if (sProgressDialog != null && sProgressDialog.isShowing()
				&& sProgressContext == context) {
			sProgressDialog.setMessage(text);
			return;
		}
		dismissProgressDialog();
		sProgressContext = context;
		sProgressDialog = new ProgressDialog(context);
		sProgressDialog.setMessage(text);
		sProgressDialog.setCanceledOnTouchOutside(false);
		sProgressDialog.show();
	}

	/** Closes the progress dialog; safe when none shows. */
	public static void dismissProgressDialog() {
		if (sProgressDialog != null) {
			try {
				if (sProgressDialog.isShowing()) {
					sProgressDialog.dismiss();
				}
			} catch (Exception e) {
				// its window is already gone with its activity
			}
			sProgressDialog = null;
			sProgressContext = null;
		}
	}

	public static AlertDialog.Builder getAlertDialog(Context context) {
		return new AlertDialog.Builder(context);
	}

	/** Colours the title of a showing dialog with the colour resource colorRes. */
	public static void setDialogTitleColor(AlertDialog dialog, int colorRes) {
		Context context = dialog.getContext();
		int id = context.getResources().getIdentifier("alertTitle", "id", "android");
		View title = id == 0 ? null : dialog.findViewById(id);
		if (title instanceof TextView) {
			((TextView) title).setTextColor(context.getResources().getColor(colorRes));
		}
	}

	/**
	 * Builds and shows an OK/Cancel dialog. An empty title shows none; the OK button runs
	 * okListener; null button texts mean "确定" and "取消".
	 */
	public static AlertDialog getDialog(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, String okText, String cancelText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!MLStrUtil.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(okText == null ? "确定" : okText, okListener);
		builder.setNegativeButton(cancelText == null ? "取消" : cancelText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** The confirmation dialog of a commit action; same form as getDialog. */
	public static AlertDialog getDialogCommit(Context context, String title, String message,
			DialogInterface.OnClickListener okListener, String okText, String cancelText) {
		return getDialog(context, title, message, okListener, okText, cancelText);
	}
}
