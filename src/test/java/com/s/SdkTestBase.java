/*
 * Before each test, starts a local ApiServer, routes plain HTTP through it and installs a fresh
 * AppInfo with debug logging on, then stops the server afterwards. idleUntil lets tests wait for
 * answers posted to the main looper.
 */
package com.s;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.s.core.model.AppInfo;
import com.s.core.util.SdkConfig;
import com.s.stub.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the API server stand-in, points the JVM's HTTP proxy at it and sets the game's AppInfo.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		// HttpURLConnection honours these properties, so requests to the configured host reach the
		// local server unchanged.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		AppInfo appInfo = new AppInfo();
		appInfo.name = "测试游戏";
		appInfo.shortName = "test";
		// A new AppInfo for each test undoes apiType or language changes that an earlier test made
		// on the singleton config.
		SdkConfig.getInstance().setAppInfo(appInfo);
		SdkConfig.getInstance().setDebug(true);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (a server answer is posted to it). */
	protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s. The sleep lets the worker thread finish, and
		// idling runs the callback it posted.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
