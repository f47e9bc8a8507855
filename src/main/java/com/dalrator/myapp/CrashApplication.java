/*
 * Holds the running Application in a static field and, at start-up, fills the resource-id table
 * from a named R class. trackActivity keeps a list of open activities with no duplicates.
 */
package com.dalrator.myapp;

import android.app.Activity;
import android.app.Application;

import com.dalrator.sdk.engine.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends Application {

	private static CrashApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static CrashApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		ResourceIds.mountRessources("com.dalrator.apps.aizaizhe.R");
	}

	/** Keeps an open activity; a finished one is dropped. */
	public void trackActivity(Activity activity) {
		// A finished or destroyed activity is removed instead of added, so calling this again
		// during teardown drops it from the list.
		if (activity.isFinishing() || activity.isDestroyed()) {
			activities.remove(activity);
		} else if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
