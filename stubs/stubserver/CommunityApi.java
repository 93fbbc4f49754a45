/* Part of the stand-in for the app's own HTTP API server (see ApiServer): the community (posts, consultations, replies). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 社区: 分类、广告、标签、帖子、资讯(咨询)、回复、点赞、收藏、举报、删除、搜索,
 * 以及"我的"里的帖子、回复、收藏和新消息数。
 * <p>
 * 帖子由医生(Users 里的账号)发表, 记着作者; 资讯由平台编写, 取自 data.json 的 "community"。
 * 回复挂在帖子或资讯下; 资讯的回复成串: 直接回复资讯的是一串的头, 其余回复(含回复的回复)
 * 归入所回复那条所在的串。计数都由存着的数据算出。
 */
public class CommunityApi {

	/** 每页条数 */
	static final int PAGE_SIZE = 10;

	/** 帖子审核状态: 0 审核中, 1 已通过, 2 未通过 */
	static final int REVIEWING = 0;
	static final int PASSED = 1;
	static final int FAILED = 2;

	/** delete 的 type: 1 自己的帖子, 3 帖子的回复, 4 资讯的回复, 5 取消收藏帖子, 6 取消收藏资讯 */
	static final int DELETE_POST = 1;
	static final int DELETE_POST_REPLY = 3;
	static final int DELETE_CONSULTATION_REPLY = 4;
	static final int DELETE_POST_COLLECTION = 5;
	static final int DELETE_CONSULTATION_COLLECTION = 6;

	/** report 的 message_type: 2 用户(table_id 为其 user_id), 4 帖子, 5 帖子的回复, 6 资讯, 7 资讯的回复 */
	static final int REPORT_USER = 2;
	static final int REPORT_POST = 4;
	static final int REPORT_POST_REPLY = 5;
	static final int REPORT_CONSULTATION = 6;
	static final int REPORT_CONSULTATION_REPLY = 7;

	/** 帖子或资讯: 两者共有的部分 */
	static class Content {
		String id;
		String title;
		String description = "";
		/** 封面图 URL */
		String image = "";
		/** 正文 HTML */
		String content = "";
		String createTime;
		int showCount;
		final Set<String> praises = new LinkedHashSet<>();
		final Set<String> collectors = new LinkedHashSet<>();
	}

	/** 医生发表的帖子 */
	static class Post extends Content {
		String userId;
		int categoryId;
		int status = PASSED;
		/** 未通过的帖子作者是否已看过(看过就不再计入新消息数的 check) */
		boolean failSeen;
	}

	/** 平台编写的资讯 */
	static class Consultation extends Content {
		int tagId;
		String nickname = "";
		String picture = "";
	}

	/** 一条回复 */
	static class Reply {
		String id;
		String userId;
		/** true: 帖子的回复; false: 资讯的回复 */
		boolean onPost;
		/** 所属帖子或资讯的 id */
		String contentId;
		/** 所回复的回复, "0" 为直接回复内容 */
		String replyCommentId = "0";
		/** 资讯回复所在串的头(直接回复资讯的那条); 帖子回复不用 */
		String rootId;
		String content;
		String createTime;
		final Set<String> praises = new LinkedHashSet<>();
		/** 被回复的人(帖子作者或所回复那条的作者), 没有时为 null */
		String targetUserId;
		/** 被回复的人还没看过 */
		boolean unread;
	}

	private static final Object LOCK = new Object();
	private static final List<Post> posts = new ArrayList<>();
	private static final List<Reply> replies = new ArrayList<>();
	/** 资讯, 第一次用到时从 data.json 读入 */
	private static List<Consultation> consultations;
	/** 举报: 每条为 user_id, table_id, message_type, type, content, create_time */
	private static final List<Map<String, Object>> reports = new ArrayList<>();
	private static int nextPostId = 1;
	private static int nextReplyId = 1;

	static void register(ApiServer s) {
		on(s, "community/category", c -> list("categories"));
		on(s, "community/ad", c -> list("ads"));
		on(s, "community/tag", c -> list("tags"));
		on(s, "community/post", CommunityApi::postList);
		on(s, "community/post_info", CommunityApi::postInfo);
		on(s, "community/add_post", CommunityApi::addPost);
		on(s, "community/comment", c -> replyList(post(c.req("post_id"), null).id, true, c.num("page", 1), 0));
		on(s, "community/add_comment", CommunityApi::addPostReply);
		on(s, "community/add_praise", c -> praise(c.user(), post(c.req("post_id"), null)));
		on(s, "community/add_collection", c -> collect(c.user(), post(c.req("post_id"), null)));
		on(s, "community/consultation", c -> consultationPage(consultations(), c.num("page", 1)));
		on(s, "community/consultation_info", CommunityApi::consultationInfo);
		on(s, "community/c_comment", c -> replyList(consultation(c.req("consultation_id")).id, false, c.num("page", 1), 0));
		on(s, "community/add_consultation_comment", CommunityApi::addConsultationReply);
		on(s, "community/add_c_praise", c -> praise(c.user(), consultation(c.req("consultation_id"))));
		on(s, "community/add_c_collection", c -> collect(c.user(), consultation(c.req("consultation_id"))));
		on(s, "community/c_comment_c", CommunityApi::threadList);
		on(s, "community/add_c_c_praise", CommunityApi::praiseReply);
		on(s, "community/search_post", CommunityApi::search);
		on(s, "community/delete", CommunityApi::delete);
		on(s, "community/report", CommunityApi::report);
		on(s, "community/count_message", CommunityApi::countMessage);
		on(s, "community/readself_conpost", CommunityApi::myPosts);
		on(s, "community/readself_comment", CommunityApi::myReplies);
		on(s, "community/user_collection", CommunityApi::myCollections);
	}

	/** 社区的数据都在 LOCK 下读写 */
	private static void on(ApiServer s, String path, ApiServer.Handler handler) {
		s.on(path, c -> {
			synchronized (LOCK) {
				return handler.handle(c);
			}
		});
	}

	/**
	 * 设帖子的审核状态(0 审核中, 1 通过, 2 未通过)。本替身没有审核后台, 新帖直接通过; 这里代替
	 * 审核人员, 供测试或操作者调用。
	 */
	public static void review(String postId, int status) {
		synchronized (LOCK) {
			for (Post p : posts)
				if (p.id.equals(postId)) {
					p.status = status;
					p.failSeen = false;
				}
		}
	}

	/** 收到的举报, 先收的在前 */
	public static List<Map<String, Object>> reports() {
		synchronized (LOCK) {
			return new ArrayList<>(reports);
		}
	}

	/* ---------- 固定列表 ---------- */

	private static JsonObject community() {
		return ApiServer.data().getAsJsonObject("community");
	}

	private static String list(String name) {
		JsonArray a = community().getAsJsonArray(name);
		return a == null ? "[]" : a.toString();
	}

	private static String categoryName(int id) {
		for (JsonElement e : community().getAsJsonArray("categories"))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject().get("name").getAsString();
		return null;
	}

	private static String tagName(int id) {
		for (JsonElement e : community().getAsJsonArray("tags"))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject().get("name").getAsString();
		return "";
	}

	private static List<Consultation> consultations() {
		if (consultations == null) {
			consultations = new ArrayList<>();
			for (JsonElement e : community().getAsJsonArray("consultations")) {
				JsonObject o = e.getAsJsonObject();
				Consultation c = new Consultation();
				c.id = o.get("id").getAsString();
				c.tagId = o.get("tag_id").getAsInt();
				c.title = o.get("title").getAsString();
				c.description = o.get("description").getAsString();
				c.image = o.get("image").getAsString();
				c.content = o.get("content").getAsString();
				c.nickname = o.get("nickname").getAsString();
				c.picture = o.get("picture").getAsString();
				c.createTime = o.get("create_time").getAsString();
				consultations.add(c);
			}
		}
		return consultations;
	}

	/* ---------- 查找 ---------- */

	/**
	 * 帖子; 未通过审核的只有作者 viewer 能看到。
	 */
	private static Post post(String id, Users.User viewer) throws ApiError {
		for (Post p : posts)
			if (p.id.equals(id) && (p.status == PASSED || viewer != null && viewer.id.equals(p.userId)))
				return p;
		throw new ApiError(404, "帖子不存在");
	}

	private static Consultation consultation(String id) throws ApiError {
		for (Consultation c : consultations())
			if (c.id.equals(id))
				return c;
		throw new ApiError(404, "资讯不存在");
	}

	private static Reply reply(String id, boolean onPost) throws ApiError {
		for (Reply r : replies)
			if (r.id.equals(id) && r.onPost == onPost)
				return r;
		throw new ApiError(404, "回复不存在");
	}

	/** 登录用户, 未登录(如 "abc")时为 null */
	private static Users.User optionalUser(Call c) {
		String id = c.str("user_id");
		return id == null ? null : Users.byId(id);
	}

	private static String nameOf(String userId) {
		Users.User u = userId == null ? null : Users.byId(userId);
		return u == null ? "" : u.name();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static List<Reply> repliesOf(Content content) {
		boolean onPost = content instanceof Post;
		List<Reply> list = new ArrayList<>();
		for (Reply r : replies)
			if (r.onPost == onPost && r.contentId.equals(content.id))
				list.add(r);
		return list;
	}

	/** 某人在某内容下还没看过的回复数 */
	private static int unreadFor(String userId, Content content) {
		int n = 0;
		for (Reply r : repliesOf(content))
			if (r.unread && userId.equals(r.targetUserId))
				n++;
		return n;
	}

	/** 某人看过某内容下(thread 不为 null 时只是那一串)给他的回复 */
	private static void markRead(Users.User user, Content content, String thread) {
		if (user == null)
			return;
		for (Reply r : repliesOf(content))
			if (user.id.equals(r.targetUserId) && (thread == null || thread.equals(r.rootId)))
				r.unread = false;
	}

	/* ---------- JSON ---------- */

	private static Map<String, Object> counts(Map<String, Object> m, Content c) {
		m.put("show_count", String.valueOf(c.showCount));
		m.put("praise_count", String.valueOf(c.praises.size()));
		m.put("comment_count", String.valueOf(repliesOf(c).size()));
		m.put("collection_count", String.valueOf(c.collectors.size()));
		return m;
	}

	/** 列表里的帖子(Post / PostNew); message 为 reader 在此帖下的新回复数 */
	private static Map<String, Object> postJson(Post p, Users.User reader) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", p.id);
		m.put("title", p.title);
		m.put("description", p.description);
		Users.User author = Users.byId(p.userId);
		m.put("picture", author == null ? "" : author.picture());
		m.put("image", p.image);
		m.put("tag_id", 0);
		m.put("tag_name", "");
		m.put("message", String.valueOf(reader == null ? 0 : unreadFor(reader.id, p)));
		return counts(m, p);
	}

	/** 列表里的资讯(Consultation / PostNew) */
	private static Map<String, Object> consultationJson(Consultation c, Users.User reader) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", c.id);
		m.put("title", c.title);
		m.put("description", c.description);
		m.put("picture", c.picture);
		m.put("image", c.image);
		m.put("tag_id", c.tagId);
		m.put("tag_name", tagName(c.tagId));
		m.put("message", String.valueOf(reader == null ? 0 : unreadFor(reader.id, c)));
		return counts(m, c);
	}

	private static Map<String, Object> contentJson(Content c, Users.User reader) {
		return c instanceof Post ? postJson((Post) c, reader) : consultationJson((Consultation) c, reader);
	}

	/** 回复(Reply); cNickname 为所回复的人, 直接回复内容时为空 */
	private static Map<String, Object> replyJson(Reply r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", r.id);
		m.put("user_id", r.userId);
		Users.User u = Users.byId(r.userId);
		m.put("nickname", u == null ? "" : u.name());
		m.put("mark_number", u == null ? "" : String.valueOf(u.profile.get("mark_number")));
		m.put("picture", u == null ? "" : u.picture());
		m.put("create_time", r.createTime);
		m.put("content", r.content);
		String cNickname = "";
		if (!"0".equals(r.replyCommentId))
			for (Reply to : replies)
				if (to.id.equals(r.replyCommentId))
					cNickname = nameOf(to.userId);
		m.put("c_nickname", cNickname);
		m.put("praise_count", String.valueOf(r.praises.size()));
		int thread = 0;
		if (!r.onPost)
			for (Reply other : replies)
				if (!other.onPost && r.id.equals(other.rootId) && !other.id.equals(r.id))
					thread++;
		m.put("comment_count", String.valueOf(thread));
		return m;
	}

	private static Map<String, Object> done() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 1);
		return m;
	}

	private static Map<String, Object> page(List<Map<String, Object>> all, int page, int count) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("count", count);
		m.put("count_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		m.put("re", ApiServer.page(all, page, PAGE_SIZE));
		return m;
	}

	/* ---------- 帖子 ---------- */

	private static Object postList(Call c) throws ApiError {
		int category = c.num("category_id", 0);
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (p.status == PASSED && p.categoryId == category)
				all.add(postJson(p, null));
		}
		return page(all, c.num("page", 1), all.size());
	}

	/** 帖子详情; 每看一次 show_count 加一, 看的人在此帖下的新回复算作已读 */
	private static Object postInfo(Call c) throws ApiError {
		Users.User viewer = optionalUser(c);
		Post p = post(c.req("id"), viewer);
		p.showCount++;
		markRead(viewer, p, null);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", p.id);
		m.put("title", p.title);
		m.put("category_name", categoryName(p.categoryId));
		Users.User author = Users.byId(p.userId);
		m.put("picture", author == null ? "" : author.picture());
		m.put("nickname", author == null ? "" : author.name());
		m.put("create_time", p.createTime);
		m.put("content", p.content);
		m.put("praise", viewer != null && p.praises.contains(viewer.id) ? 1 : 0);
		m.put("collection", viewer != null && p.collectors.contains(viewer.id) ? 1 : 0);
		return counts(m, p);
	}

	/**
	 * 发帖。content 是正文编辑器给出的 JSON 数组: {"type":"txt","content":..} 为一段文字,
	 * {"type":"img","name":"1"} 为第 1 张正文图片(上传字段名 "1"); 封面图的上传字段名是 "title"。
	 * 存下的正文是由此拼成的 HTML。
	 */
	private static Object addPost(Call c) throws ApiError {
		Users.User u = c.user();
		int category = c.num("category_id", 0);
		String title = c.req("title").trim();
		String body = c.req("content");
		if (categoryName(category) == null)
			throw new ApiError(404, "帖子分类不存在");
		StringBuilder html = new StringBuilder();
		StringBuilder text = new StringBuilder();
		JsonArray parts;
		try {
			parts = JsonParser.parseString(body).getAsJsonArray();
		} catch (RuntimeException e) {
			parts = new JsonArray();
			JsonObject one = new JsonObject();
			one.addProperty("type", "txt");
			one.addProperty("content", body);
			parts.add(one);
		}
		for (JsonElement e : parts) {
			JsonObject part = e.getAsJsonObject();
			if ("img".equals(part.get("type").getAsString())) {
				String url = c.files.get(part.get("name").getAsString());
				if (url == null)
					throw new ApiError(400, "正文图片未上传");
				html.append("<p><img src=\"").append(url).append("\"/></p>");
			} else {
				String t = part.get("content").getAsString();
				html.append("<p>").append(escape(t).replace("\n", "<br/>")).append("</p>");
				text.append(text.length() == 0 ? "" : " ").append(t);
			}
		}
		if (html.length() == 0)
			throw new ApiError(400, "正文不能为空");
		Post p = new Post();
		p.id = String.valueOf(nextPostId++);
		p.userId = u.id;
		p.categoryId = category;
		p.title = title;
		p.description = text.length() > 100 ? text.substring(0, 100) : text.toString();
		p.image = c.files.containsKey("title") ? c.files.get("title") : "";
		p.content = html.toString();
		p.createTime = now();
		posts.add(p);
		return done();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Object addPostReply(Call c) throws ApiError {
		Users.User u = c.user();
		Post p = post(c.req("post_id"), u);
		if (p.status != PASSED)
			throw new ApiError(403, "帖子未通过审核, 不能回复");
		String content = c.req("content").trim();
		Reply r = newReply(u, true, p.id, content);
		String to = c.str("reply_comment_id", "0");
		if ("0".equals(to) || to.isEmpty()) {
			r.targetUserId = p.userId;
		} else {
			Reply parent = reply(to, true);
			if (!parent.contentId.equals(p.id))
				throw new ApiError(404, "回复不存在");
			r.replyCommentId = parent.id;
			r.targetUserId = parent.userId;
		}
		r.unread = !u.id.equals(r.targetUserId);
		replies.add(r);
		return done();
	}

	private static Reply newReply(Users.User u, boolean onPost, String contentId, String content) {
		Reply r = new Reply();
		r.id = String.valueOf(nextReplyId++);
		r.userId = u.id;
		r.onPost = onPost;
		r.contentId = contentId;
		r.content = content;
		r.createTime = now();
		return r;
	}

	/** 点赞只加不减; 已赞过时拒绝 */
	private static Object praise(Users.User u, Content content) throws ApiError {
		if (content instanceof Post && ((Post) content).status != PASSED)
			throw new ApiError(403, "帖子未通过审核");
		if (!content.praises.add(u.id))
			throw new ApiError(409, "您已经赞过了");
		return done();
	}

	/** 收藏; 取消收藏走 delete(type 5 / 6) */
	private static Object collect(Users.User u, Content content) throws ApiError {
		if (content instanceof Post && ((Post) content).status != PASSED)
			throw new ApiError(403, "帖子未通过审核");
		if (!content.collectors.add(u.id))
			throw new ApiError(409, "您已经收藏过了");
		return done();
	}

	/* ---------- 资讯 ---------- */

	private static Object consultationPage(List<Consultation> list, int page) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--)
			all.add(consultationJson(list.get(i), null));
		return page(all, page, all.size());
	}

	private static Object consultationInfo(Call c) throws ApiError {
		Users.User viewer = optionalUser(c);
		Consultation k = consultation(c.req("id"));
		k.showCount++;
		markRead(viewer, k, null);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", k.id);
		m.put("title", k.title);
		m.put("tag_id", k.tagId);
		m.put("tag_name", tagName(k.tagId));
		m.put("picture", k.picture);
		m.put("nickname", k.nickname);
		m.put("create_time", k.createTime);
		m.put("content", k.content);
		m.put("praise", viewer != null && k.praises.contains(viewer.id) ? 1 : 0);
		m.put("collection", viewer != null && k.collectors.contains(viewer.id) ? 1 : 0);
		return counts(m, k);
	}

	/**
	 * 回复资讯(reply_comment_id 为 "0")或回复资讯下的一条回复(归入那条所在的串)。
	 */
	private static Object addConsultationReply(Call c) throws ApiError {
		Users.User u = c.user();
		Consultation k = consultation(c.req("consultation_id"));
		String content = c.req("content").trim();
		Reply r = newReply(u, false, k.id, content);
		String to = c.str("reply_comment_id", "0");
		if ("0".equals(to) || to.isEmpty()) {
			r.rootId = r.id;
		} else {
			Reply parent = reply(to, false);
			if (!parent.contentId.equals(k.id))
				throw new ApiError(404, "回复不存在");
			r.replyCommentId = parent.id;
			r.rootId = parent.rootId;
			r.targetUserId = parent.userId;
		}
		r.unread = r.targetUserId != null && !u.id.equals(r.targetUserId);
		replies.add(r);
		return done();
	}

	/**
	 * 一页回复, 先发的在前。帖子: 全部回复; 资讯: 各串的头。
	 */
	private static Object replyList(String contentId, boolean onPost, int page, int praise) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Reply r : replies)
			if (r.onPost == onPost && r.contentId.equals(contentId) && (onPost || r.id.equals(r.rootId)))
				all.add(replyJson(r));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("praise", praise);
		m.put("re", ApiServer.page(all, page, PAGE_SIZE));
		return m;
	}

	/** 资讯下一串回复(不含串头); praise 为当前用户是否赞过串头; 看的人在这一串里的新回复算作已读 */
	private static Object threadList(Call c) throws ApiError {
		Users.User viewer = optionalUser(c);
		Reply head = reply(c.req("comment_id"), false);
		Content k = consultation(head.contentId);
		markRead(viewer, k, head.rootId);
		List<Map<String, Object>> all = new ArrayList<>();
		for (Reply r : replies)
			if (!r.onPost && head.rootId.equals(r.rootId) && !r.id.equals(head.id))
				all.add(replyJson(r));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("praise", viewer != null && head.praises.contains(viewer.id) ? 1 : 0);
		m.put("re", ApiServer.page(all, c.num("page", 1), PAGE_SIZE));
		return m;
	}

	private static Object praiseReply(Call c) throws ApiError {
		Users.User u = c.user();
		Reply r = reply(c.req("id"), false);
		if (!r.praises.add(u.id))
			throw new ApiError(409, "您已经赞过了");
		return done();
	}

	/* ---------- 搜索、删除、举报 ---------- */

	/** type 1 搜帖子(PostList), 2 搜资讯(ConsultationList); 标题或摘要含 key 即命中 */
	private static Object search(Call c) throws ApiError {
		String key = c.req("key").trim().toLowerCase(Locale.ROOT);
		int type = c.num("type", 1);
		List<Content> hits = new ArrayList<>();
		if (type == 1) {
			for (int i = posts.size() - 1; i >= 0; i--)
				if (posts.get(i).status == PASSED)
					hits.add(posts.get(i));
		} else if (type == 2) {
			for (int i = consultations().size() - 1; i >= 0; i--)
				hits.add(consultations().get(i));
		} else {
			throw new ApiError(400, "搜索类型错误");
		}
		List<Map<String, Object>> all = new ArrayList<>();
		for (Content k : hits)
			if (k.title.toLowerCase(Locale.ROOT).contains(key) || k.description.toLowerCase(Locale.ROOT).contains(key))
				all.add(contentJson(k, null));
		return page(all, c.num("page", 1), all.size());
	}

	private static Object delete(Call c) throws ApiError {
		Users.User u = c.user();
		String id = c.req("id");
		switch (c.num("type", 0)) {
		case DELETE_POST: {
			Post p = post(id, u);
			if (!u.id.equals(p.userId))
				throw new ApiError(403, "只能删除自己的帖子");
			replies.removeAll(repliesOf(p));
			posts.remove(p);
			break;
		}
		case DELETE_POST_REPLY: {
			Reply r = reply(id, true);
			if (!u.id.equals(r.userId))
				throw new ApiError(403, "只能删除自己的回复");
			replies.remove(r);
			break;
		}
		case DELETE_CONSULTATION_REPLY: {
			Reply r = reply(id, false);
			if (!u.id.equals(r.userId))
				throw new ApiError(403, "只能删除自己的回复");
			// 删掉串头时整串一起删
			List<Reply> gone = new ArrayList<>();
			for (Reply other : replies)
				if (other == r || !other.onPost && r.id.equals(r.rootId) && r.id.equals(other.rootId))
					gone.add(other);
			replies.removeAll(gone);
			break;
		}
		case DELETE_POST_COLLECTION:
			if (!post(id, u).collectors.remove(u.id))
				throw new ApiError(404, "您还没有收藏");
			break;
		case DELETE_CONSULTATION_COLLECTION:
			if (!consultation(id).collectors.remove(u.id))
				throw new ApiError(404, "您还没有收藏");
			break;
		default:
			throw new ApiError(400, "删除类型错误");
		}
		return done();
	}

	private static Object report(Call c) throws ApiError {
		Users.User u = c.user();
		String id = c.req("table_id");
		int type = c.num("message_type", 0);
		String reasons = c.req("type");
		switch (type) {
		case REPORT_USER:
			if (Users.byId(id) == null)
				throw new ApiError(404, "该用户不存在");
			break;
		case REPORT_POST:
			post(id, u);
			break;
		case REPORT_POST_REPLY:
			reply(id, true);
			break;
		case REPORT_CONSULTATION:
			consultation(id);
			break;
		case REPORT_CONSULTATION_REPLY:
			reply(id, false);
			break;
		default:
			throw new ApiError(400, "举报类型错误");
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("user_id", u.id);
		r.put("table_id", id);
		r.put("message_type", type);
		r.put("type", reasons);
		r.put("content", c.str("content", ""));
		r.put("create_time", now());
		reports.add(r);
		System.out.println("stubserver: report " + r);
		return done();
	}

	/* ---------- 我的 ---------- */

	/**
	 * 新消息数: post 我的帖子收到的新回复, comment 我的回复收到的新回复, check 我未看过的未通过的帖子。
	 */
	private static Object countMessage(Call c) throws ApiError {
		Users.User u = c.user();
		int post = 0;
		int comment = 0;
		for (Reply r : replies)
			if (r.unread && u.id.equals(r.targetUserId)) {
				if ("0".equals(r.replyCommentId))
					post++;
				else
					comment++;
			}
		int check = 0;
		for (Post p : posts)
			if (u.id.equals(p.userId) && p.status == FAILED && !p.failSeen)
				check++;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("post", post);
		m.put("comment", comment);
		m.put("check", check);
		return m;
	}

	/** 我的帖子, 按审核状态 status; 看未通过的那一页时它们算作看过 */
	private static Object myPosts(Call c) throws ApiError {
		Users.User u = c.user();
		int status = c.num("status", PASSED);
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = posts.size() - 1; i >= 0; i--) {
			Post p = posts.get(i);
			if (u.id.equals(p.userId) && p.status == status) {
				all.add(postJson(p, u));
				if (status == FAILED)
					p.failSeen = true;
			}
		}
		return page(all, c.num("page", 1), all.size());
	}

	/**
	 * 我的回复: type 1 帖子下、2 资讯下我写的和写给我的回复, 后发的在前。
	 * comment_id: 帖子回复为所回复的那条("0" 为直接回复帖子); 资讯回复为所在串的头(本身是串头时为 "0"),
	 * comment 为那一条。
	 */
	private static Object myReplies(Call c) throws ApiError {
		Users.User u = c.user();
		boolean onPost = c.num("type", 1) == 1;
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = replies.size() - 1; i >= 0; i--) {
			Reply r = replies.get(i);
			if (r.onPost != onPost || !u.id.equals(r.userId) && !u.id.equals(r.targetUserId))
				continue;
			Content k;
			try {
				k = onPost ? post(r.contentId, u) : consultation(r.contentId);
			} catch (ApiError e) {
				// 帖子已不公开(审核未通过)时略过
				continue;
			}
			Map<String, Object> m = replyJson(r);
			m.put(onPost ? "post_id" : "consultation_id", k.id);
			m.put("reply_comment_id", r.replyCommentId);
			m.put("hidden", "0");
			if ("0".equals(r.replyCommentId))
				m.put("c_nickname", onPost ? nameOf(((Post) k).userId) : ((Consultation) k).nickname);
			m.put("post", contentJson(k, u));
			String commentId = onPost ? r.replyCommentId : r.id.equals(r.rootId) ? "0" : r.rootId;
			m.put("comment_id", commentId);
			for (Reply to : replies)
				if (to.id.equals(commentId))
					m.put("comment", replyJson(to));
			all.add(m);
		}
		return page(all, c.num("page", 1), all.size());
	}

	/** 我的收藏: type 1 帖子, 2 资讯 */
	private static Object myCollections(Call c) throws ApiError {
		Users.User u = c.user();
		int type = c.num("type", 1);
		List<Content> mine = new ArrayList<>();
		if (type == 1) {
			for (Post p : posts)
				if (p.status == PASSED || u.id.equals(p.userId))
					mine.add(p);
		} else {
			mine.addAll(consultations());
		}
		List<Map<String, Object>> all = new ArrayList<>();
		for (int i = mine.size() - 1; i >= 0; i--)
			if (mine.get(i).collectors.contains(u.id))
				all.add(contentJson(mine.get(i), u));
		return page(all, c.num("page", 1), all.size());
	}
}
