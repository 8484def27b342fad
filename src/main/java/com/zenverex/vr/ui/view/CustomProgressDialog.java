/*
 * createDialog applies the CustomProgressDialog style, sets the customprogressdialog layout and
 * centres the window; the bare constructor only applies the theme it is given, so createDialog is
 * the way to get a ready dialog.
 */
package com.zenverex.vr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.zenverex.vr.R;

/**
 * A borderless, centred waiting dialog (layout customprogressdialog).
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
