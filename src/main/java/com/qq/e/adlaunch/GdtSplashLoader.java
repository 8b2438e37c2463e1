package com.qq.e.adlaunch;

/**
 * Loads the own image ad off the main thread.
 */
class GdtSplashLoader extends Thread {
	final AActivity activity;

	GdtSplashLoader(AActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadAd();
	}
}
