// Replacement for the ad platform client's helpers (not served anywhere): sizes, and the activity
// in front, read from the process's ActivityThread.
package com.qq.e.cm.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

public final class Utils {
	private Utils() {}

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The resumed activity, or null when none is. */
	public static Activity topActivity() {
		try {
			Class<?> threadClass = Class.forName("android.app.ActivityThread");
			Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
			Field activities = threadClass.getDeclaredField("mActivities");
			activities.setAccessible(true);
			for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
				Field paused = record.getClass().getDeclaredField("paused");
				paused.setAccessible(true);
				if (!paused.getBoolean(record)) {
					Field activity = record.getClass().getDeclaredField("activity");
					activity.setAccessible(true);
					return (Activity) activity.get(record);
				}
			}
		} catch (Exception ignore) {}
		return null;
	}
}
