/*
 * Calls AdManager.loadAd without the deferred and activated check that ConditionalLoadRunnable
 * makes.
 */
package com.qq.e.adlaunch;

class DirectLoadRunnable implements Runnable {
	final AdManager owner;

	DirectLoadRunnable(AdManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.loadAd();
	}
}
