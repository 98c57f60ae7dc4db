/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves: the outcome of a failed
 * connection, with its error code.
 */
package com.huawei.hms.api;

public class ConnectionResult {
	/** HMS Core is not present on the device. */
	public static final int SERVICE_MISSING = 1;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
