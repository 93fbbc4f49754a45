/*
 * Prints where the app lands when started as a user would, for running by hand rather than for
 * checks. It prints the server base and launches. From each screen it follows AppRun.next until
 * nothing follows, then dumps the visible text of the last screen. The launch.later property marks
 * the first run as done before launching, giving a later run.
 */
package com.pelsalio.tq.doctor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Robolectric is the host. Starts the server stand-in, opens the app
 * from its launcher entry through AppContext, follows the screens it starts by itself, and prints
 * the screen it lands on. -Dlaunch.later=true: a later run, after the guide was passed once.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		System.out.println("server: " + AppRun.server().base());
		if (Boolean.getBoolean("launch.later"))
			AppConfig.saveFirst(false);
		Activity screen = AppRun.launch();
		while (true) {
			// Settles before each print so the screen's own startup work has run and may already
			// have started the next screen.
			AppRun.settle();
			System.out.println("screen: " + screen.getClass().getName());
			Activity next = AppRun.next(screen);
			if (next == null)
				break;
			screen = next;
		}
		print(screen.getWindow().getDecorView(), "  ");
	}

	static void print(View view, String indent) {
		// A view that is not visible skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint in brackets, so empty input fields still show what
			// they ask for. A view with neither prints nothing.
			if (text.getText().length() > 0)
				System.out.println(indent + text.getText());
			else if (text.getHint() != null)
				System.out.println(indent + "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
