/*
 * Forwards Baidu interstitial callbacks to AdManager as event codes: -1 when the ad is shown on
 * becoming ready, 0 on present, and 1 on click. Dismissal and failure go to AdManager's closed and
 * failed handlers.
 */
package com.qq.e.adlaunch;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.qq.e.cm.util.Utils;

class BaiduInterstitialListener implements InterstitialAdListener {
	final AdManager owner;
	final InterstitialAd interstitialAd;

	BaiduInterstitialListener(AdManager owner, InterstitialAd interstitialAd) {
		this.owner = owner;
		this.interstitialAd = interstitialAd;
	}

	public void onAdClick(InterstitialAd clickedAd) {
		owner.onBaiduEvent(1);
	}

	public void onAdDismissed() {
		owner.onInterstitialClosed();
	}

	public void onAdFailed(String reason) {
		owner.onBaiduFailed();
	}

	public void onAdPresent() {
		owner.onBaiduEvent(0);
		// The show time is recorded before onInterstitialShown runs.
		owner.baiduShowTime = System.currentTimeMillis();
		owner.onInterstitialShown();
	}

	/**
	 * With no top activity, the ready ad is neither shown nor reported.
	 */
	public void onAdReady() {
		Activity activity = Utils.topActivity();
		if (activity != null) {
			interstitialAd.showAd(activity);
			owner.onBaiduEvent(-1);
		}
	}
}
