// Stand-in for the GDT ad SDK's error (not served anywhere): the code and message of a failed load.
package com.qq.e.comm.util;

public class AdError {
	public final int errorCode;
	public final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
