/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves: the API key a client is built
 * with (HuaweiPush.PUSH_API).
 */
package com.huawei.hms.api;

public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
