/*
 * Runs AdManager.showAd unless the manager is deferred and not yet activated.
 */
package com.qq.e.adlaunch;

class ConditionalShowRunnable implements Runnable {
	final AdManager owner;

	ConditionalShowRunnable(AdManager owner) {
		this.owner = owner;
	}

	public void run() {
		if (!owner.deferred || owner.activated) {
			owner.showAd();
		}
	}
}
