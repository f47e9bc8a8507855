package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** An OK / Cancel question; OK runs the listener set at the time of the press. */
public class AyDialog {

	public interface AyDialogListener {
		void afterClick();
	}

	private final Context context;
	private AyDialogListener listener;
	private AlertDialog dialog;

	public AyDialog(Context context) {
		this.context = context;
	}

	public void setListener(AyDialogListener listener) {
		this.listener = listener;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void show(String title, String text) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.afterClick();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
