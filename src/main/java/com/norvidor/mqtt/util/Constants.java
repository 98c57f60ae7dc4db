/*
 * Holds the extra key "launchBundle" under the name EXTRA_BUNDLE.
 */
package com.norvidor.mqtt.util;

public class Constants {
	public static final String EXTRA_BUNDLE = "launchBundle";
}
