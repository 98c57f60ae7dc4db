/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves: the answer to a token request
 * (the token itself arrives through PushReceiver.onToken; without HMS none does).
 */
package com.huawei.hms.support.api.push;

public class TokenResult {
}
