package com.dalrator.myapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The activity now in front. */
public class a_2 {

	private static WeakReference<Activity> front = new WeakReference<Activity>(null);

	public static WeakReference<Activity> e() {
		return front;
	}

	public static void a(Activity activity) {
		front = new WeakReference<Activity>(activity);
	}
}
