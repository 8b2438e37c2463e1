/*
 * Builds a StatsReport from AdManager's app key and tag, its show and click counts at run time,
 * and its device and SDK info, then sends it.
 */
package com.qq.e.adlaunch;

class StatsReportRunnable implements Runnable {
	final AdManager owner;

	StatsReportRunnable(AdManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		StatsReport r = StatsReport.create(owner.context);
		r.putApp(AdManager.appKey, owner.appTag);
		r.putCounts(owner.showCount, owner.clickCount);
		r.put(owner.deviceInfo);
		r.put(AdManager.sdkInfo);
		r.send();
	}
}
