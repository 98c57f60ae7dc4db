/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves. With no HMS Core here, no
 * error can be resolved by the user (installing HMS is not offered).
 */
package com.huawei.hms.api;

public class HuaweiApiAvailability {
	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}
}
