/*
 * Reports through AdManager, then schedules the next report, so each run chains another.
 */
package com.qq.e.adlaunch;

class ReportRunnable implements Runnable {
	final AdManager owner;

	ReportRunnable(AdManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.report();
		owner.scheduleReport();
	}
}
