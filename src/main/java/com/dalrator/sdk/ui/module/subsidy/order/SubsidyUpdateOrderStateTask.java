package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a state change: "shipmentStep" sets the shipping state, "service" completes the order.
 * The caller's fifth argument ("1" or null) is not part of the server's request and is not sent.
 */
public class SubsidyUpdateOrderStateTask extends BaseTask {

	public SubsidyUpdateOrderStateTask(Context context, String type, String serial, int state, String unused, String isConfirm) {
		super(context);
		JSONObject body = new JSONObject();
		try {
			body.put("type", type).put("serial", serial).put("state", state).put("isConfirm", isConfirm);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestUrl(DalratorConfSetting.CR_Update_Order_State, body.toString());
	}
}
