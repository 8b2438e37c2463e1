package com.qq.e.adlaunch;

import android.graphics.Bitmap;

import com.qq.e.cm.load.ImageLoader;

/**
 * Shows a loaded ad image on the UI thread; a failed load closes the screen.
 */
class SplashImageCallback implements ImageLoader.Callback {
	final AActivity activity;

	SplashImageCallback(AActivity activity) {
		this.activity = activity;
	}

	public void onLoaded(final Bitmap bitmap) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showImage(bitmap);
			}
		});
	}

	public void onFailed() {
		activity.closeSelf();
	}
}
