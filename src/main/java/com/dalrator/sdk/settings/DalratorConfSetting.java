package com.dalrator.sdk.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrator.sdk.engine.CurrentApp;

public class DalratorConfSetting {

	/** The app variant (CurrentApp's names). */
	public static String currentApp = CurrentApp.Lanzhuanggui;

	/** The order server; setFixedUrl keeps the URLs below in step. */
	public static String fixedUrl;
	public static String CR_Login, CR_Get_New_Orders, CR_Get_All_Orders, CR_Forum_CheckSingleOrder,
			CR_Order_State, CR_Update_Order_State;

	static {
		setFixedUrl("http://127.0.0.1:8080");
	}

	public static void setFixedUrl(String url) {
		fixedUrl = url;
		CR_Login = url + "/login";
		CR_Get_New_Orders = url + "/orders";
		CR_Get_All_Orders = url + "/orders/all";
		CR_Forum_CheckSingleOrder = url + "/order?serial=";
		CR_Order_State = url + "/order/state?serial=";
		CR_Update_Order_State = url + "/order/update";
	}

	/** The page the web module opens. */
	public static String AnotherLink;

	public static int title_height = 64;
	public static float window_title_txtsize = 20;
	public static int backGroundImageSize = 200;
	/** Scanning this text opens the configuration screen. */
	public static String showConfigStr = "dalrator://showconfig";

	public static void call(String number, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
