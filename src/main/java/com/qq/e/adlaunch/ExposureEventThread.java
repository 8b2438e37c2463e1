/*
 * Sends an AdRepository event with code 9, the given event type and 4, on its own thread instead
 * of the caller's.
 */
package com.qq.e.adlaunch;

import com.qq.e.cm.data.AdRepository;

class ExposureEventThread extends Thread {
	final AdManager owner;
	final int eventType;

	ExposureEventThread(AdManager owner, int eventType) {
		this.owner = owner;
		this.eventType = eventType;
	}

	public void run() {
		AdRepository.sendEvent(9, eventType, 4);
	}
}
