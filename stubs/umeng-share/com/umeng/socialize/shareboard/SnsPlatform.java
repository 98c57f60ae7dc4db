/*
 * Stand-in for the Umeng share SDK, which no registry serves: the board entry that was tapped.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
	public String mKeyword;

	public SnsPlatform(String keyword) {
		mKeyword = keyword;
	}
}
