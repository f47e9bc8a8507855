package com.dalrator.sdk.adapter;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;

import java.util.HashMap;
import java.util.Map;

public class DalratorLoginAdapter {

	/** Login is needed when the module asks for it and nobody is logged in. */
	public static boolean needLogin(AyTransaction tran, Object data, boolean mustLogin) {
		return mustLogin && !hasLogin();
	}

	public static boolean hasLogin() {
		return SpotLiveEngine.userInfo != null;
	}

	/** The logged-in user's token, as request headers. */
	public static Map<String, String> getWebViewHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		if (hasLogin()) {
			headers.put("token", SpotLiveEngine.userInfo.token);
		}
		return headers;
	}
}
