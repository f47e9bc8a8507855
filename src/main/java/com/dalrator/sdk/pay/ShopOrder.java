package com.dalrator.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShopOrder {

	/** Epoch seconds as text -> "yyyy-MM-dd HH:mm"; null or not a number gives "". */
	public static String getStrTime(String orderDate) {
		try {
			long s = Long.parseLong(orderDate.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(s * 1000L));
		} catch (Exception e) {
			return "";
		}
	}
}
