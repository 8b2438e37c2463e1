package com.qq.e.adlaunch;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Without a GDT splash the own image ad is loaded instead; a dismissed splash closes the screen.
 */
class GdtSplashListener implements SplashADListener {
	final AActivity activity;

	GdtSplashListener(AActivity activity) {
		this.activity = activity;
	}

	public void onADDismissed() {
		activity.closeSelf();
	}

	public void onNoAD(AdError error) {
		new GdtSplashLoader(activity).start();
	}
}
