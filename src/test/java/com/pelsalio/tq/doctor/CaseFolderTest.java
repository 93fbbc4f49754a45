/*
 * Drives the doctor app under Robolectric from a freshly registered, logged-in doctor. It checks
 * the main screen's tab switching, the chat badge and forced logout, and the patient folders and
 * their cases, each added, searched, edited and deleted. Data is often seeded straight through
 * AppRun.post, and results are read back from the same server through caseList and folders. So
 * every scenario is checked both on screen and in the stored JSON. Helpers find fragments, read
 * list rows and empty layers, turn ScrollerNumberPicker wheels by synthetic drags and walk nested
 * chooser screens started for a result.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.ui.activity.LoginActivity;
import com.pelsalio.tq.doctor.ui.activity.fragment.CaseFolderFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.CommunityMainFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.FriendFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.UserFrag;
import com.pelsalio.tq.doctor.ui.activity.casefolder.CaseDetailActivity;
import com.pelsalio.tq.doctor.ui.activity.casefolder.CaseListFrag;
import com.pelsalio.tq.doctor.ui.activity.casefolder.CaseTqDetailActivity;
import com.pelsalio.tq.doctor.ui.activity.casefolder.PatientCaseActivity;
import com.pelsalio.tq.doctor.ui.activity.casefolder.PatientInfoActivity;
import com.pelsalio.tq.doctor.ui.widget.ScrollerNumberPicker;
import com.pelsalio.tq.doctor.util.SecUtil;
import com.pelsalio.tq.doctor.util.UserLogic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubserver.Users;

/** The main screen's tabs and badge, and the case folder: patients and their cases. */
@RunWith(RobolectricTestRunner.class)
public class CaseFolderTest {

	@Before
	public void device() {
		Device.mediaStore();
	}

	@Test
	public void tabsSwitchBadgeFollowsChatAndLostLoginGoesToLogin() throws Exception {
		FragmentActivity main = (FragmentActivity) LoginTest.newDoctor();
		assertTrue(main.findViewById(R.id.btn_main).isSelected());
		assertTrue(shown(main, CommunityMainFrag.class));
		// tabs[i] and frags[i] must stay paired, because the inner loop checks that only the
		// clicked tab is selected and only its fragment is added and not hidden. The order ends on
		// btn_main, so the main tab is showing again when the badge checks start.
		int[] tabs = { R.id.btn_friend, R.id.btn_my, R.id.btn_dossier, R.id.btn_main };
		Class<?>[] frags = { FriendFrag.class, UserFrag.class, CaseFolderFrag.class, CommunityMainFrag.class };
		for (int i = 0; i < tabs.length; i++) {
			AppRun.click(main, tabs[i]);
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j, main.findViewById(tabs[j]).isSelected());
				assertEquals(i == j, shown(main, frags[j]));
			}
		}

		// another doctor's chat message shows the badge; the conversation removed hides it
		View badge = main.findViewById(R.id.tab_mes);
		assertEquals(View.GONE, badge.getVisibility());
		// The message claims to come from user 10999 and goes to the logged-in doctor. The
		// callback ignores every outcome, and the test waits on the badge's visibility instead.
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setFrom("10999");
		msg.setTo(UserLogic.getUserId());
		msg.addBody(new TextMessageBody("你好"));
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		AppRun.settle(() -> badge.getVisibility() == View.VISIBLE);
		EMChatManager.getInstance().clearConversation("10999");
		AppRun.settle(() -> badge.getVisibility() == View.GONE);

		// the chat account signed in elsewhere: the notice, then the login screen
		for (EMConnectionListener l : connectionListeners())
			l.onDisconnected(-1014);
		AppRun.settle();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.connect_conflict),
				((TextView) notice.findViewById(R.id.tv_detail)).getText().toString());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
		notice.findViewById(R.id.btn_right).performClick();
		assertEquals(LoginActivity.class, AppRun.next(main).getClass());
		assertTrue(main.isFinishing());
	}

	@Test
	public void addSearchEditAndDeletePatients() throws Exception {
		FragmentActivity main = (FragmentActivity) LoginTest.newDoctor();
		AppRun.click(main, R.id.btn_dossier);
		View folder = fragment(main, CaseFolderFrag.class).getView();
		// The folder list starts empty for a new doctor. While the empty layer shows, the search
		// bar and the right-hand title button stay hidden.
		AppRun.settle(() -> emptyText(folder).equals("您还没有患者病历,快去新建吧!"));
		assertFalse(folder.findViewById(R.id.layout_search).isShown());
		assertFalse(folder.findViewById(R.id.tv_right_view).isShown());

		// the empty list's add button: name, sex, diabetes type and height
		folder.findViewById(R.id.btn_add).performClick();
		Activity info = AppRun.next(main);
		assertEquals(PatientInfoActivity.class, info.getClass());
		// Saving is disabled at first. It becomes possible only after the name is typed on its own
		// screen and handed back through handBack.
		assertFalse(info.findViewById(R.id.tv_right_view).isEnabled());
		Device.tableRow(info, R.id.table_0, 0);
		Activity name = AppRun.nextForResult(info);
		AppRun.type(name, R.id.edit_name, "王小明");
		AppRun.click(name, R.id.tv_right_view);
		AppRun.handBack(info, name);
		// Wheel offsets are relative to each picker's starting row. The sex wheel turned 1 row
		// forward stores sex 2, and the diabetes wheel turned 3 rows back stores type 2. The
		// height wheel, left untouched, stores "170", as the assertions below show.
		choose(info, R.id.table_0, 1, "ChooseSex", 1);
		choose(info, R.id.table_1, 2, "ChooseDiabete", -3);
		choose(info, R.id.table_1, 0, "ChooseHeight", 0);
		AppRun.click(info, R.id.tv_right_view);
		AppRun.settle(info::isFinishing);
		Activity cases = AppRun.next(info);
		assertEquals(PatientCaseActivity.class, cases.getClass());
		// Only one folder exists here, so entry 0 is the one just saved.
		JSONObject saved = folders(main).getJSONObject(0);
		assertEquals("王小明", saved.getString("name"));
		assertEquals(2, saved.getInt("sex"));
		assertEquals(2, saved.getInt("type"));
		assertEquals("170", saved.getString("height"));

		ListView list = folder.findViewById(R.id.listview);
		AppRun.settle(() -> rows(list) == 1);
		assertTrue(text(list).contains("王小明") && text(list).contains("2型糖尿病"));
		assertTrue(folder.findViewById(R.id.layout_search).isShown());
		assertTrue(folder.findViewById(R.id.tv_right_view).isShown());

		// search by the typed text; an emoji is refused
		AppRun.post("doctor_user/add_folder", "user_id", UserLogic.getUserId(), "name", "李四", "type", "1", "birthday", "1990-02-10");
		search(main, "王");
		AppRun.settle(() -> rows(list) == 1);
		assertTrue(text(list).contains("王小明"));
		search(main, "张");
		AppRun.settle(() -> emptyText(folder).equals("未找到相应的患者"));
		// The surrogate pair appended to the text is an emoji, and it must produce the refusal
		// toast rather than a query.
		search(main, "王\uD83D\uDE00");
		assertEquals("搜索内容不能包含表情", AppRun.toast());
		search(main, "");
		AppRun.settle(() -> rows(list) == 2);

		// edit the newest (李四) from its case list: the type changes on the server and in the row
		list.performItemClick(null, 1, 0);
		cases = AppRun.next(main);
		AppRun.settle();
		AppRun.click(cases, R.id.iv_right_view);
		info = AppRun.next(cases);
		// That folder was created with type 1, and two rows forward stores type 3, which is
		// checked below.
		choose(info, R.id.table_1, 2, "ChooseDiabete", 2);
		// its birthday in February of an earlier year: the last day offered is the 28th
		Device.tableRow(info, R.id.table_0, 2);
		Dialog birthday = Device.dialog(info, "ChooseBirthday").getDialog();
		// The birthday was seeded as 1990-02-10. Scrolling 40 rows forward runs past the end of
		// the month, and the wheel stops at the last day it offers, day 28, since 1990 is not a
		// leap year. The stored birthday becomes 1990-02-28. No save button is tapped; pressing
		// back is what writes the changes.
		scroll(birthday.findViewById(R.id.picker_day), 40);
		birthday.findViewById(R.id.txt_do).performClick();
		info.onBackPressed();
		AppRun.settle(info::isFinishing);
		assertEquals(3, folders(main).getJSONObject(0).getInt("type"));
		assertEquals("1990-02-28", folders(main).getJSONObject(0).getString("birthday"));
		AppRun.settle(() -> text(list).contains("妊娠糖尿病"));

		// delete it: the case list closes and the row goes
		AppRun.click(cases, R.id.iv_right_view);
		info = AppRun.next(cases);
		AppRun.click(info, R.id.btn_del);
		Device.dialog(info, "DeleteDialog").getDialog().findViewById(R.id.txt_do).performClick();
		AppRun.settle(info::isFinishing);
		assertTrue(cases.isFinishing());
		assertEquals(1, folders(main).length());
		AppRun.settle(() -> rows(list) == 1 && !text(list).contains("李四"));

		// the last one deleted: the empty list again
		list.performItemClick(null, 1, 0);
		cases = AppRun.next(main);
		AppRun.click(cases, R.id.iv_right_view);
		info = AppRun.next(cases);
		AppRun.click(info, R.id.btn_del);
		Device.dialog(info, "DeleteDialog").getDialog().findViewById(R.id.txt_do).performClick();
		AppRun.settle(info::isFinishing);
		assertEquals(0, folders(main).length());
		AppRun.settle(() -> emptyText(folder).equals("您还没有患者病历,快去新建吧!"));
		// With no folders left, the empty layer's add button returns and the search bar hides
		// again.
		assertTrue(folder.findViewById(R.id.btn_add).isShown());
		assertFalse(folder.findViewById(R.id.layout_search).isShown());
	}

	@Test
	public void addEditAndDeleteCasesWithPhotos() throws Exception {
		FragmentActivity main = (FragmentActivity) LoginTest.newDoctor();
		// The folder is created on the server with type 2. Its id is kept so that caseList can
		// read that folder's cases directly.
		String folderId = AppRun.post("doctor_user/add_folder", "user_id", UserLogic.getUserId(), "name", "赵六", "type", "2")
				.getString("id");
		AppRun.click(main, R.id.btn_dossier);
		ListView patients = fragment(main, CaseFolderFrag.class).getView().findViewById(R.id.listview);
		AppRun.settle(() -> rows(patients) == 1);
		patients.performItemClick(null, 1, 0);
		FragmentActivity cases = (FragmentActivity) AppRun.next(main);
		assertEquals("赵六", ((TextView) cases.findViewById(R.id.tv_title)).getText().toString());
		AppRun.settle(() -> emptyText(cases.getWindow().getDecorView()).equals("未找到病历记录!"));

		// add: a photo from the camera, then type, hospital, section, date and diagnosis
		AppRun.click(cases, R.id.layout_add);
		// Device.takePhoto answers the camera request made by the add tap. Only then does the case
		// detail screen start for a result, which is why the two calls come in this order.
		Device.takePhoto(cases);
		Activity detail = AppRun.nextForResult(cases);
		assertEquals(CaseDetailActivity.class, detail.getClass());
		assertFalse(detail.findViewById(R.id.tv_right_view).isEnabled());
		Device.tableRow(detail, R.id.table_1, 0);
		// Choosing position 2 of the type chooser enables saving. It stores type 3, and the row
		// shows treat_types[2], so the stored type is the position plus one.
		pick(detail, 2);
		assertTrue(detail.findViewById(R.id.tv_right_view).isEnabled());
		Device.tableRow(detail, R.id.table_0, 1);
		// Picking a section before any hospital is refused with a toast. The hospital is therefore
		// chosen first.
		assertEquals("尚未选择医院", AppRun.toast());
		Device.tableRow(detail, R.id.table_0, 0);
		pick(detail, 0);
		Device.tableRow(detail, R.id.table_0, 1);
		// The section chooser has two levels, so pick taps position 0 on each and hands both
		// results back.
		pick(detail, 0, 0);
		Device.tableRow(detail, R.id.table_1, 1);
		// The time dialog is confirmed without turning any wheel, so the saved date is today in
		// yyyy-MM-dd, as the check below compares.
		Device.dialog(detail, "ChooseTime").getDialog().findViewById(R.id.txt_do).performClick();
		Device.tableRow(detail, R.id.table_1, 2);
		Activity desc = AppRun.nextForResult(detail);
		AppRun.type(desc, R.id.edit_desc, "血糖控制欠佳");
		AppRun.click(desc, R.id.tv_right_view);
		AppRun.handBack(detail, desc);
		AppRun.click(detail, R.id.tv_right_view);
		AppRun.settle(detail::isFinishing);
		// The finished detail screen's result goes back to the case list, which then shows the new
		// row.
		AppRun.handBack(cases, detail);
		JSONObject saved = caseList(folderId).getJSONObject(0);
		assertEquals(3, saved.getInt("type"));
		assertEquals("北京市第一人民医院", saved.getString("hospital_name"));
		assertEquals("内分泌科", saved.getString("hospital_room_name"));
		assertEquals("血糖控制欠佳", saved.getString("details"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), saved.getString("date"));
		assertEquals(1, saved.getJSONArray("pic_url").length());
		ListView list = cases.findViewById(R.id.listview);
		AppRun.settle(() -> rows(list) == 1);
		String typeName = main.getResources().getStringArray(R.array.treat_types)[2];
		assertTrue(text(list).contains(typeName) && text(list).contains("血糖控制欠佳"));

		// edit the diagnosis; leaving saves it, the photo stays
		list.performItemClick(null, 1, 0);
		detail = AppRun.nextForResult(cases);
		Device.tableRow(detail, R.id.table_1, 2);
		desc = AppRun.nextForResult(detail);
		// An empty diagnosis is refused with a toast, and the screen stays open for the second
		// attempt.
		AppRun.type(desc, R.id.edit_desc, "");
		AppRun.click(desc, R.id.tv_right_view);
		assertEquals("请输入诊断结果", AppRun.toast());
		AppRun.type(desc, R.id.edit_desc, "胰岛素治疗");
		AppRun.click(desc, R.id.tv_right_view);
		AppRun.handBack(detail, desc);
		detail.onBackPressed();
		// detail is reassigned later, so the lambda needs this effectively final copy. The same
		// holds for deleted below.
		Activity edited = detail;
		AppRun.settle(edited::isFinishing);
		AppRun.handBack(cases, detail);
		AppRun.settle(() -> text(list).contains("胰岛素治疗"));
		// Leaving by the back button saved the new text, and the single photo is still attached.
		saved = caseList(folderId).getJSONObject(0);
		assertEquals("胰岛素治疗", saved.getString("details"));
		assertEquals(1, saved.getJSONArray("pic_url").length());

		// delete it: the list is empty again
		list.performItemClick(null, 1, 0);
		detail = AppRun.nextForResult(cases);
		AppRun.click(detail, R.id.btn_del);
		Device.dialog(detail, "DeleteDialog").getDialog().findViewById(R.id.txt_do).performClick();
		Activity deleted = detail;
		AppRun.settle(deleted::isFinishing);
		AppRun.handBack(cases, detail);
		assertEquals(0, caseList(folderId).length());
		AppRun.settle(() -> emptyText(cases.getWindow().getDecorView()).equals("未找到病历记录!"));
		// rebuilt from its saved state (as after a rotation), the screen holds one list
		assertEquals(1, Device.fragments(AppRun.rebuilt(cases), CaseListFrag.class));
	}

	@Test
	public void friendsCasesAreShownAndImportedOnce() throws Exception {
		// The friend is a patient who owns a folder holding one case. The friend request is sent
		// by the patient and agreed by the new doctor, which makes the patient's cases reachable
		// from the contact list.
		String friend = Users.addPatient(AppRun.newPhone(), SecUtil.md5("patient1"), "钱阿姨").id;
		String folder = AppRun.post("doctor_user/add_folder", "user_id", friend, "name", "钱七").getString("id");
		AppRun.post("doctor_user/doctor_case", "user_id", friend, "folder_id", folder, "type", "3", "hospital_id", "2",
				"hospital_room_id", "0", "details", "足部溃疡");
		String myPhone = AppRun.newPhone();
		String me = AppRun.register(myPhone, "secret1");
		AppRun.post("friend/add", "user_id", friend, "friend_id", me);
		AppRun.post("friend/agree", "user_id", me, "friend_id", friend);
		FragmentActivity main = (FragmentActivity) LoginTest.logIn(LoginTest.loginScreen(), myPhone, "secret1");

		Activity cases = friendCases(main, friend);
		ListView list = cases.findViewById(R.id.listview);
		AppRun.settle(() -> rows(list) == 1);
		// A friend's case list offers no add button, and its detail screen is the read-only
		// CaseTqDetailActivity, which has no delete button.
		assertFalse(cases.findViewById(R.id.layout_add).isShown());
		list.performItemClick(null, 1, 0);
		Activity detail = AppRun.next(cases);
		assertEquals(CaseTqDetailActivity.class, detail.getClass());
		assertTrue(Device.text(detail.findViewById(R.id.table_0)).contains("北京市中医医院"));
		assertTrue(Device.text(detail.findViewById(R.id.table_1)).contains("足部溃疡"));
		assertFalse(detail.findViewById(R.id.btn_del).isShown());

		// import: a folder named after the friend, holding the case, shows in the case folder
		AppRun.click(main, R.id.btn_dossier);
		ListView patients = fragment(main, CaseFolderFrag.class).getView().findViewById(R.id.listview);
		AppRun.click(cases, R.id.tv_right_view);
		AppRun.settle(cases::isFinishing);
		JSONObject imported = folders(main).getJSONObject(0);
		assertTrue(imported.getBoolean("import"));
		// The imported folder carries the friend's own name, not the name of the friend's folder,
		// and it is flagged with import.
		assertEquals("钱阿姨", imported.getString("name"));
		assertEquals("足部溃疡", caseList(imported.getString("id")).getJSONObject(0).getString("details"));
		AppRun.settle(() -> rows(patients) == 1 && text(patients).contains("钱阿姨"));

		// nothing new to import: the server's message, and the screen closes
		Activity again = friendCases(main, friend);
		AppRun.click(again, R.id.tv_right_view);
		AppRun.settle(again::isFinishing);
		assertEquals("没有可导入的新病历", AppRun.toast());
		assertEquals(1, folders(main).length());
	}

	/* ---------- helpers ---------- */

	@SuppressWarnings("unchecked")
	private static List<EMConnectionListener> connectionListeners() throws ReflectiveOperationException {
		// EMChatManager keeps its listeners in a private field, so the field is made accessible
		// and read from the singleton instance.
		Field f = EMChatManager.class.getDeclaredField("connectionListeners");
		f.setAccessible(true);
		return (List<EMConnectionListener>) f.get(EMChatManager.getInstance());
	}

	private static boolean shown(FragmentActivity a, Class<?> cls) {
		Fragment f = fragment(a, cls);
		// A fragment counts as shown only when it is found, added and not hidden. The main screen
		// hides the inactive tabs rather than removing them.
		return f != null && f.isAdded() && !f.isHidden();
	}

	private static Fragment fragment(FragmentActivity a, Class<?> cls) {
		// Returns the first fragment of the given class, or null when the activity has none.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f))
				return f;
		return null;
	}

	/** The text of the list's empty layer, or "" while it is hidden. */
	private static String emptyText(View root) {
		// isShown is true only when the layer and all its ancestors are visible. A layer inside a
		// hidden screen therefore also yields "".
		View layer = root.findViewById(R.id.error_layout);
		return layer.isShown() ? ((TextView) layer.findViewById(R.id.tv_error_layout)).getText().toString() : "";
	}

	/** Data rows shown (the header row and the footer left out). */
	private static int rows(ListView list) {
		// The list is hidden while the empty layer shows, and an adapter may still hold stale data
		// then. That case is counted as 0 rows.
		if (!list.isShown())
			return 0;
		return Device.adapter(list).getDataSize();
	}

	/** What the list draws: the text of its rows as laid out. */
	private static String text(ListView list) {
		// A ListView creates its row views only during layout, so the list is measured and laid
		// out at a fixed 480 by 4000 pixels before its text is read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return Device.text(list);
	}

	/** Opens a picker row, turns the wheel by rows (negative: back), then taps OK. */
	private static void choose(Activity a, int tableId, int index, String tag, int rows) throws Exception {
		Device.tableRow(a, tableId, index);
		Dialog d = Device.dialog(a, tag).getDialog();
		scroll(d.findViewById(R.id.picker_data), rows);
		d.findViewById(R.id.txt_do).performClick();
		// Settling after OK lets the screen apply the choice before the next row is opened.
		AppRun.settle();
	}

	/** Drags the picker by that many rows (up for a positive count, to later entries). */
	private static void scroll(ScrollerNumberPicker picker, int rows) throws Exception {
		Field unit = ScrollerNumberPicker.class.getDeclaredField("mUnitHeight");
		unit.setAccessible(true);
		// The wheel's private row height turns rows into pixels. For example, rows = 2 with a 40
		// px unit gives dy = -80, and the finger moves from y 300 to y 220. The move and up events
		// are stamped 2 and 4 seconds after the down event.
		float dy = -rows * unit.getFloat(picker);
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
	}

	/** Types into the case folder's search box and lets the typing pause pass. */
	private static void search(FragmentActivity main, String text) {
		AppRun.type(main, R.id.et_search, text);
		// The main looper's clock is advanced by 600 ms. Any search the box has posted with a
		// delay up to that runs before the settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AppRun.settle();
	}

	/** The friend's cases, from the friend tab's contact list and the friend's page. */
	private static Activity friendCases(FragmentActivity main, String friend) {
		AppRun.click(main, R.id.btn_friend);
		AppRun.click(main, R.id.btn_contact_list);
		Activity contacts = AppRun.next(main);
		AppRun.settle();
		ListView list = (ListView) contacts.findViewById(R.id.list_contact);
		AppRun.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		int at = -1;
		// The position of the last FriendInfo whose username matches is kept. Adapter items of
		// other types are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof FriendInfo
					&& friend.equals(((FriendInfo) item).getUsername()))
				at = i;
		}
		// The row is built straight from the adapter, and the click goes to its item_child view,
		// so the list need not have laid that row out.
		list.getAdapter().getView(at, null, list).findViewById(R.id.item_child).performClick();
		Activity page = AppRun.next(contacts);
		AppRun.settle();
		assertTrue(page.findViewById(R.id.table_1).isShown());
		Device.tableRow(page, R.id.table_1, 0);
		Activity cases = AppRun.next(page);
		assertEquals(PatientCaseActivity.class, cases.getClass());
		return cases;
	}

	/** In the chooser a started for a result, taps the row at each level, then hands the choice back. */
	private static void pick(Activity a, int... positions) {
		List<Activity> levels = new ArrayList<>();
		levels.add(a);
		for (int pos : positions) {
			// Each chooser is started for a result by the screen before it, and it is reached from
			// the last entry of levels. It waits until its list has more items than the requested
			// position.
			Activity level = AppRun.nextForResult(levels.get(levels.size() - 1));
			levels.add(level);
			ListView list = level.findViewById(R.id.choose_list);
			AppRun.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
			AppRun.settle();
		}
		// each level's result goes back to the one that opened it, deepest first
		for (int i = levels.size() - 1; i > 0; i--)
			AppRun.handBack(levels.get(i - 1), levels.get(i));
	}

	private static JSONArray caseList(String folderId) throws JSONException {
		// Only the first page of the folder's cases is read, from the array under "re".
		return AppRun.post("doctor_user/one_user_case", "user_id", UserLogic.getUserId(), "folder_id", folderId, "page", "1")
				.getJSONArray("re");
	}

	private static JSONArray folders(Activity main) throws JSONException {
		// Reads the first page of the logged-in doctor's folders, which the server lists newest
		// first.
		return AppRun.post("doctor_user/folder", "user_id", UserLogic.getUserId(), "page", "1").getJSONArray("re");
	}
}
