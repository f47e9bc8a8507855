package com.dalrator.sdk.ui.stage.base;

import android.app.Activity;
import android.os.Bundle;

import com.dalrator.myapp.CrashApplication;
import com.dalrator.myapp.a_2;

public class DalratorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashApplication.a().a(this);
		a_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a_2.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CrashApplication.a().a(this);
	}
}
