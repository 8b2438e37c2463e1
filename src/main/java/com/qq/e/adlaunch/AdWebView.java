/*
 * WebView that keeps, in a final field, the AActivity showing it, beside the context it is built
 * with.
 */
package com.qq.e.adlaunch;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web ad's page.
 */
class AdWebView extends WebView {
	final AActivity activity;

	AdWebView(Context context, AActivity activity) {
		super(context);
		this.activity = activity;
	}
}
