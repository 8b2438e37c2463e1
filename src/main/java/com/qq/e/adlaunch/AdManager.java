/*
 * Keeps one ad manager per process, built on the application context. getInstance creates it once
 * and starts an InitThread with it. prepare reads the manifest meta-data into static and instance
 * fields, then posts the first ReportRunnable. Loading, showing, retry and report steps are posted
 * to one Handler on the main looper, so timed follow-ups run there after their delays: after an
 * interstitial closes, after the splash ends, after a failed Baidu load, and for the report cycle.
 * The interstitial listeners are handed this manager, and its event and shown/closed/failed hooks
 * update the showCount and clickCount that the stats report reads.
 */
package com.qq.e.adlaunch;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.InterstitialAd;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.cm.util.Utils;

/**
 * One per process: reads the settings from the manifest's meta-data, starts the splash and the
 * interstitials, counts their shows and clicks and keeps the stats report cycle going.
 */
public class AdManager {
	static final String BAIDU = "baidu";
	/**
	 * 3 x 60 x 1000 = 180000 ms, the wait after an interstitial closes or the splash finishes
	 * before the next ad step.
	 */
	static final long AD_INTERVAL_MS = 3 * 60 * 1000;
	/**
	 * 30000 ms, the wait after a failed Baidu load before loading again.
	 */
	static final long RETRY_DELAY_MS = 30 * 1000;
	/**
	 * 1800000 ms (30 minutes) between stats reports.
	 */
	static final long REPORT_INTERVAL_MS = 30 * 60 * 1000;

	/**
	 * Static so every getInstance call sees the same manager; setting it back to null lets the
	 * next call with a context build and start a new one.
	 */
	static AdManager instance;
	static String channel;
	static String appKey;
	static String sdkInfo;

	final Context context;
	/**
	 * Bound to the main looper, so every runnable posted here runs on the UI thread, whichever
	 * thread posts it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	String appTag;
	String deviceInfo;
	int showCount;
	int clickCount;
	int adTypeMode;
	/**
	 * Read when the load runnable runs: only "baidu" selects Baidu, and any other value selects
	 * GDT.
	 */
	String adTypeName = "gdt";
	boolean deferred;
	boolean activated;
	long gdtShowTime;
	long baiduShowTime;
	private String gdtAppId;
	private String gdtSplashPosId;
	private String gdtInterstitialPosId;
	private String baiduPlaceId;

	private AdManager(Context context) {
		this.context = context;
	}

	/**
	 * The first call with a context makes the manager and starts it; later calls may pass null.
	 */
	public static synchronized AdManager getInstance(Context context) {
		// With no manager yet, a null context returns null. The application context is kept, so
		// the manager does not hold on to the calling activity.
		if (instance == null && context != null) {
			instance = new AdManager(context.getApplicationContext());
			new InitThread(instance).start();
		}
		return instance;
	}

	/**
	 * Gives this package's manifest meta-data. NameNotFoundException is rethrown as an unchecked
	 * IllegalStateException, so callers need not declare it.
	 */
	static Bundle settings(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A missing key leaves its string null, its int 0 and its boolean false, as Bundle's getters
	 * default. The first report is posted only after every field is set.
	 */
	void prepare() throws PackageManager.NameNotFoundException {
		Bundle settings = settings(context);
		channel = settings.getString("channel");
		appKey = settings.getString("app_key");
		adTypeMode = settings.getInt("ad_type_mode");
		deferred = settings.getBoolean("deferred");
		gdtAppId = settings.getString("gdt_app_id");
		gdtSplashPosId = settings.getString("gdt_splash_pos_id");
		gdtInterstitialPosId = settings.getString("gdt_interstitial_pos_id");
		baiduPlaceId = settings.getString("baidu_place_id");
		// Package name and version name joined by ':'. For example, "by.rendanor.musical:1.0"
		// appears in the report as "by.rendanor.musical%3A1.0".
		appTag = context.getPackageName() + ":"
				+ context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		// Uri.encode keeps spaces and separators in the model and release strings from breaking
		// the query string that the report appends this to.
		deviceInfo = "model=" + Uri.encode(Build.MODEL) + "&os=" + Uri.encode(Build.VERSION.RELEASE);
		sdkInfo = "sdk=" + Build.VERSION.SDK_INT;
		handler.post(new ReportRunnable(this));
	}

	String readPackagedAdType() {
		return settings(context).getString("ad_type");
	}

	void showAd() {
		handler.post(new LaunchAdActivityRunnable(this, gdtAppId, gdtSplashPosId));
	}

	void loadAd() {
		handler.post(new Runnable() {
			public void run() {
				// The type is checked when the posted runnable runs, not when loadAd is called.
				if (BAIDU.equals(adTypeName)) {
					loadBaidu();
				} else {
					InterstitialAD iad = new InterstitialAD(Utils.topActivity(), gdtAppId, gdtInterstitialPosId);
					iad.setADListener(new GdtInterstitialListener(AdManager.this, iad));
					iad.loadAD();
				}
			}
		});
	}

	/**
	 * Built on the stored application context, unlike the GDT interstitial, which takes
	 * Utils.topActivity().
	 */
	private void loadBaidu() {
		InterstitialAd ad = new InterstitialAd(context, baiduPlaceId);
		ad.setListener(new BaiduInterstitialListener(this, ad));
		ad.loadAd();
	}

	void onGdtEvent(int code) {
		sendEvent(code);
	}

	void onBaiduEvent(int code) {
		sendEvent(code);
	}

	/**
	 * Code 1 counts as a click and goes to a ClickEventThread. Every other code goes to an
	 * ExposureEventThread and changes no counter; shows are counted separately in
	 * onInterstitialShown.
	 */
	private void sendEvent(int code) {
		if (code == 1) {
			clickCount++;
			new ClickEventThread(this, code).start();
		} else {
			new ExposureEventThread(this, code).start();
		}
	}

	void onInterstitialShown() {
		showCount++;
	}

	/**
	 * Each close plans one load attempt AD_INTERVAL_MS later, through ConditionalLoadRunnable.
	 */
	void onInterstitialClosed() {
		handler.postDelayed(new ConditionalLoadRunnable(this), AD_INTERVAL_MS);
	}

	/**
	 * A failed GDT load falls straight back to Baidu. A failed Baidu load waits RETRY_DELAY_MS
	 * before a DirectLoadRunnable.
	 */
	void onGdtFailed() {
		loadBaidu();
	}

	void onBaiduFailed() {
		handler.postDelayed(new DirectLoadRunnable(this), RETRY_DELAY_MS);
	}

	void onSplashFinished() {
		handler.postDelayed(new ConditionalShowRunnable(this), AD_INTERVAL_MS);
	}

	/**
	 * The report runs on a new thread rather than on the main-looper handler.
	 */
	void report() {
		new Thread(new StatsReportRunnable(this)).start();
	}

	/**
	 * Plans one more report REPORT_INTERVAL_MS from now; a report recurs only if this is called
	 * again.
	 */
	void scheduleReport() {
		handler.postDelayed(new ReportRunnable(this), REPORT_INTERVAL_MS);
	}
}
