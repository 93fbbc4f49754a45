/*
 * Exercises the main screen's "my" tab and the pages it opens for a freshly logged-in account.
 * Each test seeds server data first, through AppRun.post, CommunityApi and AccountApi. It then
 * drives the screens and checks both what they show and what the server holds afterwards, read
 * back through the profile helper or AccountApi. Editor and chooser screens are opened with
 * AppRun.nextForResult and returned with AppRun.handBack, innermost first. Several steps rebuild a
 * screen with AppRun.rebuilt while a dialog or another screen is open, to check that the restored
 * state carries on correctly.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelsalio.tq.doctor.Device.text;
import static com.pelsalio.tq.doctor.Device.shows;
import static com.pelsalio.tq.doctor.Device.position;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.easemob.chat.EMChatManager;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.activity.ScanActivity;
import com.pelsalio.tq.doctor.ui.activity.community.PostDetailAty;
import com.pelsalio.tq.doctor.ui.activity.my.*;
import com.pelsalio.tq.doctor.ui.widget.UITableView;
import com.pelsalio.tq.doctor.util.SecUtil;
import com.pelsalio.tq.doctor.util.UserLogic;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.AccountApi;
import stubserver.CommunityApi;

/** The "my" tab and the doctor's own pages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	/** A new doctor logged in, on the "my" tab of the main screen. */
	private static Activity myTab() {
		// LoginTest.newDoctor leaves a logged-in main screen, and btn_my switches it to the "my"
		// tab.
		Activity main = LoginTest.newDoctor();
		AppRun.click(main, R.id.btn_my);
		return main;
	}

	/** Types `text` into a text editor screen opened from `from`, saves it and hands it back. */
	private static void saveText(Activity from, int editId, String text) {
		// Must run after the row that opens the editor has been tapped. Saving with tv_right_view
		// sets the result that handBack returns.
		Activity editor = AppRun.nextForResult(from);
		AppRun.type(editor, editId, text);
		AppRun.click(editor, R.id.tv_right_view);
		AppRun.handBack(from, editor);
	}

	private static JSONObject profile(String userId) {
		return AppRun.post("doctor_user/doctor_info", "user_id", userId);
	}

	/** A passed post by `userId`; its id. */
	private static String newPost(String userId, String title) throws Exception {
		// Content is a JSON array with one text block whose text is the title plus "正文".
		AppRun.post("community/add_post", "user_id", userId, "category_id", "1", "title", title, "content",
				"[{\"type\":\"txt\",\"content\":\"" + title + "正文\"}]");
		// Lists the user's own posts with status 1 and takes the first entry. The post just added
		// must head that list for the returned id to be its own.
		return AppRun.post("community/readself_conpost", "user_id", userId, "status", "1", "type", "1", "page", "1")
				.getJSONArray("re").getJSONObject(0).getString("id");
	}

	@Test
	public void myTabShowsDoctorAndNewMessageCountsAndOpensEachPage() throws Exception {
		Activity main = LoginTest.newDoctor();
		String me = UserLogic.getUserId();
		String other = AppRun.register(AppRun.newPhone(), "secret1");
		// Another doctor comments once on one of my posts. Another of my posts is reviewed with 2.
		// The tab is then expected to show 1 in both count and notice_num.
		AppRun.post("community/add_comment", "user_id", other, "post_id", newPost(me, "血糖管理"), "reply_comment_id", "0",
				"content", "赞同");
		CommunityApi.review(newPost(me, "没通过的帖子"), 2);

		AppRun.click(main, R.id.btn_my);
		// The counts come from the server, so this waits until the count badge is shown.
		AppRun.settle(() -> main.findViewById(R.id.count).isShown());
		// The expected name is "李" followed by the phone number from its eighth character on.
		assertEquals("李" + UserLogic.getPhoneNo().substring(7), text(main, R.id.tv_name));
		assertEquals("1", text(main, R.id.count));
		assertEquals("1", text(main, R.id.notice_num));

		int[] rows = { R.id.lin_header, R.id.table_top, R.id.table_mid, R.id.table_bottom, R.id.table_0, R.id.table_1 };
		Class<?>[] pages = { UserInfoActivity.class, MyPostActivity.class, MyReplyActivity.class, MyCollectActivity.class,
				MyCodeActivity.class, SettingActivity.class };
		// rows[i] opens pages[i]. AppRun.next takes each started screen off the list, so the loop
		// checks them in turn.
		for (int i = 0; i < rows.length; i++) {
			AppRun.click(main, rows[i]);
			assertEquals(pages[i], AppRun.next(main).getClass());
		}
	}

	@Test
	public void editProfileSavesNameSexHospitalSectionTitleAndDescription() throws Exception {
		Activity main = myTab();
		String me = UserLogic.getUserId();
		AppRun.click(main, R.id.lin_header);
		Activity info = AppRun.nextForResult(main);
		// rebuilt while the sex chooser shows, the screen opens without it
		Device.tableRow(info, R.id.tableView0, 2);
		info = AppRun.rebuilt(info);
		assertEquals(null, Device.dialog(info, "ChooseSex").getDialog());

		Device.tableRow(info, R.id.tableView0, 1);
		saveText(info, R.id.edit_name, "王大夫");

		Device.tableRow(info, R.id.tableView0, 2);
		// The sex chooser is a dialog fragment. Its picker is dragged by a touch down at y 100,
		// then a move and release at y -2000, before txt_do confirms. The expected result is "女".
		Dialog sex = Device.dialog(info, "ChooseSex").getDialog();
		View picker = sex.findViewById(R.id.picker_data);
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, -2000, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, -2000, 0));
		sex.findViewById(R.id.txt_do).performClick();
		AppRun.settle();

		Device.tableRow(info, R.id.tableView1, 0);
		Activity hospital = AppRun.nextForResult(info);
		Device.tapRow(hospital.findViewById(R.id.choose_list), "北京市儿童医院");
		AppRun.handBack(info, hospital);

		Device.tableRow(info, R.id.tableView1, 1);
		Activity section = AppRun.nextForResult(info);
		Device.tapRow(section.findViewById(R.id.choose_list), "儿科");
		Activity sub = AppRun.nextForResult(section);
		Device.tapRow(sub.findViewById(R.id.choose_list), "儿童内分泌科");
		// The sub-section's result goes back to the section screen first, then the section's
		// result goes back to the profile screen.
		AppRun.handBack(section, sub);
		AppRun.handBack(info, section);

		Device.tableRow(info, R.id.tableView1, 2);
		Activity title = AppRun.nextForResult(info);
		Device.tapRow(title.findViewById(R.id.choose_list), "主治医师");
		AppRun.handBack(info, title);

		Device.tableRow(info, R.id.tableView2, 0);
		saveText(info, R.id.edit_desc, "糖尿病足");
		for (String shown : new String[] { "王大夫", "女", "北京市儿童医院", "儿童内分泌科", "主治医师", "糖尿病足" })
			assertTrue(shown, shows(info.getWindow().getDecorView(), shown));

		// Backing out finishes the editor with a result. The main tab then refreshes its name and
		// hospital from it.
		info.onBackPressed();
		AppRun.settle(info::isFinishing);
		AppRun.handBack(main, info);
		assertEquals("王大夫", text(main, R.id.tv_name));
		assertEquals("北京市儿童医院", text(main, R.id.tv_position));
		JSONObject p = profile(me);
		// One joined string checks every saved field on the server. Sex and hospital come back as
		// the ids "2" and "3".
		assertEquals("王大夫 2 3 儿童内分泌科 主治医师 糖尿病足", String.join(" ", p.getString("nickname"), p.getString("sex"),
				p.getString("hospital_id"), p.getString("hospital_room_name"), p.getString("title_name"), p.getString("description")));
	}

	@Test
	public void hospitalAccountEditsItsNameAndRefusesAnEmptyOne() throws Exception {
		String phone = AppRun.newPhone();
		AppRun.post("user/vcode", "phone", phone, "type", "1");
		// Registers a hospital account straight on the server, with type_id 3, a company and a
		// ceo. The password is sent as SecUtil.md5 of the plain text.
		String id = AppRun.post("doctor_user/reg", "phone", phone, "password", SecUtil.md5("secret1"), "vcode",
				AccountApi.lastCode(phone), "type_id", "3", "company", "旧医院", "ceo", "赵院长").getString("user_id");
		Activity main = LoginTest.logIn(LoginTest.loginScreen(), phone, "secret1");
		AppRun.click(main, R.id.btn_my);
		// For this account tv_position shows the company, and the header opens
		// HospitalInfoActivity.
		assertEquals("旧医院", text(main, R.id.tv_position));
		AppRun.click(main, R.id.lin_header);
		Activity info = AppRun.nextForResult(main);
		assertEquals(HospitalInfoActivity.class, info.getClass());

		Device.tableRow(info, R.id.tableView1, 0);
		Activity name = AppRun.nextForResult(info);
		AppRun.type(name, R.id.edit_name, " ");
		AppRun.click(name, R.id.tv_right_view);
		// A blank hospital name is refused with a toast, and the editor stays open for the retry.
		assertEquals("医院不能为空", AppRun.toast());
		AppRun.type(name, R.id.edit_name, "新医院");
		AppRun.click(name, R.id.tv_right_view);
		AppRun.handBack(info, name);

		info.onBackPressed();
		AppRun.settle(info::isFinishing);
		AppRun.handBack(main, info);
		assertEquals("新医院", text(main, R.id.tv_position));
		// Only the company changed. The ceo is still the one given at registration.
		assertEquals("新医院 赵院长", profile(id).getString("company") + " " + profile(id).getString("ceo"));
	}

	@Test
	public void newAvatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
		Activity main = myTab();
		String me = UserLogic.getUserId();
		AppRun.click(main, R.id.lin_header);
		Activity info = AppRun.nextForResult(main);

		Device.tableRow(info, R.id.tableView0, 0);
		Device.choose(info, "从相册选择");
		Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.BLUE);
		// Answers the album picker with a 300×200 blue bitmap. The app then opens the crop screen
		// for a result.
		Device.answerPicker(info, shadowOf(info).getNextStartedActivityForResult().intent, picked);

		Activity crop = AppRun.nextForResult(info);
		// "完成" does nothing until the crop screen has loaded the picture in the background.
		AppRun.settle(() -> crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick() && crop.isFinishing());
		AppRun.handBack(info, crop);
		// The avatar becomes an http URL once the cropped picture is uploaded.
		AppRun.settle(() -> UserLogic.getAvatar().startsWith("http"));
		assertEquals(profile(me).getString("picture"), UserLogic.getAvatar());

		info.onBackPressed();
		AppRun.settle(info::isFinishing);
		AppRun.handBack(main, info);
		ImageView avatar = main.findViewById(R.id.circle_iv_head);
		AppRun.settle(() -> avatar.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		// The shown avatar is square and at most 256 pixels wide, so the 300×200 pick was cropped
		// and scaled.
		assertTrue(shown.getWidth() <= 256 && shown.getWidth() == shown.getHeight());

		// Again from the camera, the screen rebuilt from its saved state while the photo dialog shows
		// and again while the camera is open.
		String fromAlbum = UserLogic.getAvatar();
		Device.mediaStore();
		AppRun.click(main, R.id.lin_header);
		Activity again = AppRun.nextForResult(main);
		Device.tableRow(again, R.id.tableView0, 0);
		// The screen is rebuilt once with the photo dialog showing, and again after the camera is
		// started.
		Activity rebuilt = AppRun.rebuilt(again);
		Device.choose(rebuilt, "拍照");
		Activity camera = AppRun.rebuilt(rebuilt);
		// The camera's answer goes to the latest rebuilt screen, while the intent comes from the
		// screen that started the camera.
		Device.answerCamera(camera, shadowOf(rebuilt).getNextStartedActivityForResult().intent, Color.RED);
		Activity cropPhoto = AppRun.nextForResult(camera);
		AppRun.settle(() -> cropPhoto.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick() && cropPhoto.isFinishing());
		AppRun.handBack(camera, cropPhoto);
		// Waits until the upload replaces the album avatar.
		AppRun.settle(() -> !UserLogic.getAvatar().equals(fromAlbum));
		assertEquals(profile(me).getString("picture"), UserLogic.getAvatar());
	}

	@Test
	public void myPostsRepliesAndCollectionsListAndOpenTheirDetails() throws Exception {
		Activity main = myTab();
		String me = UserLogic.getUserId();
		String other = AppRun.register(AppRun.newPhone(), "secret1");
		String mine = newPost(me, "我的帖子一");
		// Reviewed with 0, this post must not appear among the listed posts.
		CommunityApi.review(newPost(me, "等审核的帖子"), 0);
		String theirs = newPost(other, "别人的帖子");
		AppRun.post("community/add_comment", "user_id", me, "post_id", theirs, "reply_comment_id", "0", "content", "我的回答");
		AppRun.post("community/add_collection", "user_id", me, "post_id", theirs);

		AppRun.click(main, R.id.table_top);
		Activity posts = AppRun.next(main);
		ListView passed = posts.findViewById(R.id.listview);
		AppRun.settle(() -> position(passed, "我的帖子一") >= 0);
		assertEquals(-1, position(passed, "等审核的帖子"));
		Device.tapRow(passed, "我的帖子一");
		Activity detail = AppRun.nextForResult(posts);
		// Joins class and id, so one assertion checks both the detail screen and the post it
		// shows.
		assertEquals(PostDetailAty.class + mine, detail.getClass() + detail.getIntent().getStringExtra("id"));
		// one's own post, opened from my posts, is deleted there: the server no longer lists it
		AppRun.click(detail, R.id.tv_right_view);
		AppRun.settle(detail::isFinishing);
		// After the delete, the server lists none of my posts.
		assertEquals(0, AppRun.post("community/readself_conpost", "user_id", me).optJSONArray("re").length());

		AppRun.post("community/add_comment", "user_id", me, "post_id", newPost(me, "自问自答"), "reply_comment_id", "0",
				"content", "我的补充");
		AppRun.click(main, R.id.table_mid);
		Activity replies = AppRun.next(main);
		ListView replyList = replies.findViewById(R.id.listview);
		AppRun.settle(() -> position(replyList, "我的回答") >= 0);
		// Builds the row view of my reply to my own post, which must show the "我:" prefix.
		View own = replyList.getAdapter().getView(position(replyList, "我的补充"), null, replyList);
		assertTrue(shows(own, "我:"));
		Device.tapRow(replyList, "我的回答");
		// Tapping a reply opens the detail of the post it answers.
		assertEquals(theirs, AppRun.nextForResult(replies).getIntent().getStringExtra("id"));
		// rebuilt from its saved state (as after a rotation), the screen holds one list
		assertEquals(1, Device.fragments(AppRun.rebuilt(replies), ListMyReplyFrag.class));

		AppRun.click(main, R.id.table_bottom);
		Activity collects = AppRun.next(main);
		Device.tapRow(collects.findViewById(R.id.listview), "别人的帖子");
		Activity collected = AppRun.nextForResult(collects);
		assertEquals(theirs, collected.getIntent().getStringExtra("id"));
		// Waits for the detail to load and show the collected post's title.
		AppRun.settle(() -> shows(collected.getWindow().getDecorView(), "别人的帖子"));
		assertEquals(1, Device.fragments(AppRun.rebuilt(collects), ListMyCollectFrag.class));
	}

	@Test
	public void myCodeShowsNameAndNumberAndScanReadsItBack() throws Exception {
		Activity main = myTab();
		AppRun.click(main, R.id.table_0);
		Activity code = AppRun.next(main);
		assertEquals(UserLogic.getNickName(), text(code, R.id.tv_name));
		assertEquals("糖号 : " + UserLogic.getMarkNumber(), text(code, R.id.my_code_acount));
		// The code picture is kept and then given to the scanner as an album pick.
		Bitmap picture = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.my_code_iv)).getDrawable()).getBitmap();

		Activity scan = AppRun.open(new Intent(main, ScanActivity.class));
		AppRun.click(scan, R.id.btn_picture);
		Device.answerPicker(scan, shadowOf(scan).getNextStartedActivityForResult().intent, picture);
		AppRun.settle(scan::isFinishing);
		// The scanner finishes with the decoded text under "data", which must equal the mark
		// number.
		assertEquals(UserLogic.getMarkNumber(), shadowOf(scan).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void settingsSwitchNoticesCleanCacheSendFeedbackShowAboutAndLogOut() throws Exception {
		Activity main = myTab();
		String me = UserLogic.getUserId();
		// A file written through Device.png, which cache cleaning is expected to remove.
		File cached = Device.png(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		AppRun.click(main, R.id.table_1);
		Activity setting = AppRun.next(main);

		CheckBox notices = setting.findViewById(R.id.checkBox);
		// The checkbox starts out matching the server's message setting. Each click below is
		// awaited until the server holds the new value: 1, then 0.
		assertEquals(AccountApi.messageSetting(me) == 1, notices.isChecked());
		notices.performClick();
		AppRun.settle(() -> AccountApi.messageSetting(me) == 1);
		notices.performClick();
		AppRun.settle(() -> AccountApi.messageSetting(me) == 0);
		assertFalse(UserLogic.getNotifySetting());

		// The third row of tableView1 shows the cache size. It must not read "0KB" before
		// cleaning, and must read it after.
		TextView size = ((UITableView) setting.findViewById(R.id.tableView1)).getChildAt(2).findViewById(R.id.tv_des);
		assertFalse(size.getText().toString(), "0KB".equals(size.getText().toString()));
		Device.tableRow(setting, R.id.tableView1, 1);
		AppRun.settle(() -> "缓存清除成功".equals(AppRun.toast()));
		assertEquals("0KB", size.getText().toString());
		assertFalse(cached.exists());

		Device.tableRow(setting, R.id.tableView2, 0);
		Activity feedback = AppRun.next(setting);
		// Sending feedback stays disabled until text is typed.
		assertFalse(feedback.findViewById(R.id.tv_right_view).isEnabled());
		AppRun.type(feedback, R.id.et_feedback, "希望加夜间模式");
		AppRun.click(feedback, R.id.tv_right_view);
		AppRun.settle(feedback::isFinishing);
		assertEquals("希望加夜间模式", AccountApi.feedbacks().get(AccountApi.feedbacks().size() - 1).get("content"));

		Device.tableRow(setting, R.id.tableView3, 1);
		Activity about = AppRun.next(setting);
		assertEquals("V 1.0", text(about, R.id.about_tqdoctor_version));
		Device.tableRow(about, R.id.tableView0, 0);
		assertEquals(TQDoctorIntroActivity.class, AppRun.next(about).getClass());
		Device.tableRow(about, R.id.tableView0, 1);
		assertEquals(TQDoctorNoDutyActivity.class, AppRun.next(about).getClass());

		AppRun.click(setting, R.id.exit_btn);
		// Confirms the logout dialog through its txt_do button. Logging out finishes both the
		// settings and main screens, clears the user id to an empty string and leaves no current
		// chat user.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_do).performClick();
		AppRun.settle(setting::isFinishing);
		assertEquals(LoginActivity.class, AppRun.next(setting).getClass());
		assertTrue(main.isFinishing());
		assertEquals("", UserLogic.getUserId());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void changePasswordRefusesWrongOldAndMismatchThenNewOneLogsIn() throws Exception {
		Activity main = myTab();
		String phone = UserLogic.getPhoneNo();
		AppRun.click(main, R.id.table_1);
		Activity setting = AppRun.next(main);
		Device.tableRow(setting, R.id.tableView0, 0);
		Activity modify = AppRun.next(setting);

		AppRun.type(modify, R.id.et_old_pwd, "secret1");
		AppRun.type(modify, R.id.et_new_pwd, "newpass1");
		AppRun.type(modify, R.id.et_confirm_pwd, "newpass2");
		// Mismatched new passwords disable the save button before anything is sent.
		assertFalse(modify.findViewById(R.id.tv_right_view).isEnabled());

		AppRun.type(modify, R.id.et_old_pwd, "wrong1");
		AppRun.type(modify, R.id.et_confirm_pwd, "newpass1");
		AppRun.click(modify, R.id.tv_right_view);
		// The server's refusal comes back asynchronously, so this waits for a toast beginning
		// "修改失败".
		AppRun.settle(() -> AppRun.toast() != null && AppRun.toast().startsWith("修改失败"));
		assertEquals("修改失败,原密码错误", AppRun.toast());

		AppRun.type(modify, R.id.et_old_pwd, "secret1");
		AppRun.click(modify, R.id.tv_right_view);
		AppRun.settle(modify::isFinishing);
		assertEquals("修改成功,请重新登录", AppRun.toast());
		Activity login = AppRun.next(modify);
		assertEquals(LoginActivity.class, login.getClass());
		assertTrue(setting.isFinishing() && main.isFinishing());
		// Clears toasts before each login, so the checks below see only that login's outcome.
		ShadowToast.reset();
		// The old password no longer logs in, and logIn returns null.
		assertEquals(null, LoginTest.logIn(login, phone, "secret1"));
		assertTrue(AppRun.toast().contains("密码错误"));
		ShadowToast.reset();
		assertEquals(MainActivity.class, LoginTest.logIn(login, phone, "newpass1").getClass());
	}

	@Test
	public void updateCheckIsQuietOnStartOffersANewerVersionAndSaysWhenCurrent() throws Exception {
		Activity main = myTab();
		AppRun.settle();
		String current = main.getString(R.string.no_version_update);
		// The check that runs at start stays quiet when there is no newer version.
		assertFalse(current.equals(AppRun.toast()));

		// A newer version makes a freshly opened main screen show the offer dialog. Confirming it
		// starts ACTION_VIEW on the download link.
		AccountApi.setVersion(2, "2.0");
		try {
			Activity again = AppRun.open(new Intent(main, MainActivity.class));
			AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本 2.0", ((TextView) offer.findViewById(R.id.txt_title)).getText().toString());
			offer.findViewById(R.id.txt_do).performClick();
			Intent browse = shadowOf(again).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browse.getAction());
			assertEquals("http://download.example/tqdoctor-1.0.apk", browse.getDataString());
		} finally {
			// Restores version 1 even when an assertion fails, so the remaining steps see the
			// current version.
			AccountApi.setVersion(1, "1.0");
		}

		AppRun.click(main, R.id.table_1);
		Activity setting = AppRun.next(main);
		Device.tableRow(setting, R.id.tableView3, 0);
		// The manual check from settings reports the no-update message as a toast.
		AppRun.settle(() -> current.equals(AppRun.toast()));
	}
}
