/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves: callback of a PendingResult.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
	void onResult(R result);
}
