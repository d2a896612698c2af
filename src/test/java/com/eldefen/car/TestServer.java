/*
 * Starts one ServerStandIn for the whole JVM and reseeds it before every test, then publishes its
 * address in the "eldefen.server" system property. Tests call start in @Before and login to pick
 * the user. They then use waitFor to pump the paused main looper until the results of server calls
 * show on screen, and tapWord to press text that has no view of its own.
 */
package com.eldefen.car;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

/**
 * The server stand-in, started in this process on a free port unless the system property
 * "eldefen.server" names a running one, and the test steps that wait on it.
 */
public final class TestServer {
	/**
	 * Reloaded by every start, so each test begins from the same data whatever earlier tests
	 * changed.
	 */
	static final Path SEED = Paths.get("stubs/server/seed.json");
	static ServerStandIn server;
	/**
	 * Stays set after stop, so a later start reopens on the same port and the address already in
	 * the property still points at it.
	 */
	private static int port;

	/** Starts the stand-in (again, after stop) with the seed's data, unless one runs elsewhere. */
	public static synchronized void start() throws Exception {
		// A nonzero port means this class started a server earlier and set the property itself.
		// With port 0 (first call), a set property means one runs elsewhere, and nothing is
		// started.
		if (server == null && (port != 0 || System.getProperty("eldefen.server") == null)) {
			server = new ServerStandIn(port, SEED, Paths.get("stubs/server/files"));
			port = server.getPort();
			System.setProperty("eldefen.server", "http://127.0.0.1:" + port);
		}
		// With an outside server, server stays null and that server's data is not reseeded.
		if (server != null) {
			server.load(SEED);
		}
	}

	public static synchronized void stop() {
		// Throws NullPointerException if no server was started here, for example when an outside
		// one is used or stop is called twice.
		server.stop();
		server = null;
	}

	/** Saves the login that a login screen would have saved; uid 0 logs out. */
	public static void login(Context context, int uid, String headimage) {
		// Both keys are written together; passing null for headimage removes that key, so uid 0
		// with null leaves no picture behind.
		context.getSharedPreferences(AppContext.LOGIN_PREFS, Context.MODE_PRIVATE).edit()
				.putInt("uid", uid).putString("headimage", headimage).commit();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		// Each round idles the paused main looper, which runs whatever has been posted to it, then
		// checks done. The 20 ms sleep gives work on other threads time to post.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, which ends the loop. So waitFor(() -> true) just
				// drains the looper once.
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// waitFor declares no checked exceptions, so an interrupt surfaces as an unchecked
				// failure.
				throw new RuntimeException(e);
			}
		}
	}

	/** Taps the middle of the word shown in a laid-out row as a finger would, through its window. */
	public static void tapWord(View row, String word) {
		ArrayList<View> found = new ArrayList<View>();
		// Matches views whose text contains the word, ignoring case; found.get(0) throws
		// IndexOutOfBoundsException if the row shows no such text.
		row.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		int[] at = new int[2];
		// Window coordinates of the top-left corner plus half the size give the centre: at (40,
		// 300) with size 100x20 the tap lands at (90, 310).
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Dispatched from the root, so the touch goes through normal hit-testing and reaches
		// whatever handles that point, rather than calling performClick on the matched view.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// A View posts its click on ACTION_UP, so the looper must run before the click's effects
		// can be seen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
