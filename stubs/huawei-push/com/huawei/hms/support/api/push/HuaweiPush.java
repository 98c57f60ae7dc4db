/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves. Without HMS Core no client ever
 * connects, so these calls only answer without a token.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
	public static final Api PUSH_API = new Api("HuaweiPush.API");

	public static final PushApi HuaweiPushApi = new PushApi();

	public static class PushApi {
		public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
			return new PendingResult<TokenResult>(new TokenResult());
		}

		public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
		}
	}
}
