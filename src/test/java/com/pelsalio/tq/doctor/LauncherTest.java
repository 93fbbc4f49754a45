/*
 * Checks both start paths through AppRun.launch. On a fresh run the launcher lands on GuideAty,
 * whose login button opens LoginActivity. A second launch in the same test, with no saveFirst
 * call, goes through APPStart and ends on LoginActivity, so it depends on the first launch having
 * passed the guide.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pelsalio.tq.doctor.ui.activity.GuideAty;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's guide on a first run, then the splash that goes on to log in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void firstRunShowsGuideThenLaterRunGoesThroughSplashToLogin() {
		// Fails early if the application is not the app's own AppContext.
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
		Activity guide = AppRun.launch();
		assertEquals(GuideAty.class, guide.getClass());
		View login = guide.findViewById(R.id.btn_to_login);
		assertNotNull(guide.findViewById(R.id.btn_to_register));
		// Clicks the view directly. AppRun.last then follows to the final screen it opened.
		login.performClick();
		assertEquals(LoginActivity.class, AppRun.last(guide).getClass());

		Activity later = AppRun.launch();
		Activity splash = AppRun.next(later);
		assertEquals(APPStart.class, splash.getClass());
		assertEquals(LoginActivity.class, AppRun.last(splash).getClass());
	}
}
