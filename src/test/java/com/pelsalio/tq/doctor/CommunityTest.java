/*
 * Runs the community tab's scenarios against the stub server with Robolectric. Each test seeds
 * posts, replies or user pictures through AppRun.post or the stub's Users, and logs in a new
 * doctor. It drives the screens and checks both the views and the server's stored records. Seeded
 * titles carry a suffix from System.nanoTime, so a test picks out its own posts among whatever
 * else the server holds. page and list locate a tab's fragment by its BUNDLE_POST_TYPE argument,
 * where -1 is the consultation tab. Detail screens are reached through openPost or tapRow, and
 * their bottom bar is read through bar.
 */
package com.pelsalio.tq.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelsalio.tq.doctor.Device.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.model.Consultation;
import com.pelsalio.tq.doctor.model.Post;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.ui.activity.MainActivity;
import com.pelsalio.tq.doctor.ui.activity.SimpleAty;
import com.pelsalio.tq.doctor.ui.activity.community.CommentReplyListAty;
import com.pelsalio.tq.doctor.ui.activity.community.ConsultationDetailAty;
import com.pelsalio.tq.doctor.ui.activity.community.PostDetailAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.CommunityMainFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.ConsultationListFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.PostListFrag;
import com.pelsalio.tq.doctor.ui.activity.fragment.WebFrag;
import com.pelsalio.tq.doctor.util.UserLogic;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import stubserver.CommunityApi;
import stubserver.Users;

/** The community tab: browse, read, write, reply, praise, collect, report, search. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/** A post by userId, through the server's own path; its title. */
	static String seedPost(String userId, int category, String title) {
		// The body is a JSON array holding one txt block whose text is built from the title. The
		// title is returned so idOf can find the post's id later.
		AppRun.post("community/add_post", "user_id", userId, "category_id", String.valueOf(category), "title", title,
				"content", "[{\"type\":\"txt\",\"content\":\"" + title + "的正文\"}]");
		return title;
	}

	static String otherDoctor() {
		// Registers a new phone number with a fixed password and returns the id that
		// AppRun.register gives back, which tests use as a user_id.
		return AppRun.register(AppRun.newPhone(), "secret1");
	}

	/** The tabs shown in the strip. */
	static ViewGroup tabs(Activity main) {
		// The strip's first child holds one view per tab. Index 0 is the consultation tab, and
		// index n is category n.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.pager_tabstrip)).getChildAt(0);
	}

	/** The page of the tab of that catalog (-1 consultations, else a category id), once it has a view. */
	static Fragment page(Activity main, int catalog) {
		// The pages are child fragments of CommunityMainFrag. Only one whose view already exists
		// is returned, so callers first settle until the tab has been shown.
		for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
			if (tab instanceof CommunityMainFrag)
				for (Fragment f : tab.getChildFragmentManager().getFragments())
					if (f.getView() != null && f.getArguments() != null && f.getArguments().getInt("BUNDLE_POST_TYPE") == catalog)
						return f;
		throw new AssertionError("no page for " + catalog);
	}

	static ListView list(Activity main, int catalog) {
		return (ListView) page(main, catalog).getView().findViewById(R.id.listview);
	}

	/** A view of the detail screen's bottom bar (rows of the list carry the same ids). */
	static View bar(Activity detail, int id) {
		return detail.findViewById(R.id.lin_bottom).findViewById(id);
	}

	static String barText(Activity detail, int id) {
		return ((TextView) bar(detail, id)).getText().toString();
	}

	/** Scrolls to the list's row at that position (header rows count) and taps it. */
	static void tapRow(ListView list, int position) {
		list.setSelection(position);
		// setSelection only asks for a scroll, so the wait continues until the target position is
		// among the laid-out children before the click is made.
		AppRun.settle(() -> list.getChildCount() > 0 && list.getFirstVisiblePosition() <= position
				&& position <= list.getLastVisiblePosition());
		shadowOf(list).performItemClick(position);
		AppRun.settle();
	}

	/** Opens the category tab and then the post titled so; the detail screen. */
	static Activity openPost(Activity main, int category, String title) {
		// The five tabs load asynchronously. The tab clicked is the child whose index equals the
		// category id, for example category 3 is child 3.
		AppRun.settle(() -> tabs(main).getChildCount() == 5);
		tabs(main).getChildAt(category).performClick();
		AppRun.settle();
		ListView posts = list(main, category);
		AppRun.settle(() -> adapter(posts).getDataSize() > 0);
		for (int i = 0; i < adapter(posts).getDataSize(); i++)
			if (title.equals(((Post) adapter(posts).getItem(i)).getTitle())) {
				tapRow(posts, i);
				Activity detail = AppRun.next(main);
				assertEquals(PostDetailAty.class, detail.getClass());
				AppRun.settle(() -> bar(detail, R.id.tv_reply).isShown());
				return detail;
			}
		throw new AssertionError("no post " + title);
	}

	static String idOf(String title, int category) {
		// Looks only at the first page of that category. If the title is not there, an
		// AssertionError is thrown.
		JSONArray re = AppRun.post("community/post", "category_id", String.valueOf(category), "page", "1").optJSONArray("re");
		for (int i = 0; i < re.length(); i++)
			if (title.equals(re.optJSONObject(i).optString("title")))
				return re.optJSONObject(i).optString("id");
		throw new AssertionError("not on the server: " + title);
	}

	@Test
	public void browseCategoriesAdsAndPagedLists() {
		String author = otherDoctor();
		String tag = "浏览" + System.nanoTime() % 100000;
		String pictured = otherDoctor();
		// An 8 by 8 PNG is stored on the server and set as one doctor's picture. Its post is
		// seeded before the other 12, so newest first it ends at position 12.
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, head);
		Users.byId(pictured).profile.put("picture", AppRun.server().store("head.png", head.toByteArray()));
		seedPost(pictured, 3, tag + "有头像");
		// Twelve posts seeded after it put 帖12 at data position 0 and 帖1 at position 11. That is
		// why a second page must load before position 11 is reached.
		for (int i = 1; i <= 12; i++)
			seedPost(author, 3, tag + "帖" + i);
		Activity main = LoginTest.newDoctor();
		AppRun.settle(() -> tabs(main).getChildCount() == 5);
		assertEquals("咨询", ((TextView) tabs(main).getChildAt(0).findViewById(R.id.tab_title)).getText());
		assertEquals("用药经验", ((TextView) tabs(main).getChildAt(3).findViewById(R.id.tab_title)).getText());

		// the ad banner: two ads from the server; a tap opens its page
		ViewPager ads = (ViewPager) main.findViewById(R.id.pager_ad);
		AppRun.settle(() -> ads.getAdapter() != null && ads.getChildCount() > 0);
		// Exactly two ads come from the stub server. Tapping the first opens SimpleAty hosting a
		// WebFrag with the ad's page address in its arguments.
		assertEquals(2, ads.getAdapter().getCount());
		ads.getChildAt(0).performClick();
		Activity web = AppRun.next(main);
		assertEquals(SimpleAty.class, web.getClass());
		Fragment page = ((SimpleAty) web).getSupportFragmentManager().getFragments().get(0);
		assertTrue(page instanceof WebFrag);
		assertEquals("http://www.community.example/activity/1.html", page.getArguments().getString(WebFrag.BUNDLE_KEY_URL));

		// the consultation tab first, then the category tab with its own posts, page after page
		ListView consultations = list(main, -1);
		AppRun.settle(() -> adapter(consultations).getDataSize() == 4);
		tabs(main).getChildAt(3).performClick();
		AppRun.settle();
		ListView posts = list(main, 3);
		AppRun.settle(() -> adapter(posts).getDataSize() >= 10);
		assertEquals(tag + "帖12", ((Post) adapter(posts).getItem(0)).getTitle());
		// Selecting the last row reaches the list's end, which loads the next page and raises the
		// data size from at least 10 to at least 12.
		posts.setSelection(adapter(posts).getCount() - 1);
		AppRun.settle(() -> adapter(posts).getDataSize() >= 12);
		assertEquals(tag + "帖1", ((Post) adapter(posts).getItem(11)).getTitle());

		// the row of the post by a doctor with an avatar, reused for one by a doctor without: the placeholder shows
		View row = adapter(posts).getView(12, null, posts);
		ImageView avatar = row.findViewById(R.id.iv_header);
		AppRun.settle(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// Row 12's view is passed back as the convertView for row 11, whose author has no picture.
		// The avatar must lose the bitmap rather than keep the one it showed before.
		adapter(posts).getView(11, row, posts);
		assertFalse(avatar.getDrawable() instanceof BitmapDrawable);

		// rebuilt from its saved state (as after a rotation), the main screen holds each tab once
		assertEquals(1, Device.fragments(AppRun.rebuilt(main), CommunityMainFrag.class));

		// opened again with the server out of reach: the ads come from the cache and still turn by themselves
		String host = System.getProperty("tq.host");
		// The host is swapped for a loopback address and restored in finally, so later tests still
		// reach the server. The current item reaching 1 shows the cached banner turning by itself.
		System.setProperty("tq.host", "http://127.0.0.1:9/index.php/");
		try {
			ViewPager cached = (ViewPager) AppRun.open(new Intent(main, MainActivity.class)).findViewById(R.id.pager_ad);
			AppRun.settle(() -> cached.getAdapter() != null && cached.getCurrentItem() == 1);
		} finally {
			System.setProperty("tq.host", host);
		}
	}

	@Test
	public void readPostPraiseCollectDeleteOwnReplyReportPost() {
		String author = otherDoctor();
		String title = seedPost(author, 4, "阅读" + System.nanoTime() % 100000);
		String postId = idOf(title, 4);
		Activity main = LoginTest.newDoctor();
		String me = UserLogic.getUserId();
		// The reply is written directly under the post, with reply_comment_id 0, by the logged-in
		// doctor. Its row therefore offers the delete option used below.
		AppRun.post("community/add_comment", "user_id", me, "post_id", postId, "reply_comment_id", "0", "content", "我的回复");

		Activity detail = openPost(main, 4, title);
		assertEquals(title, ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
		ListView replies = (ListView) detail.findViewById(R.id.listview);
		AppRun.settle(() -> adapter(replies).getDataSize() == 1);

		// praise, then collect and un-collect: the counts follow, and the server holds them
		AppRun.tap((View) bar(detail, R.id.btn_praise).getParent());
		AppRun.settle(() -> "1".equals(barText(detail, R.id.tv_praise_num)));
		AppRun.tap((View) bar(detail, R.id.btn_praise).getParent());
		assertEquals("您已经赞过了", AppRun.toast());
		AppRun.tap(bar(detail, R.id.rl_collect));
		AppRun.settle(() -> "1".equals(barText(detail, R.id.tv_collect_num)));
		// post_info reports the praise count as the string "1", and collection as 1 for this user
		// until the second collect tap clears it.
		JSONObject info = AppRun.post("community/post_info", "id", postId, "user_id", me);
		assertEquals("1", info.optString("praise_count"));
		assertEquals(1, info.optInt("collection"));
		AppRun.tap(bar(detail, R.id.rl_collect));
		AppRun.settle(() -> "0".equals(barText(detail, R.id.tv_collect_num)));
		assertEquals(0, AppRun.post("community/post_info", "id", postId, "user_id", me).optInt("collection"));

		// one's own reply offers delete: it goes from the screen and the server
		tapRow(replies, 1);
		Device.choose(detail, "删除");
		AppRun.settle(() -> adapter(replies).getDataSize() == 0);
		assertEquals(0, AppRun.post("community/comment", "post_id", postId).optJSONArray("re").length());

		// report another's post, with reasons and a note written on its own screen
		AppRun.tap(detail.findViewById(R.id.tv_jubao));
		Activity report = AppRun.next(detail);
		AppRun.tap(report.findViewById(R.id.jubao_cb_yaoyan));
		AppRun.tap(report.findViewById(R.id.jubao_cb_share));
		AppRun.tap(report.findViewById(R.id.jubao_rl_buchong));
		Activity note = AppRun.nextForResult(report);
		AppRun.type(note, R.id.et_intro, "标题党");
		AppRun.click(note, R.id.tv_right_view);
		assertTrue(note.isFinishing());
		AppRun.handBack(report, note);
		assertEquals("标题党", ((TextView) report.findViewById(R.id.jubao_tv_summary)).getText().toString());
		AppRun.click(report, R.id.tv_right_view);
		AppRun.settle(report::isFinishing);
		// The last report the stub recorded holds the post id and the two chosen reasons joined by
		// a vertical bar. It also holds the note written on its own screen.
		Map<String, Object> last = CommunityApi.reports().get(CommunityApi.reports().size() - 1);
		assertEquals(postId, last.get("table_id"));
		assertEquals(4, last.get("message_type"));
		assertEquals("2|4", last.get("type"));
		assertEquals("标题党", last.get("content"));
	}

	@Test
	public void readConsultationPraiseCollectAndCommentsOnAReply() {
		String other = otherDoctor();
		String head = "资讯回复" + System.nanoTime() % 100000;
		AppRun.post("community/add_consultation_comment", "user_id", other, "consultation_id", "3", "reply_comment_id", "0", "content", head);
		// The new thread head is taken as the last entry of consultation 3's threads. A second new
		// doctor then replies to it, so that reply sits inside the thread and is not a head of its
		// own.
		String headId = threads("3").optJSONObject(threads("3").length() - 1).optString("id");
		AppRun.post("community/add_consultation_comment", "user_id", otherDoctor(), "consultation_id", "3", "reply_comment_id", headId, "content", "串里的回复");
		Activity main = LoginTest.newDoctor();
		String me = UserLogic.getUserId();

		// the consultation tab comes first; its row opens the consultation with its replies
		AppRun.settle(() -> tabs(main).getChildCount() == 5);
		ListView list = list(main, -1);
		AppRun.settle(() -> adapter(list).getDataSize() == 4);
		// List position 1 opens consultation 3, and the reply count is compared with threads("3").
		// Later, position 3 opens consultation 1.
		tapRow(list, 1);
		Activity detail = AppRun.next(main);
		assertEquals(ConsultationDetailAty.class, detail.getClass());
		AppRun.settle(() -> bar(detail, R.id.tv_reply).isShown());
		assertEquals("如何指导患者做好饮食记录", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
		ListView replies = (ListView) detail.findViewById(R.id.listview);
		AppRun.settle(() -> adapter(replies).getDataSize() == threads("3").length());

		// The starting praise count is read from the bar rather than assumed, and only the
		// increase by one is checked.
		int praises = Integer.parseInt(barText(detail, R.id.tv_praise_num));
		AppRun.tap((View) bar(detail, R.id.btn_praise).getParent());
		AppRun.settle(() -> String.valueOf(praises + 1).equals(barText(detail, R.id.tv_praise_num)));
		AppRun.tap(bar(detail, R.id.rl_collect));
		AppRun.settle(() -> bar(detail, R.id.btn_collection).isSelected());
		JSONObject info = AppRun.post("community/consultation_info", "id", "3", "user_id", me);
		assertEquals(1, info.optInt("praise"));
		assertEquals(1, info.optInt("collection"));

		// a reply opens its comments; praising the reply counts on the server
		int row = 0;
		// The data index of the seeded head is found first. tapRow is then given that index plus
		// one to skip the header row.
		while (!head.equals(((Reply) adapter(replies).getItem(row)).getContent()))
			row++;
		tapRow(replies, row + 1);
		Activity comments = AppRun.next(detail);
		assertEquals(CommentReplyListAty.class, comments.getClass());
		assertEquals(head, ((TextView) comments.findViewById(R.id.tv_content)).getText().toString());
		ListView thread = (ListView) comments.findViewById(R.id.listview);
		AppRun.settle(() -> adapter(thread).getDataSize() == 1);
		assertEquals("串里的回复", ((Reply) adapter(thread).getItem(0)).getContent());
		AppRun.tap((View) bar(comments, R.id.btn_praise).getParent());
		AppRun.settle(() -> "1".equals(barText(comments, R.id.tv_praise_num)));
		// c_comment_c reports this user's praise on the head reply as 1.
		assertEquals(1, AppRun.post("community/c_comment_c", "comment_id", headId, "user_id", me).optInt("praise"));
	}

	/** The thread heads under a consultation, as the server lists them. */
	static JSONArray threads(String consultationId) {
		return AppRun.post("community/c_comment", "consultation_id", consultationId, "page", "1").optJSONArray("re");
	}

	@Before
	public void device() {
		Device.mediaStore();
	}

	@Test
	public void writePostWithPhotosRefusingEmptyTitleAndText() throws Exception {
		Activity main = LoginTest.newDoctor();
		AppRun.settle(() -> tabs(main).getChildCount() == 5);
		// The send button first opens a type screen with four options. Its second option, child
		// index 1, opens the compose screen for category 2, where idOf later finds the post.
		AppRun.click(main, R.id.btn_send_post);
		Activity types = AppRun.next(main);
		AppRun.settle(() -> ((ViewGroup) types.findViewById(R.id.rg_post_type)).getChildCount() == 4);
		AppRun.tap(((ViewGroup) types.findViewById(R.id.rg_post_type)).getChildAt(1));
		Activity send = AppRun.nextForResult(types);

		// Checks run in order: the title is refused first, then the body. The cover photo alone
		// does not count as body text.
		AppRun.click(send, R.id.tv_right_view);
		assertEquals("标题不能为空", AppRun.toast());
		String title = "新帖" + System.nanoTime() % 100000;
		AppRun.type(send, R.id.et_title, title);
		AppRun.click(send, R.id.btn_cover_add);
		Device.takePhoto(send);
		AppRun.click(send, R.id.tv_right_view);
		assertEquals("正文不能为空", AppRun.toast());
		AppRun.type(send, R.id.et_head, "正文第一段");
		AppRun.click(send, R.id.btn_add_iv);
		Device.takePhoto(send);
		AppRun.click(send, R.id.tv_right_view);
		AppRun.settle(send::isFinishing);
		assertEquals("发帖成功", AppRun.toast());
		// Handing the compose screen's result back closes the type screen as well.
		AppRun.handBack(types, send);
		assertTrue(types.isFinishing());

		// the server holds it in that category, with its cover and body picture; a pull shows it
		JSONObject info = AppRun.post("community/post_info", "id", idOf(title, 2));
		// The stored content is an HTML paragraph of the typed text followed by a paragraph
		// holding the uploaded picture. The content itself is the failure message.
		assertTrue(info.optString("content"), info.optString("content").matches("<p>正文第一段</p><p><img src=\"http.*\"/></p>"));
		((PostListFrag) page(main, 2)).onRefresh();
		ListView posts = list(main, 2);
		AppRun.settle(() -> adapter(posts).getDataSize() > 0 && title.equals(((Post) adapter(posts).getItem(0)).getTitle()));
	}

	@Test
	public void replyToPostToAReplyAndToConsultation() {
		String other = otherDoctor();
		String title = seedPost(other, 1, "回复" + System.nanoTime() % 100000);
		String postId = idOf(title, 1);
		AppRun.post("community/add_comment", "user_id", other, "post_id", postId, "reply_comment_id", "0", "content", "楼主补充");
		Activity main = LoginTest.newDoctor();
		Activity detail = openPost(main, 1, title);
		ListView replies = (ListView) detail.findViewById(R.id.listview);
		AppRun.settle(() -> adapter(replies).getDataSize() == 1);

		// to the post: an empty reply is refused, a written one stands under it
		AppRun.tap(bar(detail, R.id.tv_reply));
		// The empty text is sent first and refused, then the written reply is sent.
		reply(detail, "", "同意楼主");
		assertEquals("回复成功", AppRun.toast());
		AppRun.settle(() -> adapter(replies).getDataSize() == 2);
		// to a reply, through the row's dialog
		tapRow(replies, 1);
		Device.choose(detail, "回复");
		// The reply chosen from row 1's dialog is the third entry. On the server, its c_nickname
		// is the nickname of entry 0, the reply it answers.
		reply(detail, "谢谢补充");
		AppRun.settle(() -> adapter(replies).getDataSize() == 3);
		assertEquals("谢谢补充", ((Reply) adapter(replies).getItem(2)).getContent());
		JSONArray onServer = AppRun.post("community/comment", "post_id", postId).optJSONArray("re");
		assertEquals("同意楼主", onServer.optJSONObject(1).optString("content"));
		assertEquals(onServer.optJSONObject(0).optString("nickname"), onServer.optJSONObject(2).optString("c_nickname"));

		// to a consultation
		detail.onBackPressed();
		AppRun.settle(() -> tabs(main).getChildCount() == 5);
		ListView list = list(main, -1);
		AppRun.settle(() -> adapter(list).getDataSize() == 4);
		tapRow(list, 3);
		Activity consultation = AppRun.next(main);
		AppRun.settle(() -> bar(consultation, R.id.tv_reply).isShown());
		// The count of consultation 1's threads is taken before replying, and the new reply must
		// appear at index before.
		int before = threads("1").length();
		AppRun.tap(bar(consultation, R.id.tv_reply));
		reply(consultation, "很实用");
		ListView heads = (ListView) consultation.findViewById(R.id.listview);
		AppRun.settle(() -> adapter(heads).getDataSize() == before + 1);
		assertEquals("很实用", threads("1").optJSONObject(before).optString("content"));
	}

	/**
	 * On the reply screen the detail started for a result: writes and sends each text in turn (all
	 * but the last are refused), and hands the result back.
	 */
	static void reply(Activity detail, String... texts) {
		Activity send = AppRun.nextForResult(detail);
		for (String text : texts) {
			// From the second text on, the refusal toast of the previous send is checked before
			// typing again. The strings are compared by reference against texts[0].
			if (text != texts[0])
				assertEquals("请输入回复内容", AppRun.toast());
			AppRun.type(send, R.id.et_comment, text);
			AppRun.click(send, R.id.tv_right_view);
		}
		// Only the last text is expected to be accepted, which closes the reply screen and lets
		// its result go back to the detail.
		AppRun.settle(send::isFinishing);
		AppRun.handBack(detail, send);
	}

	@Test
	public void searchFindsPostsAndConsultationsByTheWordsTyped() {
		String author = otherDoctor();
		// One word is placed in two posts in different categories. The search returns both, the
		// newest first, and the post button's label shows the count.
		String word = "搜" + System.nanoTime() % 100000;
		seedPost(author, 2, "关于" + word + "的讨论");
		seedPost(author, 4, word + "病例");
		Activity main = LoginTest.newDoctor();
		AppRun.click(main, R.id.btn_search);
		Activity search = AppRun.next(main);
		assertEquals("问答", ((TextView) search.findViewById(R.id.rb_consultation)).getText().toString());
		search(search, "");
		assertEquals("请输入搜索内容", AppRun.toast());

		search(search, word);
		ListView posts = searchList(search, PostListFrag.class);
		AppRun.settle(() -> adapter(posts).getDataSize() == 2);
		assertEquals(word + "病例", ((Post) adapter(posts).getItem(0)).getTitle());
		assertEquals("知识(2)", ((TextView) search.findViewById(R.id.rb_post)).getText().toString());

		// another search replaces both lists
		search(search, "胰岛素");
		AppRun.tap(search.findViewById(R.id.rb_consultation));
		ListView consultations = searchList(search, ConsultationListFrag.class);
		AppRun.settle(() -> adapter(consultations).getDataSize() == 1);
		assertEquals("胰岛素起始治疗中的常见问题", ((Consultation) adapter(consultations).getItem(0)).getTitle());
		assertEquals("问答(1)", ((TextView) search.findViewById(R.id.rb_consultation)).getText().toString());
		AppRun.settle(() -> adapter(posts).getDataSize() == 0);
	}

	/** Types the words and presses the keyboard's search key. */
	static void search(Activity screen, String words) {
		TextView field = (TextView) screen.findViewById(R.id.et_search);
		field.setText(words);
		// onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key, which an
		// empty box answers with a toast.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.settle();
	}

	static ListView searchList(Activity screen, Class<?> kind) {
		// The search screen's first fragment holds one child fragment per result list. The first
		// child of the requested class is returned, and an AssertionError is thrown when there is
		// none.
		for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().getFragments())
			if (kind.isInstance(page))
				return (ListView) page.getView().findViewById(R.id.listview);
		throw new AssertionError("no " + kind.getSimpleName());
	}
}
