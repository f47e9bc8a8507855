package com.dalrator.sdk.tools;

import android.os.SystemClock;

/** Lets one click through in each half second. */
public class AvoidDoubleClick {

	private static long lastClick = -1;

	public static boolean clickAble() {
		long now = SystemClock.uptimeMillis();
		if (lastClick >= 0 && now - lastClick < 500) {
			return false;
		}
		lastClick = now;
		return true;
	}
}
