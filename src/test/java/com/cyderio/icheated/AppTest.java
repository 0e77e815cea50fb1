/*
 * Base class for the Robolectric tests. Each test gets a new CheatServer, and the JVM's http proxy
 * is pointed at it, so requests the app makes to its fixed host reach that server. await pumps the
 * main looper so that Volley replies posted to it are delivered.
 */
package com.cyderio.icheated;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cheatserver.CheatServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/* Runs each test against a freshly seeded backend stand-in that the app's hosts reach through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private CheatServer server;

	@Before
	public void startServer() throws Exception {
		server = new CheatServer();
		server.start();
		// The port is read after start, once the server is listening.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getListeningPort()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/* Runs the main looper until the condition holds, ten seconds at most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms make the ten seconds; the loop ends quietly when time runs out, so
		// callers assert afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/* What LoginActivity leaves after a good login. */
	static void logIn(String name, String pass) {
		RuntimeEnvironment.getApplication().getSharedPreferences("logoin", 0).edit()
				.putBoolean("logo", true).putString("name", name).putString("pass", pass).commit();
	}
}
