package com.qq.e.adlaunch;

import android.os.CountDownTimer;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Counts the web ad's label down as "N秒", N rounded up; at the end the back icon takes the
 * label's place and back is enabled again.
 */
class WebAdCountDown extends CountDownTimer {
	final AActivity activity;
	final TextView label;
	final WebAdLayout layout;
	final ImageView backIcon;
	final LayoutParams params;

	WebAdCountDown(AActivity activity, long millisInFuture, long interval, TextView label, WebAdLayout layout,
			ImageView backIcon, LayoutParams params) {
		super(millisInFuture, interval);
		this.activity = activity;
		this.label = label;
		this.layout = layout;
		this.backIcon = backIcon;
		this.params = params;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		label.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		layout.removeView(label);
		layout.addView(backIcon, params);
		AActivity.backEnabled = true;
	}
}
