/*
 * Drives the app for tests under Robolectric. launch and the next-screen methods build real
 * activities from the intents screens start, and settle runs the main looper so work posted by
 * worker threads lands before checks. Two weak maps remember each screen's controller, for
 * rebuilt, and the intent that asked for it, for handBack. post and register call the ApiServer
 * directly with the same t and key headers the app signs with.
 */
package com.pelsalio.tq.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tq.doctor.util.SecUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.AccountApi;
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
				// Port 0 unless the system property stubserver.port is set.
				server = ApiServer.start(Integer.getInteger("stubserver.port", 0));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// Set once per JVM. Every later call returns the same server without touching the
			// property again.
			System.setProperty("tq.host", server.base());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (answers come from worker threads). */
	public static void settle(BooleanSupplier until) {
		// The check runs after each idle, so a condition already true returns after one pass. The
		// 20 ms sleep lets worker threads post their answers.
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
		// Each inner call idles once and returns because the condition is true, so this idles
		// repeatedly for about 300 ms.
		while (System.currentTimeMillis() < end)
			settle(() -> true);
	}

	/** Opens the app from its launcher entry. */
	public static Activity launch() {
		// The server starts, and tq.host is set, before the first screen is built.
		server();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** The screen that activity started next (null if none), opened as Android would. */
	public static Activity next(Activity from) {
		// Each call takes the intent off the activity's queue, so the same started screen is never
		// opened twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Follows started screens until one starts nothing more. */
	public static Activity last(Activity from) {
		settle();
		// Follows a chain such as a splash screen opening the next screen, stopping when the
		// newest screen has started nothing.
		for (Activity next; (next = next(from)) != null;) {
			from = next;
			settle();
		}
		return from;
	}

	private static final Map<Activity, Intent> requests = new WeakHashMap<>();

	/** The screen that activity (or its fragment) started for a result, opened as Android would. */
	public static Activity nextForResult(Activity from) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity screen = open(request);
		// The request intent is kept because receiveResult matches it to find the request code the
		// fragment or activity used.
		requests.put(screen, request);
		return screen;
	}

	/** Hands the result of a finished screen opened by nextForResult back to the one that asked, as Android does. */
	public static void handBack(Activity to, Activity finished) {
		// Only a screen that called finish can hand back, just as Android delivers results only
		// then.
		if (!finished.isFinishing())
			throw new AssertionError("not finished: " + finished.getClass().getSimpleName());
		// The result code and data are what the finished screen passed to setResult.
		shadowOf(to).receiveResult(requests.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		settle();
	}

	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

	private static Activity start(ActivityController<?> controller) {
		// Keyed weakly by the activity, so an entry goes once the screen is unreachable.
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			// The intent must name its component; an implicit intent, such as PhotoUtil's camera
			// or crop intents, has no class to load. setup runs create, start, resume and makes
			// the screen visible.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(Robolectric.buildActivity(cls, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen stopped, saved, destroyed and built again from its saved state, as Android does after a rotation. */
	public static Activity rebuilt(Activity screen) {
		Bundle state = new Bundle();
		// Goes through the same steps Android takes before a rotation, so onSaveInstanceState
		// fills the state bundle.
		controllers.get(screen).pause().stop().saveInstanceState(state).destroy();
		Activity rebuilt = start(Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state));
		// Moving the request lets handBack still deliver to the rebuilt screen's parent.
		if (requests.containsKey(screen))
			requests.put(rebuilt, requests.get(screen));
		return rebuilt;
	}

	/** A user's tap: the view must be shown and enabled. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Refuses taps a user could not make on a hidden or disabled view.
		if (view == null || !view.isShown() || !view.isEnabled())
			throw new AssertionError("not clickable: " + activity.getResources().getResourceEntryName(id));
		view.performClick();
		settle();
	}

	/** A user's tap on a view found on screen (shown and enabled). */
	public static void tap(View view) {
		if (view == null || !view.isShown() || !view.isEnabled())
			throw new AssertionError("not clickable: " + view);
		view.performClick();
		settle();
	}

	/** The text of the latest toast, plain or with the app's own view (null if none). */
	public static String toast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		if (toast.getView() == null)
			return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		// A toast built with the app's own view has no plain text, so the message is read from
		// tv_toast_msg.
		return ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
	}

	/**
	 * Sets the text without checking that the view is shown or enabled, unlike click.
	 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static int phones = 0;

	/** A new phone number no account has. */
	public static synchronized String newPhone() {
		// Per JVM: the first call gives "13800000001", which has the 11 digits
		// StringUtils.isMobileNO expects.
		return String.format("1380000%04d", ++phones);
	}

	/** Makes an account through the server's own registration path (code, then registration). */
	public static String register(String phone, String password) {
		post("user/vcode", "phone", phone, "type", "1");
		// The password is sent as its MD5, as the app sends it. For phone "13800000001" the name
		// is "李0001". optString gives "" when the answer has no user_id.
		return post("doctor_user/reg", "phone", phone, "password", SecUtil.md5(password), "vcode",
				AccountApi.lastCode(phone), "type_id", "1", "name", "李" + phone.substring(7)).optString("user_id");
	}

	/** A signed POST to the server, as the app sends it; the answer's JSON object. */
	public static JSONObject post(String path, String... keysAndValues) {
		try {
			JSONObject body = new JSONObject();
			// Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < keysAndValues.length; i += 2)
				body.put(keysAndValues[i], keysAndValues[i + 1]);
			HttpURLConnection c = (HttpURLConnection) new URL(server().base() + path).openConnection();
			// Seconds, used as the same string for both header t and the key computed from it.
			String t = String.valueOf(System.currentTimeMillis() / 1000);
			c.setRequestMethod("POST");
			c.setRequestProperty("t", t);
			c.setRequestProperty("key", SecUtil.getKey(t));
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Success is judged by the server's HTTP_HEADER_CODE header, not by the HTTP status.
			if (!"200".equals(c.getHeaderField("HTTP_HEADER_CODE")))
				throw new AssertionError(path + ": " + c.getHeaderField("HTTP_HEADER_CODE"));
			try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
				// The \A delimiter reads the whole body as one token. An empty body becomes "{}",
				// and a body that is not an object, such as an array, is wrapped under "list".
				String text = sc.useDelimiter("\\A").hasNext() ? sc.next() : "{}";
				return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("list", text);
			}
		} catch (IOException | JSONException e) {
			// Any I/O or JSON failure becomes an unchecked exception so tests need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}
}
