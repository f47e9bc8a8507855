package com.dalrator.apps.a;

/** The app's colours. */
public class AppColors {
	/** header strip */
	public static int headerStrip = 0xFFE0E0E0;
	/** price and state highlight */
	public static int highlight = 0xFFFF6600;
	/** light text on the camera view, white row backgrounds */
	public static int light = 0xFFFFFFFF;
	/** accent of links and pressed buttons */
	public static int accent = 0xFF1E88E5;
	/** body text */
	public static int text = 0xFF333333;
	/** dividers */
	public static int divider = 0xFF888888;
}
