// Stand-in for the GDT ad SDK's splash ad (not served anywhere). It answers "no ad" unless a test
// makes one available; then it shows a plain ad view in the container.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private static boolean adAvailable;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
		if (!adAvailable) {
			listener.onNoAD(new AdError(5004, "no ad"));
			return;
		}
		TextView ad = new TextView(activity);
		ad.setText("GDT " + posId);
		container.addView(ad);
	}

	public static void setAdAvailable(boolean available) {
		adAvailable = available;
	}
}
