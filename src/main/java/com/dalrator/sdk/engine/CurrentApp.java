/*
 * Names the app variants and tests DalratorConfSetting.currentApp against each one. The tests call
 * equals on the constant, so a null currentApp, or a name outside these four, makes every test
 * false.
 */
package com.dalrator.sdk.engine;

import com.dalrator.sdk.settings.DalratorConfSetting;

/** The app variant, named by DalratorConfSetting.currentApp. */
public class CurrentApp {

	/**
	 * Also the default of DalratorConfSetting.currentApp.
	 */
	public static final String Lanzhuanggui = "Lanzhuanggui";
	public static final String Lanzhuanggui_booth = "Lanzhuanggui_booth";
	public static final String Lanzhuanggui_logistics = "Lanzhuanggui_logistics";
	public static final String Meimei = "Meimei";

	public static boolean currentAppIsLanzhuanggui() {
		return Lanzhuanggui.equals(DalratorConfSetting.currentApp);
	}

	public static boolean currentAppIsLanzhuanggui_booth() {
		return Lanzhuanggui_booth.equals(DalratorConfSetting.currentApp);
	}

	public static boolean currentAppIsLanzhuanggui_logistics() {
		return Lanzhuanggui_logistics.equals(DalratorConfSetting.currentApp);
	}

	public static boolean currentAppIsMeimei() {
		return Meimei.equals(DalratorConfSetting.currentApp);
	}
}
