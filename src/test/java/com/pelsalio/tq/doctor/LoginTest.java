package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.pelsalio.tq.doctor.ui.activity.FindPasswordActivity;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.util.DoctorLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.AccountApi;

/** Log in, find the password, and the splash with a chat session, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** The login screen, reached from the launcher on a later run. */
	static Activity loginScreen() {
		// Marking the first run as done skips the guide, so the launcher's last screen is login.
		AppConfig.saveFirst(false);
		Activity screen = AppRun.last(AppRun.launch());
		assertEquals(LoginActivity.class, screen.getClass());
		return screen;
	}

	/** Logs in on the login screen as a user does; the screen that opens. */
	static Activity logIn(Activity login, String phone, String password) {
		AppRun.type(login, R.id.et_phone, phone);
		AppRun.type(login, R.id.et_pwd, password);
		// Reset so the wait below ends only on a toast from this attempt.
		ShadowToast.reset();
		AppRun.click(login, R.id.btn_login);
		// Stops waiting on either outcome: success finishes the login screen, and a refusal leaves
		// it open with a toast.
		AppRun.settle(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return AppRun.next(login);
	}

	/** A new account, logged in from the launcher: the main screen. */
	public static Activity newDoctor() {
		String phone = AppRun.newPhone();
		AppRun.register(phone, "secret1");
		Activity main = logIn(loginScreen(), phone, "secret1");
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	@Test
	public void logInRefusesEmptyAndWrongPasswordThenOpensMain() {
		String phone = AppRun.newPhone();
		String userId = AppRun.register(phone, "secret1");
		Activity login = loginScreen();

		AppRun.type(login, R.id.et_phone, phone);
		AppRun.click(login, R.id.btn_login);
		// With only the phone typed, the refusal comes at once, so no wait is needed.
		assertEquals("手机号或密码为空!", AppRun.toast());

		// A wrong password leaves the login screen open, so nothing follows it.
		assertEquals(null, logIn(login, phone, "wrong1"));
		assertTrue(AppRun.toast(), AppRun.toast().contains("密码错误"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output during the successful login so the chat password can be
		// searched for in it. The finally puts the real stream back even if login throws.
		System.setOut(new PrintStream(printed, true));
		Activity main;
		try {
			main = logIn(login, phone, "secret1");
		} finally {
			System.setOut(out);
		}
		assertEquals(MainActivity.class, main.getClass());
		// The chat session's user is the server user id, not the phone.
		assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
		assertEquals(phone, DoctorLogic.getInfo().getPhone());
		// The chat password of the login answer is kept by the chat session alone: in no log or preference of the app.
		String chatPassword = AppContext.getInstance().getPassword();
		assertFalse(printed.toString().contains(chatPassword));
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(chatPassword)));
		// Every value in the app's TQDoctorSP preferences is compared with the chat password.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("TQDoctorSP", 0).getAll().containsValue(chatPassword));
	}

	@Test
	public void findPasswordWithCodeThenLogInWithNewPassword() {
		String phone = AppRun.newPhone();
		AppRun.register(phone, "secret1");
		Activity login = loginScreen();
		AppRun.click(login, R.id.tv_forget_password);
		Activity find = AppRun.next(login);
		assertEquals(FindPasswordActivity.class, find.getClass());

		AppRun.type(find, R.id.et_phone, phone);
		AppRun.click(find, R.id.btn_send_code);
		AppRun.settle(() -> AccountApi.lastCode(phone) != null);
		AppRun.type(find, R.id.et_code, AccountApi.lastCode(phone));
		AppRun.type(find, R.id.et_pwd, "newpass1");
		AppRun.type(find, R.id.et_pwd_again, "newpass1");
		AppRun.click(find, R.id.btn_finish);
		AppRun.settle(find::isFinishing);
		assertEquals("修改成功!", AppRun.toast());

		// The same login screen still works after coming back from recovery, now with the new
		// password.
		assertEquals(MainActivity.class, logIn(login, phone, "newpass1").getClass());
	}

	@Test
	public void splashWithSessionOpensMainAndWithServerDownGoesToLogin() {
		// newDoctor leaves a signed-in session, so the next launch's splash goes on to the main
		// screen.
		newDoctor();
		Activity splash = AppRun.next(AppRun.launch());
		assertEquals(APPStart.class, splash.getClass());
		assertEquals(MainActivity.class, AppRun.last(splash).getClass());

		String host = System.getProperty("tq.host");
		// With tq.host pointed at a local address where nothing answers, the same launch ends on
		// login instead. The finally restores the host for later tests.
		System.setProperty("tq.host", "http://127.0.0.1:9/index.php/");
		try {
			assertEquals(LoginActivity.class, AppRun.last(AppRun.next(AppRun.launch())).getClass());
		} finally {
			System.setProperty("tq.host", host);
		}
	}
}
