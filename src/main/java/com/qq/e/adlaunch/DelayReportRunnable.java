/*
 * Reports through AdManager, then schedules the next report, so each run chains another.
 */
package com.qq.e.adlaunch;

class DelayReportRunnable implements Runnable {
	final AdManager owner;

	DelayReportRunnable(AdManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.report();
		owner.scheduleReport();
	}

}
