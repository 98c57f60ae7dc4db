package com.norvidor;

import com.norvidor.server.AppServer;

import java.net.BindException;
import java.net.URI;

/**
 * The replacement of the app's server, started once in-process on the address the build gives the app
 * (norvidor.server). When a server already listens there (started by the README command), that one serves
 * and get() returns null.
 */
public class TestServer {
	private static AppServer server;
	private static boolean started;

	public static synchronized AppServer get() {
		if (!started) {
			started = true;
			try {
				server = new AppServer(URI.create(System.getProperty("norvidor.server")).getPort()).start();
			} catch (BindException e) {
				server = null;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}
}
