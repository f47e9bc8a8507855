/*
 * Holds the front activity only weakly, so the activity can still be collected, after which
 * current().get() returns null.
 */
package com.dalrator.myapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The activity now in front. */
public class FrontActivity {

	private static WeakReference<Activity> front = new WeakReference<Activity>(null);

	public static WeakReference<Activity> current() {
		return front;
	}

	public static void set(Activity activity) {
		front = new WeakReference<Activity>(activity);
	}
}
