package com.qq.e.adlaunch;

import android.app.Activity;

/**
 * The app's entry to the ad launch.
 */
public class qq {
	public static void show(Activity activity) {
		AdManager.getInstance(activity);
	}
}
