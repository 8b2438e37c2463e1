// Stand-in for the GDT ad SDK's interstitial (not served anywhere). It answers "no ad" unless a
// test makes one available; then it is received, and opened and exposed when shown.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
	private static boolean adAvailable;
	private InterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (adAvailable) {
			listener.onADReceive();
		} else {
			listener.onNoAD(new AdError(5004, "no ad"));
		}
	}

	public void showAsPopupWindow() {
		listener.onADOpened();
		listener.onADExposure();
	}

	public static void setAdAvailable(boolean available) {
		adAvailable = available;
	}
}
