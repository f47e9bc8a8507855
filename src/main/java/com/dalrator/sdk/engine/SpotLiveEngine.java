package com.dalrator.sdk.engine;

import com.dalrator.sdk.helpers.UserInfo;

public class SpotLiveEngine {
	/** The SDK's unconfigured key. */
	public static String SecretKey = "YOUR_SECRET_KEY";
	/** The logged-in user, null before login. */
	public static UserInfo userInfo;
}
