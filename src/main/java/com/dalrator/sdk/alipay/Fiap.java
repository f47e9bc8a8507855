package com.dalrator.sdk.alipay;

import android.app.Activity;

import com.alipay.billing.PayService;

/**
 * Pays one order through the Alipay payment service. The answer comes on the main thread to the
 * listener set at that time, so it may be set after android_pay.
 */
public class Fiap {

	public interface AlipayListener {
		void onSuccess();

		void onFailed();

		void onCancel();
	}

	private Activity activity;
	private String serial, subject;
	private AlipayListener alipayListener;

	public Fiap(Activity activity, String serial, String subject, boolean unused) {
		this.activity = activity;
		this.serial = serial;
		this.subject = subject;
	}

	public void setAlipayListener(AlipayListener alipayListener) {
		this.alipayListener = alipayListener;
	}

	public void android_pay(final double amount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = PayService.pay(serial, subject, amount);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (alipayListener == null) {
							return;
						}
						if (PayService.PAID.equals(result)) {
							alipayListener.onSuccess();
						} else {
							alipayListener.onFailed();
						}
					}
				});
			}
		}).start();
	}
}
