package com.qq.e.adlaunch;

/**
 * Waits delaySec seconds, then starts the close timer for the four seconds that the label counts.
 */
class ShowTimerThread extends Thread {
	final AActivity activity;
	final int delaySec;

	ShowTimerThread(AActivity activity, int delaySec) {
		this.activity = activity;
		this.delaySec = delaySec;
	}

	public void run() {
		try {
			Thread.sleep(delaySec * 1000L);
		} catch (InterruptedException ignored) {
		}
		activity.startCloseTimer(4);
	}
}
