package com.qq.e.adlaunch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qq.e.cm.data.Reporter;

/**
 * Opens the current ad's target, reports the click and closes the screen.
 */
class SplashClickListener implements View.OnClickListener {
	final AActivity activity;

	SplashClickListener(AActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.currentAd.clickUrl)));
		Reporter.report(activity.currentAd.clickReport);
		activity.closeSelf();
	}
}
