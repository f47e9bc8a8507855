package com.dalrator.sdk.ui.stage.base;

import android.app.Activity;
import android.os.Bundle;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.myapp.FrontActivity;

public class DalratorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashApplication.getInstance().trackActivity(this);
		FrontActivity.set(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FrontActivity.set(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CrashApplication.getInstance().trackActivity(this);
	}
}
