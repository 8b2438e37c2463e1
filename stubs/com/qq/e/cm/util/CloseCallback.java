// Stand-in for the ad platform client's close callback (not served anywhere).
package com.qq.e.cm.util;

public interface CloseCallback {
	void onClose();
}
