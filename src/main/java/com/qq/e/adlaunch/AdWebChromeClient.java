/*
 * WebChromeClient for the web ad that keeps the AActivity it was made for.
 */
package com.qq.e.adlaunch;

import android.webkit.WebChromeClient;

class AdWebChromeClient extends WebChromeClient {
	final AActivity activity;

	AdWebChromeClient(AActivity activity) {
		this.activity = activity;
	}
}
