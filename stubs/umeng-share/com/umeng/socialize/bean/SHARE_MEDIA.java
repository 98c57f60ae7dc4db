/*
 * Stand-in for the Umeng share SDK, which no registry serves: the share platforms the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
