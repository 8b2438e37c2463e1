package com.qq.e.adlaunch;

/**
 * Waits delaySec seconds, then closes the screen on the UI thread.
 */
class CloseTimerThread extends Thread {
	final AActivity activity;
	final int delaySec;

	CloseTimerThread(AActivity activity, int delaySec) {
		this.activity = activity;
		this.delaySec = delaySec;
	}

	public void run() {
		try {
			Thread.sleep(delaySec * 1000L);
		} catch (InterruptedException ignored) {
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.closeSelf();
			}
		});
	}
}
