/*
 * Drives the doctor's sign-up from start to end: the job choice, the profile screen and its
 * chooser screens, the register screen with a code the server hands out, then certification with a
 * camera or album photo as proof. The static helpers build on one another. profile reaches the
 * profile screen, fillProfile fills it through nested forResult calls, and registered carries on
 * through fillRegister to the certification screen. commitScreen and commit then upload the proof.
 * Each chooser works inside a forResult lambda, and its result is handed back only after that
 * lambda returns, so nested choosers return innermost first. The server's state is checked through
 * Users, AccountApi and AppRun.post.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.model.DoctorInfo;
import com.pelsalio.tq.doctor.photo.PhotoBucketActivity;
import com.pelsalio.tq.doctor.photo.PhotoChooseActivity;
import com.pelsalio.tq.doctor.ui.activity.CertificationActivity;
import com.pelsalio.tq.doctor.ui.activity.CertificationCommitActivity;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.activity.PerfectInfoActivity;
import com.pelsalio.tq.doctor.ui.activity.RegisterActivity;
import com.pelsalio.tq.doctor.ui.activity.SelectJobActivity;
import com.pelsalio.tq.doctor.util.UserLogic;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.Consumer;

import stubserver.AccountApi;
import stubserver.Users;

/** Choosing the job, filling the profile, registering and certifying, with the photo chooser. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/** Opens what from started for a result, lets the user work there, and hands its result back. */
	static void forResult(Activity from, Consumer<Activity> user) {
		// Checking that the two calls return the same intent object proves the screen was started
		// for a result. In Robolectric, getNextStartedActivity takes the intent off the plain
		// started list, while the for-result entry stays for AppRun.nextForResult.
		assertTrue(shadowOf(from).peekNextStartedActivityForResult().intent == shadowOf(from).getNextStartedActivity());
		Activity screen = AppRun.nextForResult(from);
		// Lets the opened screen finish loading before the user acts on it, because list rows
		// arrive from the server.
		AppRun.settle();
		user.accept(screen);
		// Runs only after the lambda, so the result the screen set is the one handed back to from.
		AppRun.handBack(from, screen);
	}

	/** A tap on the row of a list that shows text, once the row is there (rows come from the server). */
	static void tapRow(Activity screen, String text) {
		Device.tapRow((ListView) screen.findViewById(R.id.choose_list), text);
	}

	/** The index-th row of the profile's table (rows and dividers alternate). */
	static View item(Activity info, int index) {
		// Rows and dividers alternate, so row index sits at child index * 2. For example, index 3
		// (the title) is child 6.
		return ((ViewGroup) info.findViewById(R.id.table_person)).getChildAt(index * 2);
	}

	/**
	 * Asserts the row is visible first, so a hidden or missing row fails here rather than as a
	 * silent click.
	 */
	static void tapItem(Activity info, int index) {
		assertTrue(item(info, index).isShown());
		item(info, index).performClick();
		AppRun.settle();
	}

	/** From the guide's or the login's register button: the doctor's profile screen. */
	static Activity profile(Activity from, int register) {
		// Both register buttons lead to SelectJobActivity. Choosing iv_doctor opens the doctor's
		// profile screen.
		AppRun.click(from, register);
		Activity select = AppRun.next(from);
		assertEquals(SelectJobActivity.class, select.getClass());
		AppRun.click(select, R.id.iv_doctor);
		return AppRun.next(select);
	}

	/** Picks title, hospital (through the area lists), section and name on the profile screen. */
	static void fillProfile(Activity info) {
		// The order matters. The hospital (item 1) must come before the section (item 2), because
		// the test below shows that a section tapped without a hospital only gives the "尚未选择医院"
		// toast.
		tapItem(info, 3);
		forResult(info, list -> tapRow(list, "主任医师"));
		tapItem(info, 1);
		forResult(info, hospitals -> {
			// without a hospital yet the list is of the default city, Beijing
			assertEquals("北京市", ((TextView) hospitals.findViewById(R.id.tv_position)).getText().toString());
			// Waits until the default city's list has loaded before switching city, so the later
			// "宁波市" list is the one being tapped.
			AppRun.settle(() -> Device.position((ListView) hospitals.findViewById(R.id.choose_list), "北京市第一人民医院") >= 0);
			// The province list opens a city list for a result. The city's result flows back
			// through the province screen to the hospital list, which then relabels tv_position.
			AppRun.click(hospitals, R.id.lin_location);
			forResult(hospitals, provinces -> {
				tapRow(provinces, "浙江省");
				forResult(provinces, cities -> tapRow(cities, "宁波市"));
			});
			assertEquals("宁波市", ((TextView) hospitals.findViewById(R.id.tv_position)).getText().toString());
			tapRow(hospitals, "宁波市第一医院");
		});
		tapItem(info, 2);
		forResult(info, sections -> {
			tapRow(sections, "内科");
			// Choosing a section opens a sub-section list. The sub-section is what the profile
			// shows afterwards.
			forResult(sections, sub -> tapRow(sub, "内分泌科"));
		});
		tapItem(info, 0);
		forResult(info, name -> {
			AppRun.type(name, R.id.edit_name, "王医生");
			// tv_right_view saves the name and closes the screen with a result.
			AppRun.click(name, R.id.tv_right_view);
		});
	}

	@Test
	public void chooseJobAndFillProfile() {
		Activity info = profile(AppRun.launch(), R.id.btn_to_register);
		assertEquals(PerfectInfoActivity.class, info.getClass());
		// The register button stays disabled until all four rows are filled.
		assertFalse(info.findViewById(R.id.btn_register).isEnabled());

		tapItem(info, 2);
		assertEquals("尚未选择医院", AppRun.toast());
		tapItem(info, 0);
		// The name screen is opened straight from the for-result intent with no forResult, because
		// the blank name is refused and nothing is handed back. fillProfile later opens a fresh
		// name screen.
		Activity name = AppRun.open(shadowOf(info).getNextStartedActivityForResult().intent);
		AppRun.type(name, R.id.edit_name, "  ");
		AppRun.click(name, R.id.tv_right_view);
		assertEquals("姓名不能为空", AppRun.toast());
		// A refused blank name keeps the editor open.
		assertFalse(name.isFinishing());
		fillProfile(info);
		assertTrue(Device.shows(item(info, 1), "宁波市第一医院"));
		assertTrue(Device.shows(item(info, 2), "内分泌科"));
		assertTrue(info.findViewById(R.id.btn_register).isEnabled());

		AppRun.click(info, R.id.btn_register);
		Activity reg = AppRun.next(info);
		assertEquals(RegisterActivity.class, reg.getClass());
		DoctorInfo doctor = (DoctorInfo) reg.getIntent().getSerializableExtra("__doctor__");
		// Joins the four DoctorInfo fields into one string, so a single assertion covers the name
		// and the three ids carried by the chosen rows.
		assertEquals("王医生|11|1111|1", doctor.getDoctorName() + "|" + doctor.getHospitalId() + "|"
				+ doctor.getDepartmentId() + "|" + doctor.getTitleId());
	}

	/** Types the phone, asks for the code, and types the code, the password twice and ticks the agreement. */
	static void fillRegister(Activity reg, String phone) {
		AppRun.type(reg, R.id.et_phone, phone);
		AppRun.click(reg, R.id.btn_send_code);
		// The code is issued asynchronously by the server, so this waits until AccountApi holds
		// one for this phone before typing it.
		AppRun.settle(() -> AccountApi.lastCode(phone) != null);
		AppRun.type(reg, R.id.et_code, AccountApi.lastCode(phone));
		AppRun.type(reg, R.id.et_pwd, "secret1");
		AppRun.type(reg, R.id.et_pwd_again, "secret1");
	}

	/** A doctor registered from the guide: the certification screen that registration opens. */
	static Activity registered(String phone) {
		Activity info = profile(AppRun.launch(), R.id.btn_to_register);
		fillProfile(info);
		AppRun.click(info, R.id.btn_register);
		Activity reg = AppRun.next(info);
		fillRegister(reg, phone);
		// Ticks the agreement checkbox, which fillRegister leaves alone.
		AppRun.click(reg, R.id.checkbox_register_item);
		AppRun.click(reg, R.id.btn_finish);
		// Registration finishes the register screen once the server answers. Only then has the
		// certification screen been started.
		AppRun.settle(reg::isFinishing);
		Activity cert = AppRun.next(reg);
		assertEquals(CertificationActivity.class, cert.getClass());
		return cert;
	}

	/** Waits until a log in started on from opens the main screen. */
	static void mainAfterLogin(Activity from) {
		// Peeks rather than takes, so each poll sees the same intent. The null check guards
		// getComponent while nothing has started yet.
		AppRun.settle(() -> shadowOf(from).peekNextStartedActivity() != null && MainActivity.class.getName()
				.equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
	}

	static void idleFor(long ms) {
		// Moves the main looper's clock forward by ms, so messages posted with a delay up to then
		// run, and then settles what they trigger.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppRun.settle();
	}

	@Test
	public void registerRefusesTakenPhoneWrongCodeAndEmptyFieldThenLogsIn() {
		String taken = AppRun.newPhone();
		// Registers this phone directly on the server, so the app's later code request finds it
		// taken.
		AppRun.register(taken, "secret1");
		// Enters from the login screen's tv_register rather than the guide's button.
		Activity info = profile(LoginTest.loginScreen(), R.id.tv_register);
		fillProfile(info);
		AppRun.click(info, R.id.btn_register);
		Activity reg = AppRun.next(info);
		assertEquals(RegisterActivity.class, reg.getClass());

		AppRun.type(reg, R.id.et_phone, taken);
		AppRun.click(reg, R.id.btn_send_code);
		AppRun.settle(() -> AppRun.toast() != null);
		assertTrue(AppRun.toast(), AppRun.toast().contains("该手机号已注册"));
		// Lets 200 ms of delayed work after the refusal run before the phone is retyped. The next
		// line checks the field is still editable.
		idleFor(200);

		String phone = AppRun.newPhone();
		assertTrue(reg.findViewById(R.id.et_phone).isEnabled());
		fillRegister(reg, phone);
		AppRun.click(reg, R.id.tv_register_item);
		// Returns from the agreement screen by back, then checks that the checkbox ends up ticked.
		forResult(reg, item -> item.onBackPressed());
		assertTrue(((CheckBox) reg.findViewById(R.id.checkbox_register_item)).isChecked());

		AppRun.type(reg, R.id.et_pwd_again, "");
		// An empty confirm password disables finishing.
		assertFalse(reg.findViewById(R.id.btn_finish).isEnabled());
		AppRun.type(reg, R.id.et_pwd_again, "secret1");
		String code = AccountApi.lastCode(phone);
		// Picks a code that surely differs from the real one. For example, if the server sent
		// "000000" the test types "111111"; otherwise it types "000000".
		AppRun.type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		// Clears earlier toasts, so the wait below sees only the failure toast of this attempt.
		ShadowToast.reset();
		AppRun.click(reg, R.id.btn_finish);
		AppRun.settle(() -> AppRun.toast() != null);
		assertTrue(AppRun.toast(), AppRun.toast().startsWith("注册失败") && AppRun.toast().contains("验证码错误"));
		// A refused code must not create the account.
		assertEquals(null, Users.byPhone(phone));

		AppRun.type(reg, R.id.et_code, code);
		AppRun.click(reg, R.id.btn_finish);
		AppRun.settle(reg::isFinishing);
		// A successful registration finishes the profile screen as well as the register screen.
		assertTrue(info.isFinishing());
		Activity cert = AppRun.next(reg);
		assertEquals(CertificationActivity.class, cert.getClass());
		Users.User user = Users.byPhone(phone);
		// The server's profile carries the names chosen in fillProfile, joined to one string for a
		// single check.
		assertEquals("王医生 宁波市第一医院 内分泌科 主任医师", user.profile.get("name") + " " + user.profile.get("hospital_name")
				+ " " + user.profile.get("hospital_room_name") + " " + user.profile.get("title_name"));

		// The "certify later" button logs in and leads to the main screen as the new user.
		AppRun.click(cert, R.id.btn_certificate_future);
		mainAfterLogin(cert);
		assertEquals(user.id, UserLogic.getUserId());
	}

	static byte[] fetch(String url) {
		// Reads the whole response. An IOException is rethrown unchecked, so callers need no
		// throws clause.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps a row of the photo chooser shown on screen. */
	static void choosePhotoBy(Activity screen, String row) {
		AppRun.click(screen, R.id.iv_add_certification);
		Device.choose(screen, row);
	}

	/** The certification screen's "certify now": the screen where the proof is committed. */
	static Activity commitScreen(Activity cert) {
		AppRun.click(cert, R.id.btn_do_certificate);
		// The screen is opened directly from the for-result intent. Tests then work on it as a
		// plain activity.
		Activity commit = AppRun.open(shadowOf(cert).getNextStartedActivityForResult().intent);
		assertEquals(CertificationCommitActivity.class, commit.getClass());
		return commit;
	}

	/** Commits the certification with the photo picked; the server's account afterwards. */
	static Users.User commit(Activity commit, String phone) {
		AppRun.click(commit, R.id.certification_commit_btn);
		// Waits for FinishDialog, which shows once the commit has come back. Only then is the
		// server's account read.
		AppRun.settle(() -> Device.dialog(commit, "FinishDialog") != null);
		return Users.byPhone(phone);
	}

	@Before
	public void device() {
		Device.mediaStore();
	}

	@Test
	public void certifyWithCameraPhotoUploadsTheProof() {
		String phone = AppRun.newPhone();
		Activity cert = registered(phone);
		assertTrue(Device.shows(cert.findViewById(R.id.view_hospital), "宁波市第一医院"));
		// The expected mask has as many stars as "secret1" has characters.
		assertTrue(Device.shows(cert.findViewById(R.id.view_pwd), "*******"));
		Activity commit = commitScreen(cert);

		// The checks run in order: an empty id card, then an invalid one, then a missing proof
		// photo. Each refusal is a toast and sends nothing.
		AppRun.click(commit, R.id.certification_commit_btn);
		assertEquals("身份证号不能为空！", AppRun.toast());
		AppRun.type(commit, R.id.et_id_card_no, "110105194912310021");
		AppRun.click(commit, R.id.certification_commit_btn);
		assertEquals("身份证号不合法！", AppRun.toast());
		// Differs from the refused number only in its last character, and passes the check.
		AppRun.type(commit, R.id.et_id_card_no, "11010519491231002X");
		AppRun.click(commit, R.id.certification_commit_btn);
		assertEquals("医生证明不能为空！", AppRun.toast());

		// rebuilt while the photo chooser shows, the screen opens without it
		AppRun.click(commit, R.id.iv_add_certification);
		commit = AppRun.rebuilt(commit);
		assertEquals(null, Device.dialog(commit, "PhotoDialog").getDialog());
		choosePhotoBy(commit, "拍照");
		// The camera is started for a result. The same identity check as in forResult applies.
		assertTrue(shadowOf(commit).peekNextStartedActivityForResult().intent == shadowOf(commit).getNextStartedActivity());
		// The returned bytes are the photo the camera answered with, compared below with what the
		// server stores.
		byte[] photo = Device.answerCamera(commit, 0xff3366cc);

		Users.User user = commit(commit, phone);
		assertEquals(commit.getString(R.string.certification_finish_doctor), ((TextView) Device.dialog(commit, "FinishDialog")
				.getDialog().findViewById(R.id.txt_tips)).getText().toString());
		assertEquals("11010519491231002X", user.profile.get("id_card"));
		// The stored proof URL serves exactly the camera's bytes.
		assertArrayEquals(photo, fetch((String) user.profile.get("prove_img")));
		// Reads the profile back through doctor_info. It must report status 0 and the same proof
		// URL.
		JSONObject info = AppRun.post("doctor_user/doctor_info", "user_id", user.id);
		assertEquals(0, info.optInt("status"));
		assertEquals(user.profile.get("prove_img"), info.optString("prove_img"));

		// After 2000 ms of looper time the commit screen moves on to the main screen.
		idleFor(2000);
		mainAfterLogin(commit);
	}

	@Test
	public void albumGivesBackOnePickedPhotoToTheScreenThatAsked() {
		// Three pictures in two buckets ("Camera" and "Screenshots"). The bytes of b.jpg are kept
		// as second, to match against the upload.
		Device.addAlbumPicture("Camera", "a.jpg", 0xffcc3333);
		byte[] second = Device.addAlbumPicture("Camera", "b.jpg", 0xff33cc33);
		Device.addAlbumPicture("Screenshots", "c.jpg", 0xff3333cc);
		String phone = AppRun.newPhone();
		Activity commit = commitScreen(registered(phone));
		AppRun.type(commit, R.id.et_id_card_no, "11010519491231002X");

		choosePhotoBy(commit, "从相册选择");
		// Backing out of the bucket list hands back no photo and leaves no photo dialog behind.
		forResult(commit, buckets -> buckets.onBackPressed());
		assertEquals(null, Device.dialog(commit, "PhotoDialog"));

		choosePhotoBy(commit, "从相册选择");
		forResult(commit, buckets -> {
			assertEquals(PhotoBucketActivity.class, buckets.getClass());
			// One row per bucket, so 2 for the three pictures above.
			assertEquals(2, ((ListView) buckets.findViewById(R.id.listview)).getAdapter().getCount());
			Device.tapRow((ListView) buckets.findViewById(R.id.listview), "Camera");
			forResult(buckets, choose -> {
				assertEquals(PhotoChooseActivity.class, choose.getClass());
				AppRun.click(choose, R.id.tv_finish);
				// Finishing with nothing picked is refused with a toast.
				assertEquals("请选择图片", AppRun.toast());
				AdapterView<?> grid = (AdapterView<?>) choose.findViewById(R.id.gridview);
				grid.performItemClick(null, 0, 0);
				// The chooser allows one picture. The second pick is refused, and the counter
				// stays at 1/1.
				grid.performItemClick(null, 1, 1);
				assertEquals("最多选择1张图片", AppRun.toast());
				assertEquals("完成(1/1)", ((TextView) choose.findViewById(R.id.tv_finish)).getText().toString());
				AppRun.click(choose, R.id.tv_finish);
			});
		});
		// The photo dialog is gone once the picked photo has come back.
		assertEquals(null, Device.dialog(commit, "PhotoDialog"));

		Users.User user = commit(commit, phone);
		// The grid's first position held b.jpg, so the uploaded proof matches second.
		assertArrayEquals(second, fetch((String) user.profile.get("prove_img")));
		// rebuilt while the notice shows, the screen opens without it
		assertEquals(null, Device.dialog(AppRun.rebuilt(commit), "FinishDialog").getDialog());
	}
}
