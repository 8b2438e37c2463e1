/*
 * Runs AdManager.loadAd unless the manager is deferred and not yet activated.
 */
package com.qq.e.adlaunch;

class ConditionalLoadRunnable implements Runnable {
	final AdManager owner;

	ConditionalLoadRunnable(AdManager owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.deferred || owner.activated) {
			owner.loadAd();
		}
	}
}
