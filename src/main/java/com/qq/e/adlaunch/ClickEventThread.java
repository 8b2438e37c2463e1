/*
 * Sends an AdRepository event with code 8, the given event type and 4, on its own thread instead
 * of the caller's.
 */
package com.qq.e.adlaunch;

import com.qq.e.cm.data.AdRepository;

class ClickEventThread extends Thread {
	final AdManager owner;
	final int eventType;

	ClickEventThread(AdManager owner, int eventType) {
		this.owner = owner;
		this.eventType = eventType;
	}

	public void run() {
		AdRepository.sendEvent(8, eventType, 4);
	}
}
