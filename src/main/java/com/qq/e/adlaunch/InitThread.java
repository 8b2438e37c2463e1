/*
 * Starts AdManager in the background: it waits 100 ms, prepares the manager, may replace its ad
 * type name, then shows and loads an ad.
 */
package com.qq.e.adlaunch;

import android.text.TextUtils;

class InitThread extends Thread {
	final AdManager owner;

	InitThread(AdManager owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			// An interrupted sleep is ignored and startup goes on.
			Thread.sleep(100);// 延迟100ms
		} catch (Exception ignored) {

		}
		try {
			owner.prepare();
			String packagedAdType = owner.readPackagedAdType();
			// The packaged type wins only when adTypeMode is 0 and the value is non-empty.
			if (owner.adTypeMode == 0 && !TextUtils.isEmpty(packagedAdType)) {
				owner.adTypeName = packagedAdType;
			}
			// Skipped when deferred or when the channel contains "apktoo". showAd runs before
			// loadAd, and any exception is printed and ends the thread.
			if (!owner.deferred && !AdManager.channel.contains("apktoo")) {
				owner.showAd();
				owner.loadAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}
}
