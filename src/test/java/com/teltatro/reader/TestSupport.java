package com.teltatro.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URL;

import server.BookServer;

/**
 * What the tests share: the book server stand-in on the address the app's setting names, the
 * network state, and waiting for work that runs off the main thread.
 */
public final class TestSupport {

	/** The running stand-in, kept JVM-wide in the system properties. */
	private static final String SERVER = "bookserver.server";

	/** Starts the stand-in once per JVM at the address of R.string.str_gethttp_url, and goes online. */
	public static void serverOnline() throws IOException {
		if (System.getProperties().get(SERVER) == null) {
			URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.str_gethttp_url));
			System.getProperties().put(SERVER, BookServer.start(url.getPort()));
		}
		setOnline(true);
	}

	/** Stops the stand-in, so requests find no server; the next serverOnline starts it again. */
	public static void serverDown() {
		((HttpServer) System.getProperties().remove(SERVER)).stop(0);
	}

	public static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
