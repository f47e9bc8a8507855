package com.dalrator.apps.a;

/** The app's colours. */
public class a {
	/** header strip */
	public static int h = 0xFFE0E0E0;
	/** price and state highlight */
	public static int k = 0xFFFF6600;
	/** light text on the camera view, white row backgrounds */
	public static int l = 0xFFFFFFFF;
	/** accent of links and pressed buttons */
	public static int o = 0xFF1E88E5;
	/** body text */
	public static int t = 0xFF333333;
	/** dividers */
	public static int v = 0xFF888888;
}
