package com.pelsalio.tq.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Runs the app as Android does under Robolectric: from the launcher's intent, through AppContext,
 * following each screen the app starts; against the server stand-in of stubs/.
 */
public class AppRun {

	private static ApiServer server;

	/** The server stand-in, started once, with the app's host pointed at it. */
	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = ApiServer.start(Integer.getInteger("stubserver.port", 0));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("tq.host", server.base());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (answers come from worker threads). */
	public static void settle(BooleanSupplier until) {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not reached in 10 s");
	}

	/** Idles the main looper a while, for answers that are expected to change nothing visible. */
	public static void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end)
			settle(() -> true);
	}

	/** Opens the app from its launcher entry. */
	public static Activity launch() {
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** The screen that activity started next (null if none), opened as Android would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Follows started screens until one starts nothing more. */
	public static Activity last(Activity from) {
		settle();
		for (Activity next; (next = next(from)) != null;) {
			from = next;
			settle();
		}
		return from;
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
