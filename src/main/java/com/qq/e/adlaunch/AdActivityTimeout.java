/*
 * Posted by AActivity with a 7-second delay. It closes the ad screen unless an image ad is already
 * showing.
 */
package com.qq.e.adlaunch;

class AdActivityTimeout implements Runnable {
	final AActivity activity;

	AdActivityTimeout(AActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.finishIfNotShown();
	}
}
