/*
 * Port 0 lets StandInServer.start pick the free port that getPort then reports. The one static
 * server serves every test of a class. The proxy properties are set before the first test; after
 * the last test they are cleared and the server is stopped.
 */
package standin;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.server.StandInServer;

/**
 * Base of the tests that talk to the stand-in server: starts it on a free port and routes every
 * http:// request of the app to it through the JVM proxy settings.
 */
public abstract class WithStandInServer {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}
}
