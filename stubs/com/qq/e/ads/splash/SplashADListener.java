// Stand-in for the GDT ad SDK's splash listener (not served anywhere).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADDismissed();

	void onNoAD(AdError error);
}
