/*
 * Passes updateUi calls from any thread to the main thread. Each sendUpdateUiMsg makes its own
 * call, and pending calls are not merged.
 */
package com.dalrator.sdk.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs updateUi on the main thread. */
public class UpdateUiHander extends Handler {

	public interface UpdateUiListener {
		void updateUi();
	}

	private final UpdateUiListener listener;

	public UpdateUiHander(UpdateUiListener listener) {
		// The main looper is fixed here, so the listener always runs on the main thread, whichever
		// thread built the handler.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	public void sendUpdateUiMsg() {
		sendEmptyMessage(0);
	}

	@Override
	public void handleMessage(Message msg) {
		listener.updateUi();
	}
}
