package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;

/** Module 100068: the order details, opened by the scanner; it shares the static orderClass. */
public class SubsidyOrderDetails extends LazyBossOrderDetailsModule {

	public SubsidyOrderDetails(Context context) {
		super(context);
	}
}
