/*
 * Forwards GDT interstitial callbacks to AdManager with the same codes as the Baidu listener:
 * receiving the ad shows it as a popup and reports -1, opening reports 0, and a click reports 1.
 * Closing and no-ad go to the closed and failed handlers. Exposure and leaving the app are
 * ignored.
 */
package com.qq.e.adlaunch;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

class GdtInterstitialListener implements InterstitialADListener {
	final AdManager owner;
	final InterstitialAD interstitialAd;

	GdtInterstitialListener(AdManager owner, InterstitialAD interstitialAd) {
		this.owner = owner;
		this.interstitialAd = interstitialAd;
	}

	@Override
	public void onADClicked() {
		owner.onGdtEvent(1);
	}

	@Override
	public void onADClosed() {
		owner.onInterstitialClosed();
	}

	@Override
	public void onADExposure() {
	}

	@Override
	public void onADLeftApplication() {
	}

	@Override
	public void onADOpened() {
		owner.onGdtEvent(0);
		// Stored before onInterstitialShown runs, so that handler sees the new time.
		owner.gdtShowTime = System.currentTimeMillis();// 记录展示时间戳
		owner.onInterstitialShown();
	}

	@Override
	public void onADReceive() {
		interstitialAd.showAsPopupWindow();
		owner.onGdtEvent(-1);
	}

	@Override
	public void onNoAD(AdError error) {
		owner.onGdtFailed();
	}
}
