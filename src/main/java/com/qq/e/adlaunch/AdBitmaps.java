package com.qq.e.adlaunch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The ad mark and the web ad's back icon, shipped beside this class.
 */
final class AdBitmaps {
	static final Bitmap adLogo = BitmapFactory.decodeStream(AdBitmaps.class.getResourceAsStream("ad_logo.png"));
	static final Bitmap backIcon = BitmapFactory.decodeStream(AdBitmaps.class.getResourceAsStream("back_icon.png"));

	private AdBitmaps() {
	}
}
