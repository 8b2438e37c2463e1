/*
 * Starts AActivity from AdManager's context, passing the GDT IDs when both are present.
 */
package com.qq.e.adlaunch;

import android.content.Intent;
import android.text.TextUtils;

class LaunchAdActivityRunnable implements Runnable {
	final AdManager owner;
	final String appId;
	final String posId;

	LaunchAdActivityRunnable(AdManager owner, String appId, String posId) {
		this.owner = owner;
		this.appId = appId;
		this.posId = posId;
	}

	public void run() {
		Intent intent = new Intent(owner.context, AActivity.class);
		// Required by Android when the starting context is not an Activity; without it
		// startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Both IDs must be non-empty. They are joined as "appId,posId", which AActivity.onCreate
		// splits on the comma.
		if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId)) {
			intent.putExtra("gdt", appId + "," + posId);
		}
		owner.context.startActivity(intent);
	}
}
