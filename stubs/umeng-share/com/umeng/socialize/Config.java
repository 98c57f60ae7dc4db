/*
 * Stand-in for the Umeng share SDK, which no registry serves: its global switches.
 */
package com.umeng.socialize;

public class Config {
	public static boolean DEBUG = false;
	public static boolean OpenEditor = false;
}
