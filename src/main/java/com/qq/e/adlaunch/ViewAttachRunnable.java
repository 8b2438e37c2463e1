/*
 * Adds the captured view to its BannerAd on whichever thread runs this task.
 */
package com.qq.e.adlaunch;

import android.view.View;

class ViewAttachRunnable implements Runnable {
	final BannerAd owner;
	final View view;

	ViewAttachRunnable(BannerAd owner, View v) {
		this.owner = owner;
		this.view = v;
	}

	@Override
	public void run() {
		owner.addAdView(view);
	}

}
