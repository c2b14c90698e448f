// Stand-in for the ad / rate / more-games / exit SDK: no ad service is rebuilt here, so every call
// logs its name (tag "SDK").
package com.gamemenu.engine;

import android.util.Log;

public class SDK {

	public static void onRate() {
		Log.i("SDK", "onRate");
	}

	public static void onShowBanner() {
		Log.i("SDK", "onShowBanner");
	}

	public static void onHideBanner() {
		Log.i("SDK", "onHideBanner");
	}

	public static void onShowMore() {
		Log.i("SDK", "onShowMore");
	}

	public static void onExit() {
		Log.i("SDK", "onExit");
	}

	public static void onShowInteristitial() {
		Log.i("SDK", "onShowInteristitial");
	}
}
