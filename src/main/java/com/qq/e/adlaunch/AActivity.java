/*
 * Shows one full-screen ad screen at a time, in a mode chosen by the intent's "type" extra. With
 * type 1 it loads the intent's URL in a web view with a random 4 to 6 second countdown and the
 * back key disabled. Otherwise it shows a GDT splash, directly when a "gdt" extra supplies both
 * IDs, or through GdtSplashLoader. loadAd and showImage form a separate path: they fetch an ad
 * from AdRepository, load its first image and show it with a 4-second countdown. A new screen
 * finishes the previous one, and a 7-second timeout closes a screen whose image was never shown.
 */
package com.qq.e.adlaunch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.cm.data.AdRepository;
import com.qq.e.cm.data.Reporter;
import com.qq.e.cm.load.CachePaths;
import com.qq.e.cm.load.ImageLoader;
import com.qq.e.cm.model.AdInfo;
import com.qq.e.cm.util.CloseCallback;
import com.qq.e.cm.util.Utils;

import java.util.Random;

public class AActivity extends Activity {

	/**
	 * The most recently created screen. onCreate finishes any earlier one before replacing it.
	 */
	public static AActivity instance;
	/**
	 * Set only at the end of showImage, and read by finishIfNotShown, so the 7-second timeout
	 * leaves a shown image alone.
	 */
	boolean imageShown;
	/**
	 * Close listener for the web-ad mode. onBackPressed calls it once and then clears it, so it
	 * fires at most once per assignment.
	 */
	public static CloseCallback callback;
	/**
	 * Filled by loadAd and read by showImage for its show report, so loadAd must run first.
	 */
	AdInfo currentAd;
	/**
	 * Static, so it is shared by every screen. Here only showWebAd writes it, setting it to false;
	 * while it is false, onBackPressed ignores the back key.
	 */
	static boolean backEnabled = true;

	/**
	 * Read from the "closeRate1" and "closeRate2" extras in showWebAd, each 100 when the extra is
	 * absent.
	 */
	int firstCloseRate;
	int secondCloseRate;
	/**
	 * Taken from the "type" extra, or -1 when it is absent. 1 selects the web ad, and values below
	 * 1 make finish notify AdManager.
	 */
	private int adType;
	/**
	 * Split from the "gdt" extra "appId,posId". Both must be non-null for loadGdtSplash to skip
	 * GdtSplashLoader.
	 */
	private String gdtAppId;
	private String gdtPosId;

	/**
	 * Replaces the content with the bitmap stretched to fill the screen, then adds a countdown,
	 * the ad logo and a click handler, starts the show timer with no delay and reports the show.
	 * imageShown is set last, so if an earlier step throws, the timeout can still close the
	 * screen.
	 */
	void showImage(Bitmap bm) {

		FrameLayout l = new FrameLayout(this);// 新建一个布局用作显示
		this.setContentView(l);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bm);
		imageView.setScaleType(ScaleType.FIT_XY);// 全屏显示
		l.addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView countdown = new TextView(this);// 作为倒数计时的文字
		// Ticks every 1000 ms from 4010 ms; the text set next is shown until the first tick.
		new SplashCountDown(this, 4010, 1000, countdown).start();
		countdown.setText("4 秒");
		countdown.setTextColor(Color.WHITE);
		countdown.setBackgroundDrawable(new ColorDrawable(0x66000000));
		LayoutParams tvLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLp.gravity = Gravity.RIGHT | Gravity.TOP;
		tvLp.topMargin = tvLp.rightMargin = Utils.dp2px(this, 10);
		l.addView(countdown, tvLp);
		LayoutParams logoLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 放在右下角的广告标识
		logoLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		ImageView logoView = new ImageView(this);
		logoView.setImageBitmap(AdBitmaps.adLogo);
		l.addView(logoView, logoLp);
		imageView.setOnClickListener(new SplashClickListener(this));
		startTimer(0);
		Reporter.report(currentAd.showReport);

		imageShown = true;
	}

	/**
	 * With both IDs from the intent the splash is shown at once; otherwise GdtSplashLoader is
	 * started with this screen.
	 */
	private void loadGdtSplash() {
		if (gdtAppId != null && gdtPosId != null) {
			this.showGdtSplash(gdtAppId, gdtPosId);
		} else {
			new GdtSplashLoader(this).start();
		}
	}

	/**
	 * Requests ads with argument 2 and uses only the first. Its imageUrls is split on ';' and only
	 * the first URL is loaded, so "a.jpg;b.jpg" loads a.jpg. A null or empty result, or any
	 * exception while picking the URL or starting the load, closes the screen.
	 */
	final void loadAd() {
		final AdInfo[] as = AdRepository.fetchAds(2);
		if (as == null || as.length == 0) {// 未获取到广告
			closeSelf();
		} else {
			try {
				currentAd = as[0];
				String sourceUrl = as[0].imageUrls.split(";")[0];
				ImageLoader.load(sourceUrl, CachePaths.forUrl(sourceUrl), new SplashImageCallback(this));
			} catch (Exception e) {
				closeSelf();
			}
		}
	}

	final void closeSelf() {
		finish();
	}

	/**
	 * Run by AdActivityTimeout. It does nothing once an image is shown, and it swallows any
	 * exception from finishing.
	 */
	protected void finishIfNotShown() {
		if (!imageShown) {
			try {
				closeSelf();
			} catch (Exception e) {
			}
		}
	}

	void startTimer(int delaySec) {
		new ShowTimerThread(this, delaySec).start();
	}

	/**
	 * Gives SplashAD a fresh empty FrameLayout as its container, with GdtSplashListener receiving
	 * its callbacks.
	 */
	public void showGdtSplash(String appId, String posId) {
		FrameLayout l = new FrameLayout(this);// 新建一个布局用作显示
		this.setContentView(l);
		new SplashAD(this, l, appId, posId, new GdtSplashListener(this));
	}

	/**
	 * The WebView is sized to the screen and the countdown sits top-left. backView is handed to
	 * both WebAdLayout and WebAdCountDown. The content view is set only after the countdown is
	 * added, and back is disabled last.
	 */
	void showWebAd() {
		String url = getIntent().getStringExtra("url");
		firstCloseRate = getIntent().getIntExtra("closeRate1", 100);
		secondCloseRate = getIntent().getIntExtra("closeRate2", 100);
		WebView webView = new AdWebView(this, this);
		webView.setWebChromeClient(new AdWebChromeClient(this));
		webView.setWebViewClient(new AdWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.getSettings().getUserAgentString();
		ImageView backView = new ImageView(this);
		backView.setImageBitmap(AdBitmaps.backIcon);
		WebAdLayout container = new WebAdLayout(this, this, backView);
		container.addView(webView, Utils.screenWidth(this), Utils.screenHeight(this));
		// Gives 4, 5 or 6 seconds, e.g. 5 becomes a 5000 ms countdown below.
		int timeSec = new Random().nextInt(3) + 4;

		TextView countdown = new TextView(this);
		int paddingPx = Utils.dp2px(this, 3);
		countdown.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
		countdown.setTextColor(Color.WHITE);
		countdown.setBackgroundDrawable(new ColorDrawable(0x55000000));
		countdown.setText(timeSec + "秒");
		LayoutParams tvLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLp.gravity = Gravity.LEFT | Gravity.TOP;
		tvLp.leftMargin = tvLp.topMargin = Utils.dp2px(this, 5);
		container.addView(countdown, tvLp);
		this.setContentView(container);
		new WebAdCountDown(this, timeSec * 1000, 1000, countdown, container, backView, tvLp).start();
		backEnabled = false;
	}

	void startCloseTimer(int delaySec) {
		new CloseTimerThread(this, delaySec).start();
	}

	/**
	 * In splash mode (adType -1 or 0) it also tells AdManager that the splash is done; web-ad mode
	 * skips this.
	 */
	@Override
	public void finish() {
		super.finish();
		if (adType < 1) {
			AdManager.getInstance(null).onSplashFinished();
		}
	}

	/**
	 * While backEnabled is false the key is ignored entirely. In web-ad mode a handled press also
	 * fires callback once.
	 */
	@Override
	public void onBackPressed() {
		if (backEnabled) {
			super.onBackPressed();
			if (adType == 1 && callback != null) {
				callback.onClose();
				callback = null;
			}
		}
	}

	/**
	 * The old instance is finished before this one is recorded. Type 1 returns early, so the web
	 * ad gets no 7-second timeout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (instance != null) {
			instance.finish();
		}
		instance = this;
		Intent intent = getIntent();
		adType = intent.getIntExtra("type", -1);
		if (adType == 1) {
			showWebAd();
			return;
		}
		String gdtIds = intent.getStringExtra("gdt");
		if (gdtIds != null) {
			try {
				// A value with no comma makes arr[1] throw. The exception is printed, gdtPosId
				// stays null, and loadGdtSplash falls back to GdtSplashLoader.
				String[] arr = gdtIds.split(",");
				this.gdtAppId = arr[0];
				this.gdtPosId = arr[1];
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		// 此处来请求GDT广告

		loadGdtSplash();
		// 超时未展示则关闭
		Handler handler = new Handler(getMainLooper());
		// Seven seconds after creation this closes the screen unless showImage has run.
		handler.postDelayed(new AdActivityTimeout(this), 7000);
	} // onCreate

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer screen may already have replaced this one.
		if (instance == this) {
			instance = null;
		}
	}

}
