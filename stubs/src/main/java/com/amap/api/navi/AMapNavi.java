// Stand-in for AMap navigation: it keeps the last request instead of navigating.
package com.amap.api.navi;

import android.content.Context;

public class AMapNavi {

	public static final int DrivingAvoidCongestion = 4;

	private static AMapNavi instance;

	/** The naviType of the last startNavi, -1 before any. */
	public int lastNaviType = -1;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public boolean startNavi(int naviType) {
		lastNaviType = naviType;
		return true;
	}
}
