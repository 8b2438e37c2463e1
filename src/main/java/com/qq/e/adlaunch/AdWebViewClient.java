package com.qq.e.adlaunch;

import android.webkit.WebViewClient;

/**
 * Keeps the ad's links in the ad's own page.
 */
class AdWebViewClient extends WebViewClient {
	final AActivity activity;

	AdWebViewClient(AActivity activity) {
		this.activity = activity;
	}
}
