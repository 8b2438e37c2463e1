// Replacement for the ad platform client's image loader (not served anywhere): it reads the address
// into the cache file once, decodes the image and calls back on the calling thread.
package com.qq.e.cm.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class ImageLoader {
	public interface Callback {
		void onLoaded(Bitmap bitmap);

		void onFailed();
	}

	private ImageLoader() {}

	public static void load(String url, String cachePath, Callback callback) {
		Bitmap bitmap = null;
		try {
			if (!new File(cachePath).exists()) {
				InputStream in = new URL(url).openStream();
				OutputStream out = new FileOutputStream(cachePath);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
			}
			bitmap = BitmapFactory.decodeFile(cachePath);
		} catch (Exception ignore) {}
		if (bitmap != null) {
			callback.onLoaded(bitmap);
		} else {
			callback.onFailed();
		}
	}
}
