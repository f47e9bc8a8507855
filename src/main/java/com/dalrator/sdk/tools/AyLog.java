/*
 * Debug logging; a null message is logged as "null".
 */
package com.dalrator.sdk.tools;

import android.util.Log;

public class AyLog {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
