/*
 * Calls BannerAd.loadAd on whichever thread or handler runs this task.
 */
package com.qq.e.adlaunch;

class SplashLoadRunnable implements Runnable {
	final BannerAd banner;

	SplashLoadRunnable(BannerAd banner) {
		this.banner = banner;
	}

	public void run() {
		banner.loadAd();
	}
}
