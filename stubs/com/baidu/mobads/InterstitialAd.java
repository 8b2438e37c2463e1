// Stand-in for the Baidu ad SDK's interstitial (not served anywhere). It answers "no ad" unless a
// test makes one available; then it is ready, and presented when shown.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	private static boolean adAvailable;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placeId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (adAvailable) {
			listener.onAdReady();
		} else {
			listener.onAdFailed("no ad");
		}
	}

	public void showAd(Activity activity) {
		listener.onAdPresent();
	}

	public static void setAdAvailable(boolean available) {
		adAvailable = available;
	}
}
