// Stand-in for the ad platform client's report sender (not served anywhere): it keeps the report
// addresses that it was given for a test to read.
package com.qq.e.cm.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Reporter {
	public static final List<String> reports = new CopyOnWriteArrayList<String>();

	private Reporter() {}

	public static void report(String url) {
		reports.add(url);
	}
}
