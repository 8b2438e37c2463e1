package com.qq.e.adlaunch;

import android.content.Context;
import android.net.Uri;

import com.qq.e.cm.data.Reporter;

/**
 * One stats report: the stats address of the settings with its values as query parameters.
 */
class StatsReport {
	private final StringBuilder url;

	private StatsReport(String address) {
		url = new StringBuilder(address).append('?');
	}

	static StatsReport create(Context context) {
		return new StatsReport(AdManager.settings(context).getString("stats_url"));
	}

	void putApp(String key, String tag) {
		put("key=" + Uri.encode(key) + "&tag=" + Uri.encode(tag));
	}

	void putCounts(int shows, int clicks) {
		put("show=" + shows + "&click=" + clicks);
	}

	/** Adds parameters already in query form. */
	void put(String params) {
		if (url.charAt(url.length() - 1) != '?') {
			url.append('&');
		}
		url.append(params);
	}

	void send() {
		Reporter.report(url.toString());
	}
}
