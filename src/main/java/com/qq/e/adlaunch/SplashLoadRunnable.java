package com.qq.e.adlaunch;

/**
 * Runs BannerAd.loadAd on whichever thread or handler executes this.
 */
class SplashLoadRunnable implements Runnable {
	final BannerAd splash;

	SplashLoadRunnable(BannerAd splash) {
		this.splash = splash;
	}

	public void run() {
		splash.loadAd();
	}
}
