/*
 * A RelativeLayout that passes every window visibility change to its BannerAd before the normal
 * handling runs.
 */
package com.qq.e.adlaunch;

import android.content.Context;
import android.widget.RelativeLayout;

class VisibilityLayout extends RelativeLayout {
	final BannerAd owner;

	public VisibilityLayout(BannerAd owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		owner.onVisibilityChanged(this, visibility);
		super.onWindowVisibilityChanged(visibility);
	}

}
