/*
 * Wraps its ad in a VisibilityLayout made with this object. onVisibilityChanged starts a
 * SplashLoadRunnable thread on each change to VISIBLE. loadAd fetches one ad, loads the first of
 * its semicolon-separated image URLs and hands the new ImageView to the main-looper handler, so
 * the swap in addAdView happens on the UI thread.
 */
package com.qq.e.adlaunch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qq.e.cm.data.AdRepository;
import com.qq.e.cm.load.CachePaths;
import com.qq.e.cm.load.ImageLoader;
import com.qq.e.cm.model.AdInfo;

/**
 * An own image ad in a layout of its own, loaded whenever the layout's window becomes visible.
 */
public class BannerAd {
	private final VisibilityLayout layout;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BannerAd(Context context) {
		layout = new VisibilityLayout(this, context);
	}

	public View getView() {
		return layout;
	}

	void onVisibilityChanged(View view, int visibility) {
		if (visibility == View.VISIBLE) {
			new Thread(new SplashLoadRunnable(this)).start();
		}
	}

	void loadAd() {
		// With no ad, nothing changes and the layout keeps whatever it shows.
		AdInfo[] ads = AdRepository.fetchAds(1);
		if (ads.length == 0) {
			return;
		}
		// Only the first URL is used: "a.png;b.png" gives "a.png".
		String url = ads[0].imageUrls.split(";")[0];
		ImageLoader.load(url, CachePaths.forUrl(url), new ImageLoader.Callback() {
			public void onLoaded(Bitmap bitmap) {
				ImageView view = new ImageView(layout.getContext());
				view.setImageBitmap(bitmap);
				handler.post(new ViewAttachRunnable(BannerAd.this, view));
			}

			public void onFailed() {
			}
		});
	}

	void addAdView(View view) {
		// Cleared first, so repeated visibility changes leave a single ad view rather than a
		// stack.
		layout.removeAllViews();
		layout.addView(view);
	}
}
