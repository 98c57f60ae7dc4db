/*
 * Holds mutable static client and server identifiers, topic names and a start timestamp, shared as
 * global settings.
 */
package com.norvidor.mqtt.mqttclient;

public class Constant {

	public static String CLIENT_ID = "用户二"; // 用户二
	public static String CLIENT_TOPIC = "test";
	public static String SERVER_ID = "用户一"; // 用户一
	public static String SERVER_TOPIC = "test";

	public static Long startTime = 0L;
}
