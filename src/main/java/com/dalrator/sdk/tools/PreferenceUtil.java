/*
 * One shared preferences file for the SDK. init must run before commitInt or getInt, because
 * preferences is null until then.
 */
package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("dalrator_sdk", Context.MODE_PRIVATE);
	}

	public static void commitInt(String key, int value) {
		// commit() writes to disk before returning.
		preferences.edit().putInt(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
}
