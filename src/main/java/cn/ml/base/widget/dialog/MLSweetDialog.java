package cn.ml.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A title-less dialog showing the given view.
 */
public class MLSweetDialog extends Dialog {
	private final View mView;

	public MLSweetDialog(Context context, View view) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = view;
		setContentView(view);
	}

	/**
	 * For the child view with id: sets its text and text colour when given (TextViews only) and
	 * its click listener when given.
	 */
	public void setAttributeById(int id, String text, Integer textColor, View.OnClickListener listener) {
		View child = mView.findViewById(id);
		if (child == null) {
			return;
		}
		if (child instanceof TextView) {
			if (text != null) {
				((TextView) child).setText(text);
			}
			if (textColor != null) {
				((TextView) child).setTextColor(textColor);
			}
		}
		if (listener != null) {
			child.setOnClickListener(listener);
		}
	}
}
