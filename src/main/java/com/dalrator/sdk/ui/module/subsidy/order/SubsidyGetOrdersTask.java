/*
 * Fetches the orders with a GET request to CR_Get_All_Orders and passes them, parsed by
 * OrderResponseItem, to the listener.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;

/** Loads all of the user's orders. */
public class SubsidyGetOrdersTask extends BaseTask {

	/**
	 * It can be set any time before the response arrives; while it is null, the result is dropped.
	 */
	private GetSubsidyOrderListener getSubsidyOrderListener;

	public SubsidyGetOrdersTask(Context context) {
		super(context);
		setRequestUrl(DalratorConfSetting.CR_Get_All_Orders, null);
		setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String body) {
				if (getSubsidyOrderListener != null) {
					// Parsing runs on the main thread, inside BaseTask's onPostExecute.
					getSubsidyOrderListener.gotOrders(OrderResponseItem.getResponseOrders(body));
				}
			}

			@Override
			public void onFailed(String body) {
				if (getSubsidyOrderListener != null) {
					getSubsidyOrderListener.gotOrders(null);
				}
			}
		});
	}

	public void setGetSubsidyOrderListener(GetSubsidyOrderListener getSubsidyOrderListener) {
		this.getSubsidyOrderListener = getSubsidyOrderListener;
	}
}
