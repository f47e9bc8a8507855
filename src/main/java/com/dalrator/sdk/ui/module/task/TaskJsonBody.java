package com.dalrator.sdk.ui.module.task;

import com.dalrator.sdk.engine.SpotLiveEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskJsonBody {

	/** The user, the role (buyer or merchant) and the page. */
	public static String makeLazyBossOrderJson(boolean isBuyer, int pageNo) {
		JSONObject body = new JSONObject();
		try {
			body.put("userId", SpotLiveEngine.userInfo == null ? "" : SpotLiveEngine.userInfo.imageId);
			body.put("role", isBuyer ? "buyer" : "merchant");
			body.put("pageNo", pageNo);
		} catch (JSONException e) {
		}
		return body.toString();
	}
}
