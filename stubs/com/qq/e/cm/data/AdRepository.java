// Stand-in for the ad platform client's ad source (not served anywhere). It has no ad unless a
// test adds one, and it keeps the events that it was sent for a test to read.
package com.qq.e.cm.data;

import com.qq.e.cm.model.AdInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdRepository {
	public static final List<AdInfo> ads = new CopyOnWriteArrayList<AdInfo>();
	public static final List<int[]> events = new CopyOnWriteArrayList<int[]>();

	private AdRepository() {}

	/** At most count ads. */
	public static AdInfo[] fetchAds(int count) {
		AdInfo[] all = ads.toArray(new AdInfo[0]);
		return Arrays.copyOf(all, Math.min(count, all.length));
	}

	public static void sendEvent(int event, int type, int source) {
		events.add(new int[] {event, type, source});
	}
}
