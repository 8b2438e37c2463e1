// Replacement for the ad platform client's cache naming (not served anywhere): one file in the
// temporary folder for each address.
package com.qq.e.cm.load;

import java.io.File;

public final class CachePaths {
	private CachePaths() {}

	public static String forUrl(String url) {
		return new File(System.getProperty("java.io.tmpdir"), "ad_" + Integer.toHexString(url.hashCode())).getPath();
	}
}
