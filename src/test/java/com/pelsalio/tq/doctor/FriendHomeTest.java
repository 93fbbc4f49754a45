/*
 * Drives the doctor app's friend home page, status detail and report page against the stub server.
 * patientProfile registers a doctor, befriends a patient created straight in the stub server, logs
 * in and opens the patient's profile from the contacts. record posts statuses as the patients' app
 * would, in multipart form, directly to the server. The tests then open the home page or a status,
 * and check row text through shown, which scrolls to a position and lays the screen out so the row
 * view exists. Server state is read back with AppRun.post; doctorId and patientId, set by
 * patientProfile, tie these calls to the screens.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelsalio.tq.doctor.Device.text;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.activity.UserInfoDetailActivity;
import com.pelsalio.tq.doctor.photo.HomePicZoomActivity;
import com.pelsalio.tq.doctor.ui.activity.tqfriend.FXBGWebviewActivity;
import com.pelsalio.tq.doctor.ui.activity.tqfriend.FriendHomeActivity;
import com.pelsalio.tq.doctor.ui.activity.tqfriend.StatusDetailActivity;
import com.pelsalio.tq.doctor.network.NetworkUrl;
import com.pelsalio.tq.doctor.util.SecUtil;
import com.pelsalio.tq.doctor.util.UserLogic;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.Users;

/** A patient friend's home page, a status in detail with its comments and praises, and the report page. */
@RunWith(RobolectricTestRunner.class)
public class FriendHomeTest {

	/**
	 * Set by patientProfile; every test calls it first.
	 */
	private String doctorId;
	private String patientId;

	/** A patient (user_type 0) befriends a new doctor, who logs in: the patient's profile, opened from the contacts. */
	private Activity patientProfile() {
		// The doctor registers through AppRun. The patient is added straight to the stub server's
		// users, with an md5 password and user_type 0.
		String phone = AppRun.newPhone();
		doctorId = AppRun.register(phone, "secret1");
		patientId = Users.addPatient(AppRun.newPhone(), SecUtil.md5("patient1"), "王阿姨").id;
		// The patient asks and the doctor agrees, so both are friends before the doctor logs in.
		AppRun.post("friend/add", "user_id", patientId, "friend_id", doctorId);
		AppRun.post("friend/agree", "user_id", doctorId, "friend_id", patientId);
		Activity main = LoginTest.logIn(LoginTest.loginScreen(), phone, "secret1");
		// The friend tab, then the contact list, opens the contacts screen.
		AppRun.click(main, R.id.btn_friend);
		AppRun.click(main, R.id.btn_contact_list);
		Activity contacts = AppRun.next(main);
		ListView list = (ListView) contacts.findViewById(R.id.list_contact);
		// Waits for the contacts to load. Laying the screen out makes the ListView build its row
		// views, which the click below looks for.
		AppRun.settle(() -> list.getAdapter().getCount() > 0);
		layout(contacts);
		// Taps the first view with id item_child, the patient's row, since the patient is the
		// doctor's only friend.
		AppRun.click(contacts, R.id.item_child);
		Activity profile = AppRun.next(contacts);
		assertEquals(UserInfoDetailActivity.class, profile.getClass());
		return profile;
	}

	/** The friend's home page, opened from the profile. */
	private Activity home(Activity profile) {
		// Opens the home page from the profile's home button.
		AppRun.click(profile, R.id.btn_watch_home);
		Activity home = AppRun.next(profile);
		assertEquals(FriendHomeActivity.class, home.getClass());
		return home;
	}

	/** A record as the patients' app sends it: multipart, a small picture in each named file field; the status id. */
	private static int record(String path, String[] pictures, String... keysAndValues) throws IOException, JSONException {
		// nanoTime makes the boundary differ on every call.
		String boundary = "----b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Fields take the first steps of two, pictures the rest. With 6 key and value strings and
		// one picture, i runs 0, 2, 4 for fields and 6 for the picture, which is pictures[(6-6)/2]
		// = pictures[0].
		for (int i = 0; i < keysAndValues.length + pictures.length * 2; i += 2) {
			boolean file = i >= keysAndValues.length;
			String name = file ? pictures[(i - keysAndValues.length) / 2] : keysAndValues[i];
			// File parts also carry a filename, the field name plus ".png".
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
					+ (file ? "; filename=\"" + name + ".png\"" : "") + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// A picture's body is just four bytes that begin like a PNG file, not a whole image.
			body.write(file ? new byte[] { (byte) 0x89, 'P', 'N', 'G' } : keysAndValues[i + 1].getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary ends the body.
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Posted straight to the stub server's base address, not through the app.
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().base() + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		// The response must carry "200" under the header named HTTP_HEADER_CODE; the path is the
		// failure message.
		assertEquals(path, "200", c.getHeaderField("HTTP_HEADER_CODE"));
		try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter reads the whole body as one token; the status id comes from
			// statuses_info_id.
			return new JSONObject(sc.useDelimiter("\\A").next()).getInt("statuses_info_id");
		}
	}

	/** Lays the screen out, as a frame does. */
	private static void layout(Activity activity) {
		// Measured at exactly 480x800 and laid out, so ListViews create their row children; before
		// this, getChildAt returns null.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Asserts that the text shows each part. */
	private static void has(String text, String... parts) {
		// Each part is asserted separately, and a failure shows the part and the whole text.
		for (String part : parts)
			assertTrue(part + " in " + text, text.contains(part));
	}

	/** The screen laid out; the text of the list row at position (the header counts), as shown. */
	private static String shown(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.list_status);
		// setSelection brings the position into view, and the layout makes it a child. Its child
		// index is position minus the first visible one, so position 11 with row 9 first is child
		// 2.
		list.setSelection(position);
		layout(activity);
		return text(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/** A patient status with one picture: a breakfast. */
	private int breakfast() throws Exception {
		// A meal of type 1 with one picture field.
		return record("record/food_add_v2", new String[] { "img1" }, "user_id", patientId, "type", "1", "remark", "燕麦粥");
	}

	/** The status opened from the home page (the first one listed). */
	private static Activity detail(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.list_status);
		// The header counts as a row, so more than one row means a status is listed; the newest
		// sits at position 1.
		AppRun.settle(() -> list.getAdapter().getCount() > 1);
		// Lays the list out so row 1 exists as a child to click.
		shown(home, 1);
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
		Activity detail = AppRun.next(home);
		assertEquals(StatusDetailActivity.class, detail.getClass());
		// The detail's list fills once the status arrives.
		AppRun.settle(() -> ((ListView) detail.findViewById(R.id.list_status)).getAdapter().getCount() > 0);
		return detail;
	}

	@Test
	public void homeListsEachKindWithPicturesRefreshesAndPages() throws Exception {
		Activity profile = patientProfile();
		// Eleven statuses in all, oldest first, with this meal the oldest. Newest first they list
		// as six walks at positions 1 to 6, then the service note at 7, the case at 8, the
		// medicine at 9 and the sugar reading at 10, leaving the meal for the second page.
		record("record/food_add_v2", new String[] { "img1", "img2" }, "user_id", patientId, "type", "1", "location", "家里", "remark", "少油少盐");
		record("record/add", new String[] { "img1" }, "user_id", patientId, "kind", "xuetang", "value", "12.5", "time_type", "1", "remark", "饭后");
		record("record/add", new String[] { "a" }, "user_id", patientId, "kind", "medicine", "medicine_list",
				"[{\"type\":1,\"yl\":\"2\",\"remark\":\"二甲双胍\"}]");
		record("record/add", new String[] { "a" }, "user_id", patientId, "kind", "case", "zllx", "门诊", "date", "2024-05-01", "remark", "复查");
		record("record/add", new String[0], "user_id", patientId, "kind", "service", "content", "请按时测量血糖");
		for (int i = 0; i < 6; i++)
			record("record/add", new String[0], "user_id", patientId, "kind", "sport", "jibu", String.valueOf(6000 + i), "location", "公园");

		Activity home = home(profile);
		ListView list = (ListView) home.findViewById(R.id.list_status);
		AppRun.settle(() -> list.getAdapter().getCount() > 1);
		assertEquals("王阿姨的主页", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
		// the header, the 10 newest statuses, the footer
		assertEquals(12, list.getAdapter().getCount());
		// Position 1 is the last walk posted, jibu 6005.
		has(shown(home, 1), "今天", "6005步", "在公园");
		has(shown(home, 7), "请按时测量血糖");
		has(shown(home, 8), "门诊", "2024-05-01", "复查");
		has(shown(home, 9), "服用", "二甲双胍", "2颗");
		has(shown(home, 10), "12.5", "血糖过高", "饭后");

		// scrolled to the end with the server out of reach, then again: the next page brings the meal, and nothing more
		has(shown(home, 11), home.getString(R.string.loading));
		// While tq.host points where nothing answers, the end-of-list load fails with the no_net
		// toast; the old value is then put back.
		String host = System.getProperty("tq.host");
		System.setProperty("tq.host", "http://127.0.0.1:9/index.php/");
		((AbsListView.OnScrollListener) home).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(() -> home.getString(R.string.no_net).equals(AppRun.toast()));
		System.setProperty("tq.host", host);
		// Lays the list out again at its end, so the next idle scroll sees the footer.
		shown(home, 11);
		((AbsListView.OnScrollListener) home).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 13 rows: the header, all 11 statuses and the footer.
		AppRun.settle(() -> list.getAdapter().getCount() == 13);
		has(shown(home, 11), "早餐", "在家里", "少油少盐");
		has(shown(home, 12), home.getString(R.string.loading_no_more));

		// its two pictures, the second zoomed
		GridView grid = (GridView) list.getChildAt(11 - list.getFirstVisiblePosition()).findViewById(R.id.grid_photo);
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the second picture opens the zoom screen on index 1 of 2.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity zoom = AppRun.next(home);
		assertEquals(HomePicZoomActivity.class, zoom.getClass());
		ViewPager pager = (ViewPager) zoom.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// a new record, pulled in
		int sugar = record("record/add", new String[0], "user_id", patientId, "kind", "xuetang", "value", "3.1", "time_type", "2");
		((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
		AppRun.settle(() -> shown(home, 1).contains("3.1"));
		has(shown(home, 1), "血糖过低");
		// A refresh reloads only the first page, so the count is back to 12 and the second page is
		// dropped.
		assertEquals(12, list.getAdapter().getCount());
		// The server's first page for the doctor starts with the new reading.
		assertEquals(sugar, AppRun.post("statuses/statuses_info_v3", "user_id", doctorId, "suid", patientId, "page", "1")
				.optJSONArray("statuses").optJSONObject(0).optInt("statuses_info_id"));
	}

	/** The status as the server then holds it (its comments and praises with it). */
	private JSONObject held(int status) {
		// The server's copy, asked for as the patient.
		return AppRun.post("statuses/statuses_show_v2", "statuses_info_id", String.valueOf(status), "user_id", patientId);
	}

	@Test
	public void statusDetailShowsItWithItsPraisesAndComments() throws Exception {
		Activity profile = patientProfile();
		int meal = breakfast();
		// reply_user_id "0" comments on the status itself rather than replying to someone.
		AppRun.post("comment/add_comment", "comment_user_id", patientId, "reply_user_id", "0", "statuses_info_id",
				String.valueOf(meal), "content", "今天吃得清淡");
		AppRun.post("statuses/statuses_add_praise", "user_id", patientId, "statuses_info_id", String.valueOf(meal));

		Activity detail = detail(home(profile));
		assertEquals("动态详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// Position 0 of the detail list holds the status with its praises and comments.
		has(shown(detail, 0), "王阿姨", "早餐", "燕麦粥", "1赞", "点赞", "王阿姨:", "今天吃得清淡");
		assertEquals(1, ((GridView) detail.findViewById(R.id.grid_photo)).getAdapter().getCount());
	}

	@Test
	public void commentAndPraiseFollowOnBothScreensAndOnTheServer() throws Exception {
		Activity profile = patientProfile();
		int meal = breakfast();
		Activity home = home(profile);
		Activity detail = detail(home);
		// The logged-in doctor's nickname, shown before the colon of their comments.
		String me = UserLogic.getNickName();

		shown(detail, 0);
		AppRun.click(detail, R.id.tv_bottom_comment);
		// Sending with an empty input is refused with a toast and no request.
		AppRun.click(detail, R.id.popu_send_btn);
		assertEquals("发送内容不能为空", AppRun.toast());
		AppRun.type(detail, R.id.popu_input_et, "注意餐后血糖");
		AppRun.click(detail, R.id.popu_send_btn);
		AppRun.settle(() -> shown(detail, 0).contains("注意餐后血糖"));
		has(shown(detail, 0), me + ":");
		AppRun.click(detail, R.id.tv_bottom_support);
		AppRun.settle(() -> shown(detail, 0).contains("1赞"));
		has(shown(detail, 0), "取消赞");
		// The server now holds one comment and one praise, both by the doctor.
		JSONObject held = held(meal);
		assertEquals(1, held.getJSONArray("comments").length());
		assertEquals("注意餐后血糖", held.getJSONArray("comments").getJSONObject(0).getString("content"));
		assertEquals(doctorId, held.getJSONArray("comments").getJSONObject(0).getString("comment_user_id"));
		assertEquals(doctorId, held.getJSONArray("praises").getJSONObject(0).getString("user_id"));

		// back on the home page, the status opened again shows the same
		detail.finish();
		Activity again = detail(home);
		has(shown(again, 0), "1赞", "取消赞", me + ":", "注意餐后血糖");

		// one's own comment is deleted after asking; the praise is taken back
		AppRun.click(again, R.id.comment_relative_layout);
		// Tapping one's own comment shows a confirm dialog under the tag "DelteComment"; txt_do
		// confirms.
		Device.dialog(again, "DelteComment").getDialog().findViewById(R.id.txt_do).performClick();
		AppRun.settle(() -> !shown(again, 0).contains("注意餐后血糖"));
		// A second tap on the praise button takes the praise back.
		AppRun.click(again, R.id.tv_bottom_support);
		AppRun.settle(() -> shown(again, 0).contains("0赞"));
		has(shown(again, 0), "点赞");
		held = held(meal);
		assertEquals(0, held.getJSONArray("comments").length());
		assertEquals(0, held.getJSONArray("praises").length());
	}

	@Test
	public void reportPageOpensTheFriendsReport() throws Exception {
		Activity profile = patientProfile();
		ViewGroup table = (ViewGroup) profile.findViewById(R.id.table_1);
		has(text(table), "数据分析");
		// Child 2 is the second row, since rows and dividers alternate as Device.tableRow expects.
		View report = table.getChildAt(2);
		assertTrue(report.isShown());
		report.performClick();
		Activity page = AppRun.next(profile);
		assertEquals(FXBGWebviewActivity.class, page.getClass());
		assertEquals("分析报告", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		// The report address is fxbgUrl with the patient's uid, followed by an r parameter.
		assertTrue(url, url.startsWith(NetworkUrl.fxbgUrl() + "?uid=" + patientId + "&r="));
	}

	@Test
	public void noLongerFriendsTheServerRefusesAndTheScreensSaySo() throws Exception {
		Activity profile = patientProfile();
		breakfast();
		Activity home = home(profile);
		Activity detail = detail(home);
		// The patient removes the friendship after both screens are open.
		AppRun.post("friend/del", "user_id", patientId, "friend_id", doctorId);

		shown(detail, 0);
		AppRun.click(detail, R.id.tv_bottom_comment);
		AppRun.type(detail, R.id.popu_input_et, "还好吗");
		AppRun.click(detail, R.id.popu_send_btn);
		// The comment is refused with a toast and is not added to the shown status.
		AppRun.settle(() -> "评论发表失败".equals(AppRun.toast()));
		assertTrue(!shown(detail, 0).contains("还好吗"));
		AppRun.click(detail, R.id.tv_bottom_support);
		AppRun.settle(() -> "点赞失败".equals(AppRun.toast()));
		has(shown(detail, 0), "0赞");

		((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
		AppRun.settle(() -> "你们还不是好友".equals(AppRun.toast()));
		assertTrue(home.findViewById(R.id.error_layout).isShown());
	}
}
