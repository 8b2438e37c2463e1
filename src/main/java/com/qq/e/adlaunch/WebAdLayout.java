package com.qq.e.adlaunch;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The web ad's frame; a tap on the back icon acts as back.
 */
class WebAdLayout extends FrameLayout {
	final AActivity activity;

	WebAdLayout(Context context, final AActivity activity, ImageView backIcon) {
		super(context);
		this.activity = activity;
		backIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
	}
}
