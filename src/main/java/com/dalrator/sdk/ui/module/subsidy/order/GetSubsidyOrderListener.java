package com.dalrator.sdk.ui.module.subsidy.order;

import java.util.List;

public interface GetSubsidyOrderListener {
	/** The user's orders, or null when the request failed. */
	void gotOrders(List orderResponseItems);
}
