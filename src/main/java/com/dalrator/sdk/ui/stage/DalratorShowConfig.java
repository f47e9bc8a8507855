package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

/** Lists the configuration: server address, app variant and SDK key. */
public class DalratorShowConfig extends DalratorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("服务器: " + DalratorConfSetting.fixedUrl + "\n应用: " + DalratorConfSetting.currentApp
				+ "\nSDK Key: " + SpotLiveEngine.SecretKey);
		setContentView(text);
	}
}
