/*
 * Finishes the activity after five minutes (300000 ms) with no onActivity call. onActivity and
 * onResume start the countdown again, and onPause and shutdown cancel it.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Closes the scanner after five quiet minutes. */
final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	void onActivity() {
		// Any earlier countdown is removed first, so only one finisher is ever pending.
		shutdown();
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	void onPause() {
		shutdown();
	}

	void onResume() {
		onActivity();
	}

	void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
