package com.dalrator.sdk.ui.module.userinfo;

public class UserInfoModule {
	/** True while a login form shows. */
	public static boolean isLogining;
}
