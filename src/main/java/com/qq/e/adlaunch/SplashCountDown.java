package com.qq.e.adlaunch;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts the splash label down in whole seconds, as "N 秒".
 */
class SplashCountDown extends CountDownTimer {
	final AActivity activity;
	final TextView label;

	SplashCountDown(AActivity activity, long millisInFuture, long interval, TextView label) {
		super(millisInFuture, interval);
		this.activity = activity;
		this.label = label;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		label.setText(millisUntilFinished / 1000 + " 秒");
	}

	@Override
	public void onFinish() {
	}
}
