/*
 * Builds a GET request with no body for one order's state, with the serial URI-encoded onto
 * CR_Order_State, and passes the outcome to a listener that is set after construction.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;
import android.net.Uri;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;

/** Asks the server for one order's payment, shipping and service states. */
public class SubsidyGetOrderStateTask extends BaseTask {

	public interface GetOrderStateListener {
		void onSuccess(String json);

		void onFailed();
	}

	private GetOrderStateListener getOrderStateListener;

	public SubsidyGetOrderStateTask(Context context, String serial) {
		super(context);
		// Uri.encode stops characters such as / or ? in a serial from changing the path or
		// starting a query.
		setRequestUrl(DalratorConfSetting.CR_Order_State + Uri.encode(serial), null);
		setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String body) {
				if (getOrderStateListener != null) {
					getOrderStateListener.onSuccess(body);
				}
			}

			@Override
			public void onFailed(String body) {
				// The failure text is dropped; the listener only learns that the request failed.
				if (getOrderStateListener != null) {
					getOrderStateListener.onFailed();
				}
			}
		});
	}

	public void setGetOrderStateListener(GetOrderStateListener getOrderStateListener) {
		this.getOrderStateListener = getOrderStateListener;
	}
}
