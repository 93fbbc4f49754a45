package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelsalio.tq.doctor.Device.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.activity.ChatActivity;
import com.easemob.activity.ChatSetActivity;
import com.easemob.activity.ContactListActivity;
import com.easemob.activity.FriendSearchActivity;
import com.easemob.activity.GroupPickContactsActivity;
import com.easemob.activity.GroupSimpleDetailActivity;
import com.easemob.activity.GroupsActivity;
import com.easemob.activity.NewFriendsMsgActivity;
import com.easemob.activity.NewGroupActivity;
import com.easemob.activity.PhoneListActivity;
import com.easemob.activity.UserInfoDetailActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.data.InviteMessage;
import com.pelsalio.tq.doctor.db.InviteMessgeDao;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.activity.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Predicate;

import eu.livotov.zxscan.util.ZXEnCoder;
import stubserver.CommunityApi;

/** Friends, their requests, phone contacts, chat and groups, as doctors use them. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/** A doctor registered on the server: {phone, user id}. */
	static String[] doctor() {
		// Each account comes from AppRun.newPhone. Index 0 is the phone and index 1 is the id
		// returned by register, which the server calls take as user_id and friend_id.
		String phone = AppRun.newPhone();
		return new String[] { phone, AppRun.register(phone, "secret1") };
	}

	static String name(String[] doctor) {
		// The display name the screens should show is a fixed first character plus the phone from
		// index 7 on, so an 11-character phone gives the character plus its last four digits. The
		// contact search types "l" plus the same digits, so that character is expected to index
		// under l.
		return "李" + doctor[0].substring(7);
	}

	/** Logs out whoever is signed in and logs the doctor in from the launcher: the main screen. */
	static Activity logIn(String[] doctor) {
		// Several doctors log in one after another within one test, so whoever is signed in goes
		// first. Resetting toasts stops an old toast from ending the toast-or-finish wait in
		// LoginTest.logIn too early.
		AppContext.getInstance().logout(null);
		ShadowToast.reset();
		// Uses the password that every doctor() account is registered with.
		Activity main = LoginTest.logIn(LoginTest.loginScreen(), doctor[0], "secret1");
		assertEquals(MainActivity.class, main.getClass());
		// Lets queued work on the main screen run before the caller reads it.
		AppRun.settle();
		return main;
	}

	/** asker asks on the server and the other agrees there. */
	static void befriend(String[] asker, String[] other) {
		// Both steps go straight to the server with no screen involved, so the friendship exists
		// before either doctor logs in. The roles swap for agree: other agrees to asker.
		AppRun.post("friend/add", "user_id", asker[1], "friend_id", other[1]);
		AppRun.post("friend/agree", "user_id", other[1], "friend_id", asker[1]);
	}

	static String serverFriends(String[] doctor) {
		// Returns the raw list field of the friend/list answer as a string. The tests search it
		// with contains, or compare it to [] for no friends.
		return AppRun.post("friend/list", "user_id", doctor[1]).optString("list");
	}

	/** The friends tab, then its way to the contact list. */
	static Activity contacts(Activity main) {
		// The contact-list entry lives on the friends tab, so the tab is clicked first.
		AppRun.click(main, R.id.btn_friend);
		AppRun.click(main, R.id.btn_contact_list);
		return opened(main, ContactListActivity.class);
	}

	static Activity opened(Activity from, Class<?> expected) {
		// The null guard turns a screen that never opened into a failed comparison of the class
		// with null, not a NullPointerException.
		Activity next = AppRun.next(from);
		assertEquals(expected, next == null ? null : next.getClass());
		return next;
	}

	/** The list's row at position, laid out as on screen. */
	static View row(ListView list, int position) {
		// A list that has not been laid out reports zero size and has no children. A width or
		// height of zero therefore falls back to 480 wide or 800 high.
		int w = list.getWidth() > 0 ? list.getWidth() : 480, h = list.getHeight() > 0 ? list.getHeight() : 800;
		// Measuring and laying out with exact specs makes the ListView create its row views now.
		// Without this, getChildAt gives null for rows that have not been drawn.
		list.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getLeft() + w, list.getTop() + h);
		// Children are counted from the first visible row. Position 5 with first visible 3 is
		// child 2, and a position outside the visible rows gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static View row(Activity activity, int list, int position) {
		return row((ListView) activity.findViewById(list), position);
	}

	static int count(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// A list without an adapter counts as zero rows, so settle conditions such as count == 1
		// can be polled before the data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The first shown view under root that matches (a button or label without an id). */
	static View find(View root, Predicate<View> matches) {
		// Only shown views match, so a hidden view with the same text is passed over. The search
		// is depth first in child order, so the earliest match in the tree wins.
		if (matches.test(root) && root.isShown())
			return root;
		// The loop condition also does the ViewGroup check, so a leaf view runs no iterations.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), matches);
			if (found != null)
				return found;
		}
		return null;
	}

	static View withText(Activity activity, String text) {
		// The whole text must equal the label; containing it is not enough. If the same text is
		// shown earlier in the tree, that view is found instead.
		return find(activity.getWindow().getDecorView(),
				v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** "更多" on the contact list, then the menu entry at position. */
	static void menu(Activity contacts, int position) {
		// The menu is a PopupWindow, not an activity, so it is reached as the latest popup on the
		// application's shadow.
		AppRun.tap(withText(contacts, "更多"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.left_menus);
		// The row is laid out first so performItemClick gets a real view. The position is also
		// passed as the row id.
		items.performItemClick(row(items, position), position, position);
		AppRun.settle();
	}

	/** From the contact list (friends in registration order) to a friend's profile. */
	static Activity profile(Activity contacts, int position, String[] friend) {
		// Rows follow registration order, so the name check catches the wrong friend before the
		// tap.
		View row = row(contacts, R.id.list_contact, position);
		assertEquals(name(friend), text(row, R.id.txt_friend_member));
		// The tap goes to the row's item_child view, which is what opens the profile.
		AppRun.tap(row.findViewById(R.id.item_child));
		return opened(contacts, UserInfoDetailActivity.class);
	}

	@Test
	public void contactsListFriendsRefreshOnPullAndOpenProfile() {
		String[] a = doctor(), b = doctor(), c = doctor();
		befriend(a, b);
		Activity contacts = contacts(logIn(a));
		// The list fills asynchronously after the screen opens, so the test waits for one row
		// before reading it.
		AppRun.settle(() -> count(contacts, R.id.list_contact) == 1);
		assertEquals(name(b), text(row(contacts, R.id.list_contact, 0), R.id.txt_friend_member));

		// c asks (the request shows on the header) and a agrees elsewhere: the pull brings c in
		AppRun.post("friend/add", "user_id", c[1], "friend_id", a[1]);
		// Waits for the header count to read 1 before agreeing. This proves the incoming request
		// reached the open screen.
		AppRun.settle(() -> "1".equals(text(contacts, R.id.tv_request_num)));
		AppRun.post("friend/agree", "user_id", a[1], "friend_id", c[1]);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) contacts.findViewById(R.id.contact_swipe_layout);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		AppRun.settle(() -> count(contacts, R.id.list_contact) == 2);

		// the search box matches the first letters of the names
		AppRun.type(contacts, R.id.query, "l" + c[0].substring(7));
		assertEquals(1, count(contacts, R.id.list_contact));
		Activity profile = profile(contacts, 0, c);
		assertTrue(withText(profile, name(c)) != null);
		// For an existing friend, the profile offers sending a message and hides the add button.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_send_msg).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.btn_friend_add).getVisibility());
	}

	@Test
	public void friendRequestReachesTheOtherDoctorWhoAcceptsIt() {
		String[] a = doctor(), b = doctor();
		Activity contacts = contacts(logIn(a));
		// Menu entry 1 is the one that opens FriendSearchActivity.
		menu(contacts, 1);
		Activity search = opened(contacts, FriendSearchActivity.class);
		AppRun.type(search, R.id.edit_search, b[0]);
		AppRun.click(search, R.id.tv_search);
		AppRun.settle(() -> count(search, R.id.list_search) == 1);
		View found = row(search, R.id.list_search, 0);
		assertEquals(name(b), text(found, R.id.friend_asked_nickname));
		AppRun.tap(found.findViewById(R.id.friend_asked_btn));
		// After the tap, the row's status text turns to the pending label. The row is fetched
		// again inside the wait because the list may rebuild its views.
		AppRun.settle(() -> "待验证".equals(text(row(search, R.id.list_search, 0), R.id.friend_asked_txt)));
		assertEquals("发送成功", AppRun.toast());

		// b logs in: the request is on the main screen's badge and among the new friends
		Activity mainB = logIn(b);
		// b's main screen gets the request some time after login, so the test waits for tab_mes to
		// become visible rather than checking once.
		AppRun.settle(() -> mainB.findViewById(R.id.tab_mes).getVisibility() == View.VISIBLE);
		Activity contactsB = contacts(mainB);
		assertEquals("1", text(contactsB, R.id.tv_request_num));
		AppRun.click(contactsB, R.id.lin_friend_request);
		Activity requests = opened(contactsB, NewFriendsMsgActivity.class);
		View request = row(requests, R.id.list, 0);
		assertEquals(name(a), text(request, R.id.friend_asked_nickname));
		Button agree = (Button) request.findViewById(R.id.friend_asked_btn);
		// agreed with the server out of reach: the request stays to be agreed, and is agreed again
		String host = System.getProperty("tq.host");
		System.setProperty("tq.host", "http://127.0.0.1:9/index.php/");
		// Reset so the wait sees the new no_net toast, not the earlier send-success toast.
		ShadowToast.reset();
		AppRun.tap(agree);
		AppRun.settle(() -> requests.getString(R.string.no_net).equals(AppRun.toast()));
		// Restored right after the failure so the second tap reaches the server again.
		System.setProperty("tq.host", host);
		// A failed agree must leave the button enabled and the stored invite at BEAPPLYED, so it
		// can be tried again.
		assertTrue(agree.isEnabled());
		// Index 0 of b's stored messages is this invite, since b received only one.
		assertEquals(InviteMessage.InviteMesageStatus.BEAPPLYED, InviteMessgeDao.getInstance().getMessagesList().get(0).getStatus());
		AppRun.tap(agree);
		// Success disables the button and relabels it. The stored status then becomes AGREED and
		// the server lists a among b's friends.
		AppRun.settle(() -> !agree.isEnabled() && "已同意".equals(agree.getText().toString()));
		assertEquals(InviteMessage.InviteMesageStatus.AGREED, InviteMessgeDao.getInstance().getMessagesList().get(0).getStatus());
		assertTrue(serverFriends(b).contains(a[1]));
		// b's open contact list picks up a without a manual pull.
		AppRun.settle(() -> count(contactsB, R.id.list_contact) == 1);
		assertEquals(name(a), text(row(contactsB, R.id.list_contact, 0), R.id.txt_friend_member));

		// Logging a back in checks that the friendship shows from both sides.
		Activity contactsA = contacts(logIn(a));
		AppRun.settle(() -> count(contactsA, R.id.list_contact) == 1);
		assertEquals(name(b), text(row(contactsA, R.id.list_contact, 0), R.id.txt_friend_member));
	}

	@Test
	public void removeFriendFromProfileAndFromChatSettings() {
		String[] a = doctor(), b = doctor(), c = doctor();
		befriend(a, b);
		befriend(a, c);
		Activity contacts = contacts(logIn(a));
		// b was befriended first, so b is row 0; once b is deleted, c moves up to row 0.
		AppRun.settle(() -> count(contacts, R.id.list_contact) == 2);

		Activity profile = profile(contacts, 0, b);
		// The right view in the profile's nav bar deletes the friend. The profile finishes once
		// that completes.
		AppRun.tap(profile.findViewById(R.id.back_nav_bar).findViewById(R.id.tv_right_view));
		AppRun.settle(profile::isFinishing);
		assertEquals("删除成功", AppRun.toast());
		// The contact list, still open, drops b without a manual refresh.
		AppRun.settle(() -> count(contacts, R.id.list_contact) == 1);

		Activity profileC = profile(contacts, 0, c);
		AppRun.click(profileC, R.id.btn_send_msg);
		Activity chat = opened(profileC, ChatActivity.class);
		// The chat's right view opens its settings for a result, so nextForResult is used, not
		// next.
		AppRun.click(chat, R.id.tv_right_view);
		Activity settings = AppRun.nextForResult(chat);
		assertEquals(ChatSetActivity.class, settings.getClass());
		assertTrue(withText(settings, name(c)) != null && withText(settings, "屏蔽消息") != null);
		// The first child of table_top opens a detail screen for a result.
		AppRun.tap(((ViewGroup) settings.findViewById(R.id.table_top)).getChildAt(0));
		Activity detail = AppRun.nextForResult(settings);
		// Deleting from that detail screen finishes it, the same way as from the profile.
		AppRun.tap(detail.findViewById(R.id.back_nav_bar).findViewById(R.id.tv_right_view));
		AppRun.settle(detail::isFinishing);
		// Results are handed back innermost first: detail to settings, then settings to chat. The
		// chat finishes after receiving its result.
		AppRun.handBack(settings, detail);
		AppRun.handBack(chat, settings);
		assertTrue(chat.isFinishing());

		AppRun.settle(() -> count(contacts, R.id.list_contact) == 0);
		// Both server lists are empty, so deleting from either screen removes the friendship for
		// both doctors.
		assertEquals("[]", serverFriends(a));
		assertEquals("[]", serverFriends(c));
	}

	@Test
	public void reportFriendFromChatSettings() {
		String[] a = doctor(), b = doctor();
		befriend(a, b);
		Activity contacts = contacts(logIn(a));
		AppRun.settle(() -> count(contacts, R.id.list_contact) == 1);
		Activity profile = profile(contacts, 0, b);
		AppRun.click(profile, R.id.btn_send_msg);
		Activity chat = opened(profile, ChatActivity.class);
		AppRun.click(chat, R.id.tv_right_view);
		Activity settings = AppRun.nextForResult(chat);
		// The first child of table_bottom opens the report screen with a plain start, not for a
		// result.
		AppRun.tap(((ViewGroup) settings.findViewById(R.id.table_bottom)).getChildAt(0));
		Activity report = AppRun.next(settings);
		// Ticks one report reason, then submits with the right nav view.
		AppRun.tap(report.findViewById(R.id.jubao_cb_yaoyan));
		AppRun.click(report, R.id.tv_right_view);
		AppRun.settle(report::isFinishing);
		assertEquals("举报成功", AppRun.toast());
		Map<String, Object> last = CommunityApi.reports().get(CommunityApi.reports().size() - 1);
		// The report must name b's id as table_id with message_type 2. Joining them into one
		// string checks both in one assertion.
		assertEquals(b[1] + " 2", last.get("table_id") + " " + last.get("message_type"));
	}

	/** The device's phone contacts, answered from a table as the contacts provider does. */
	public static class PhoneProvider extends ContentProvider {
		/**
		 * create(null) makes an in-memory database with no file, so each provider instance starts
		 * empty.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Columns are named like the Phone data columns: display_name, data1 holding the
			// number, sort_key, contact_id, photo_id and lookup.
			db.execSQL("CREATE TABLE phone (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, sort_key TEXT,"
					+ " contact_id INTEGER, photo_id INTEGER, lookup TEXT)");
			return true;
		}

		@Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Every URI reads the same table. Selection, arguments and order pass straight to
			// SQLite, so any sort the caller asks for is done by the database.
			return db.query("phone", columns, selection, args, null, null, order);
		}

		@Override public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI with the new row id appended.
			return ContentUris.withAppendedId(uri, db.insert("phone", null, values));
		}

		@Override public String getType(Uri uri) { return null; }

		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }

		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static void addPhoneContact(String name, String sortKey, String number) {
		// Goes through the content resolver, so the row lands in PhoneProvider once that provider
		// is registered for the contacts authority.
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.SORT_KEY_PRIMARY, sortKey);
		values.put(Phone.NUMBER, number);
		values.put(Phone.PHOTO_ID, 0);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	@Test
	public void phoneContactsSortedByInitialAndSearched() {
		// PhoneProvider must be registered under the contacts authority before any insert or
		// query. Phone.CONTENT_URI and the app's contact reads then reach it.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		String[] a = doctor(), b = doctor();
		befriend(a, b);
		addPhoneContact("赵六", "zhao liu", "13911110000");
		// This contact has b's phone, so the list should mark it as already added.
		addPhoneContact("王五", "wang wu", b[0]);
		addPhoneContact("陈七", "chen qi", "13911112222");
		Activity contacts = contacts(logIn(a));
		AppRun.click(contacts, R.id.lin_friend_invite);
		Activity phones = opened(contacts, PhoneListActivity.class);
		// Rows are ordered by sort key: "chen qi", then "wang wu", then "zhao liu".
		AppRun.settle(() -> count(phones, R.id.list_phone) == 3);
		ListView list = (ListView) phones.findViewById(R.id.list_phone);
		assertEquals("陈七", text(row(list, 0), R.id.friend_asked_nickname));
		assertEquals("王五", text(row(list, 1), R.id.friend_asked_nickname));
		assertEquals("已添加", text(row(list, 1), R.id.friend_asked_txt));
		// A contact who is already a friend shows the added label and no button.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.friend_asked_btn).getVisibility());

		// "zl" matches the initials of the sort key "zhao liu", leaving one row.
		AppRun.type(phones, R.id.query, "zl");
		assertEquals(1, count(phones, R.id.list_phone));
		assertEquals("赵六", text(row(list, 0), R.id.friend_asked_nickname));
		// For a contact who is not yet a friend, the button's tap only shows a toast.
		AppRun.tap(row(list, 0).findViewById(R.id.friend_asked_btn));
		assertEquals("暂无邀请好友功能", AppRun.toast());
	}

	@Test
	public void chatWithFriendShowsInFriendsTabOfBoth() {
		String[] a = doctor(), b = doctor();
		// Here b asks and a agrees, the reverse of the other tests; the friendship ends up the
		// same.
		befriend(b, a);
		Activity main = logIn(a);
		Activity contacts = contacts(main);
		AppRun.settle(() -> count(contacts, R.id.list_contact) == 1);
		Activity profile = profile(contacts, 0, b);
		AppRun.click(profile, R.id.btn_send_msg);
		Activity chat = opened(profile, ChatActivity.class);
		// The chat title is the friend's display name.
		assertEquals(name(b), text(chat, R.id.tv_title));
		AppRun.type(chat, R.id.et_sendmessage, "您好, 明天会诊");
		AppRun.click(chat, R.id.btn_send);
		// The sent text shows at once as the list's first row. The conversation keyed by b's id
		// counts one message.
		assertEquals("您好, 明天会诊", text(row(chat, R.id.list, 0), R.id.tv_chatcontent));
		assertEquals(1, EMChatManager.getInstance().getConversation(b[1]).getMsgCount());

		// Logging in as b switches the chat session to b.
		Activity mainB = logIn(b);
		AppRun.click(mainB, R.id.btn_friend);
		assertEquals(View.VISIBLE, mainB.findViewById(R.id.tab_mes).getVisibility());
		View conversation = row(mainB, R.id.list_history, 0);
		assertEquals(name(a), text(conversation, R.id.name));
		assertEquals("您好, 明天会诊", text(conversation, R.id.message));
		// The conversation row shows a's name, the last text and one unread message.
		assertEquals("1", text(conversation, R.id.unread_msg_number));
		((ListView) mainB.findViewById(R.id.list_history)).performItemClick(conversation, 0, 0);
		Activity chatB = opened(mainB, ChatActivity.class);
		assertEquals("您好, 明天会诊", text(row(chatB, R.id.list, 0), R.id.tv_chatcontent));
		// Opening the conversation reads it, which brings the unread count across all
		// conversations to zero.
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	@Test
	public void groupFromChosenFriendsIsListedShownAndChatted() throws InterruptedException {
		String[] a = doctor(), b = doctor(), c = doctor();
		befriend(a, b);
		befriend(a, c);
		Activity contacts = contacts(logIn(a));
		menu(contacts, 0);
		Activity newGroup = opened(contacts, NewGroupActivity.class);
		// Saving with no group name is refused before anything else happens.
		AppRun.tap(withText(newGroup, "保存"));
		assertEquals("群组名称不能为空", AppRun.toast());
		AppRun.type(newGroup, R.id.edit_group_name, "内分泌会诊群");
		AppRun.type(newGroup, R.id.edit_group_introduction, "疑难病例讨论");
		AppRun.tap(withText(newGroup, "保存"));
		// A valid save opens the friend picker for a result.
		Activity pick = AppRun.nextForResult(newGroup);
		assertEquals(GroupPickContactsActivity.class, pick.getClass());
		AppRun.settle(() -> count(pick, R.id.list_contact) == 2);
		for (int i = 0; i < 2; i++)
			AppRun.tap(row(pick, R.id.list_contact, i).findViewById(R.id.check_member));
		AppRun.tap(withText(pick, "保存"));
		// The picker's result goes back to the new-group screen, which then creates the group and
		// finishes.
		AppRun.handBack(newGroup, pick);
		AppRun.settle(newGroup::isFinishing);
		assertEquals("创建群聊成功", AppRun.toast());
		// After creation, a chat opens for the group, titled with the group's name.
		Activity chat = opened(newGroup, ChatActivity.class);
		assertEquals("内分泌会诊群", text(chat, R.id.tv_title));
		EMGroup group = EMGroupManager.getInstance().getAllGroups().get(0);
		// The group is a's only group. Its members are a plus the two picked friends, compared as
		// sets so order does not matter.
		assertEquals(new HashSet<>(Arrays.asList(a[1], b[1], c[1])), new HashSet<>(group.getMembers()));
		AppRun.type(chat, R.id.et_sendmessage, "各位好");
		AppRun.click(chat, R.id.btn_send);
		assertEquals("各位好", text(row(chat, R.id.list, 0), R.id.tv_chatcontent));

		AppRun.click(contacts, R.id.lin_friend_group);
		Activity groups = opened(contacts, GroupsActivity.class);
		assertEquals("内分泌会诊群", text(row(groups, R.id.list, 0), R.id.txt_friend_member));
		// a number no group has: the detail says so, and so does asking to join
		Activity missing = groupDetail(groups, "9" + group.getGroupId());
		AppRun.settle(() -> "获取群聊信息失败".equals(AppRun.toast()));
		Thread.sleep(2100); // the same toast again within 2 s is not shown
		ShadowToast.reset();
		// The join button on the failed detail gives the same failure toast.
		AppRun.click(missing, R.id.btn_add_to_group);
		assertEquals("获取群聊信息失败", AppRun.toast());
		Activity detail = groupDetail(groups, group.getGroupId());
		// The admin line filling with a's name shows the detail has loaded.
		AppRun.settle(() -> name(a).equals(text(detail, R.id.tv_admin)));
		assertEquals("内分泌会诊群", text(detail, R.id.name));
		assertEquals("疑难病例讨论", text(detail, R.id.tv_introduction));
		AppRun.click(detail, R.id.btn_add_to_group);
		// Joining a group one already belongs to is refused with a toast.
		assertEquals("您已经在群组中了", AppRun.toast());
	}

	/** The group detail, opened by typing the group's number into the join dialog. */
	private static Activity groupDetail(Activity groups, String number) {
		// layout_search opens an AlertDialog, not an activity, so it is taken as the latest
		// dialog.
		AppRun.click(groups, R.id.layout_search);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's text field has no id, so it is found as the first shown EditText.
		EditText groupId = (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
		groupId.setText(number);
		// The positive button submits the number and opens the detail screen.
		AppRun.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return opened(groups, GroupSimpleDetailActivity.class);
	}

	@Test
	public void searchRefusalsAndScannedCode() throws IOException {
		String[] a = doctor(), b = doctor();
		befriend(a, b);
		Activity contacts = contacts(logIn(a));
		menu(contacts, 1);
		Activity search = opened(contacts, FriendSearchActivity.class);
		// The search button starts disabled while the box is empty.
		assertTrue(!search.findViewById(R.id.tv_search).isEnabled());
		// Each pair is the typed text and the toast it must produce: blank text, text with an
		// emoji, and a number expected to match no user.
		for (String[] typed : new String[][] { { "  ", "搜索内容不能为空" }, { "😀1380", "搜索信息不能包含表情" },
				{ "19999999999", "未找到相关用户" } }) {
			// Reset for each case so each wait sees its own toast.
			ShadowToast.reset();
			AppRun.type(search, R.id.edit_search, typed[0]);
			AppRun.click(search, R.id.tv_search);
			AppRun.settle(() -> typed[1].equals(AppRun.toast()));
		}
		AppRun.type(search, R.id.edit_search, a[0]);
		AppRun.click(search, R.id.tv_search);
		AppRun.settle(() -> count(search, R.id.list_search) == 1);
		AppRun.tap(row(search, R.id.list_search, 0).findViewById(R.id.friend_asked_btn));
		// Searching one's own phone finds a row, but adding that row is refused.
		assertEquals("不能添加自己为好友", AppRun.toast());

		// the scanned QR code of a friend opens the search with its number
		menu(contacts, 2);
		// Menu entry 2 opens ScanActivity for a result.
		Activity scan = AppRun.nextForResult(contacts);
		assertEquals(ScanActivity.class, scan.getClass());
		AppRun.click(scan, R.id.btn_picture);
		// The picker intent is kept so that both answers below reply to the same request.
		Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
		// A blank 200 by 200 bitmap holds no code, so the scan reports none and stays open.
		Device.answerPicker(scan, pick, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		AppRun.settle(() -> "未识别到二维码".equals(AppRun.toast()));
		// b's mark_number from the server is encoded as a QR image. Reading it finishes the scan,
		// and the result handed back to the contact list opens the search for b.
		String markNumber = AppRun.post("doctor_user/doctor_info", "user_id", b[1]).optString("mark_number");
		Device.answerPicker(scan, pick, ZXEnCoder.generateQRCode(markNumber));
		AppRun.settle(scan::isFinishing);
		AppRun.handBack(contacts, scan);
		Activity found = opened(contacts, FriendSearchActivity.class);
		AppRun.settle(() -> count(found, R.id.list_search) == 1);
		assertEquals(name(b), text(row(found, R.id.list_search, 0), R.id.friend_asked_nickname));
		// b is already a's friend, so the found row shows the added label.
		assertEquals("已添加", text(row(found, R.id.list_search, 0), R.id.friend_asked_txt));
	}
}
