/* Part of the stand-in for the app's own HTTP API server (see ApiServer): friends (医友) and statuses (动态). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 医友: 搜索、好友请求、同意、删除、好友列表与资料; 动态: 饮食记录、好友主页、动态详情、评论、点赞。
 * <p>
 * 好友请求先存为待验证; 被请求的医生经聊天服务的透传消息(CMD)得知(见 {@link #pushCmd})。
 * friend/list 只列好友: 应用把它整个存为通讯录。
 * 动态属于账号, 由患者端(不在本项目里)调用的记录路径记下: 饮食 record/food_add_v2, 其他各类 record/add;
 * 患者账号见 {@link Users#addPatient}(user_type 0), 与医生经同样的好友路径成为好友。代码里不预置动态。
 */
public class FriendApi {

	/** 透传消息的类型(与主界面转发的 em_cmd_type 相同): 1 好友请求, 2 请求已同意, 3 被删除好友 */
	static final String CMD_FRIEND_REQUEST = "1";
	static final String CMD_FRIEND_AGREED = "2";
	static final String CMD_FRIEND_DELETED = "3";

	/** friend_type: 1 好友, 0 不是好友 */
	static final int TYPE_FRIEND = 1;
	static final int TYPE_NOT_FRIEND = 0;

	/** 好友主页每页动态数 */
	static final int PAGE_SIZE = 10;

	/** 一条动态 */
	static class Status {
		int id;
		String userId;
		String type;
		/** detail 记录(各类动态自己的键); 服务消息的是一段文字 */
		Object detail;
		long addTime;
	}

	/** 动态的评论 */
	static class Comment {
		int id;
		int statusId;
		String userId;
		String replyUserId;
		String content;
	}

	/** 动态的赞 */
	static class Praise {
		int id;
		int statusId;
		String userId;
	}

	private static final Object LOCK = new Object();
	/** 好友: 每对各记一次(小 id 在前), 值为成为好友的时间(秒) */
	private static final Map<String, Long> friendships = new LinkedHashMap<>();
	/** 待验证的请求: "请求者|被请求者" -> 请求时间(秒) */
	private static final Map<String, Long> requests = new LinkedHashMap<>();
	private static final List<Status> statuses = new ArrayList<>();
	private static final List<Comment> comments = new ArrayList<>();
	private static final List<Praise> praises = new ArrayList<>();
	private static int nextStatusId = 1;
	private static int nextCommentId = 1;
	private static int nextPraiseId = 1;
	private static int nextPictureId = 1;

	static void register(ApiServer s) {
		on(s, "friend/list", FriendApi::friendList);
		on(s, "friend/list_info", FriendApi::listInfo);
		on(s, "user/user_search_v2", FriendApi::search);
		on(s, "friend/add", FriendApi::add);
		on(s, "friend/agree", FriendApi::agree);
		on(s, "friend/del", FriendApi::delete);
		on(s, "record/food_add_v2", FriendApi::addFood);
		on(s, "record/add", FriendApi::addRecord);
		on(s, "statuses/statuses_info_v3", FriendApi::home);
		on(s, "statuses/statuses_show_v2", FriendApi::show);
		on(s, "comment/add_comment", FriendApi::addComment);
		on(s, "comment/delete_comment", FriendApi::deleteComment);
		on(s, "statuses/statuses_add_praise", FriendApi::addPraise);
		on(s, "statuses/statuses_cancel_praise", FriendApi::cancelPraise);
	}

	private static void on(ApiServer s, String path, ApiServer.Handler handler) {
		s.on(path, c -> {
			synchronized (LOCK) {
				return handler.handle(c);
			}
		});
	}

	/** 两个账号是否为好友(其他模块也用, 如好友病例) */
	static boolean areFriends(String a, String b) {
		synchronized (LOCK) {
			return friendships.containsKey(pair(a, b));
		}
	}

	private static String pair(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static Users.User other(Call c) throws ApiError {
		Users.User u = Users.byId(c.req("friend_id"));
		if (u == null)
			throw new ApiError(404, "用户不存在");
		return u;
	}

	/**
	 * 经聊天服务发一条透传消息给 to。聊天服务的替身(com.easemob.chat.EMChatManager)与本服务在同一
	 * 进程时由它的 deliverCmdMessage 交给对方; 不在时(如本服务单独运行)什么也不做。
	 */
	static void pushCmd(String from, String to, String action) {
		try {
			Class.forName("com.easemob.chat.EMChatManager", true, FriendApi.class.getClassLoader())
					.getMethod("deliverCmdMessage", String.class, String.class, String.class)
					.invoke(null, from, to, action);
			System.out.println("stubserver: cmd " + action + " from " + from + " to " + to);
		} catch (ClassNotFoundException | NoSuchMethodException | LinkageError e) {
			System.out.println("stubserver: no chat service in this process, cmd " + action + " to " + to + " not pushed");
		} catch (ReflectiveOperationException e) {
			System.out.println("stubserver: cmd " + action + " to " + to + " failed: " + e.getCause());
		}
	}

	/* ---------- 医友 ---------- */

	/** FriendInfo: 某账号在 viewer 眼里的资料和关系 */
	private static Map<String, Object> friendInfo(Users.User u, int type) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("user_id", u.id);
		m.put("mark_number", String.valueOf(u.profile.get("mark_number")));
		Object sex = u.profile.get("sex");
		m.put("sex", sex == null ? 0 : sex);
		m.put("nickname", u.name());
		m.put("picture", u.picture());
		// 再次请求不设等待时间
		m.put("request_allowed_time", 0);
		m.put("friend_type", type);
		m.put("phone", u.phone);
		m.put("user_type", u.userType);
		return m;
	}

	/** 我的好友 */
	private static Object friendList(Call c) throws ApiError {
		Users.User me = c.user();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Users.User u : Users.all()) {
			if (u != me && friendships.containsKey(pair(me.id, u.id)))
				list.add(friendInfo(u, TYPE_FRIEND));
		}
		return list;
	}

	/** ids(逗号分隔)中各账号的资料 */
	private static Object listInfo(Call c) throws ApiError {
		Users.User me = c.user();
		List<Map<String, Object>> list = new ArrayList<>();
		for (String id : c.req("ids").split(",")) {
			Users.User u = Users.byId(id.trim());
			if (u != null)
				list.add(friendInfo(u, friendships.containsKey(pair(me.id, u.id)) ? TYPE_FRIEND : TYPE_NOT_FRIEND));
		}
		return list;
	}

	/** 按糖号或手机号找医生; is_friend: 2 好友, 1 我已请求待对方验证, 0 无关系 */
	private static Object search(Call c) throws ApiError {
		Users.User me = c.user();
		String key = c.req("mark_number").trim();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Users.User u : Users.all()) {
			if (!key.equals(String.valueOf(u.profile.get("mark_number"))) && !key.equals(u.phone))
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : new String[] { "user_id", "phone", "nickname", "picture", "mark_number", "name", "sex", "birthday" })
				if (u.profile.get(k) != null)
					m.put(k, u.profile.get(k));
			// 与好友列表里显示的名字相同
			m.put("nickname", u.name());
			m.put("is_friend", friendships.containsKey(pair(me.id, u.id)) ? 2 : requests.containsKey(me.id + "|" + u.id) ? 1 : 0);
			list.add(m);
		}
		if (list.isEmpty())
			throw new ApiError(404, "未找到相关用户");
		return list;
	}

	/**
	 * 加好友: 存下待验证的请求, 并以透传消息告诉对方。对方先已请求过我时, 直接成为好友。
	 */
	private static Object add(Call c) throws ApiError {
		Users.User me = c.user();
		Users.User to = other(c);
		if (to == me)
			throw new ApiError(400, "不能添加自己为好友");
		if (friendships.containsKey(pair(me.id, to.id)))
			throw new ApiError(409, "你们已经是好友了");
		if (requests.containsKey(to.id + "|" + me.id)) {
			makeFriends(me, to);
			pushCmd(me.id, to.id, CMD_FRIEND_AGREED);
		} else {
			requests.put(me.id + "|" + to.id, now());
			pushCmd(me.id, to.id, CMD_FRIEND_REQUEST);
		}
		return null;
	}

	private static void makeFriends(Users.User a, Users.User b) {
		requests.remove(a.id + "|" + b.id);
		requests.remove(b.id + "|" + a.id);
		friendships.put(pair(a.id, b.id), now());
	}

	/** 同意 friend_id 发来的请求, 并告诉请求者 */
	private static Object agree(Call c) throws ApiError {
		Users.User me = c.user();
		Users.User from = other(c);
		if (friendships.containsKey(pair(me.id, from.id)))
			throw new ApiError(409, "你们已经是好友了");
		if (!requests.containsKey(from.id + "|" + me.id))
			throw new ApiError(404, "没有这个好友请求");
		makeFriends(me, from);
		pushCmd(me.id, from.id, CMD_FRIEND_AGREED);
		return null;
	}

	/** 删除好友, 并告诉对方; relation true 表示关系已解除 */
	private static Object delete(Call c) throws ApiError {
		Users.User me = c.user();
		Users.User friend = other(c);
		if (friendships.remove(pair(me.id, friend.id)) == null)
			throw new ApiError(404, "对方不是你的好友");
		pushCmd(me.id, friend.id, CMD_FRIEND_DELETED);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("relation", true);
		return m;
	}

	/* ---------- 动态 ---------- */

	/**
	 * 记一餐(动态类型 food): type 餐次 "1".."4", location, remark, add_time(秒, 不给为现在);
	 * 上传的图片(任意字段名, 按字段名排序)成为 picture_list。
	 */
	private static Object addFood(Call c) throws ApiError {
		Users.User u = c.user();
		String type = c.req("type");
		if (!type.matches("[1-4]"))
			throw new ApiError(400, "餐次类型错误");
		Status s = newStatus(u, "food", c);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("add_time", s.addTime);
		d.put("type", type);
		d.put("location", c.str("location", ""));
		d.put("remark", c.str("remark", ""));
		d.put("friends", new ArrayList<>());
		d.put("picture_list", pictures(s, c));
		return keep(s, d);
	}

	/** 各类记录必填的字段 */
	private static final Map<String, String> RECORD_FIELDS = new LinkedHashMap<>();
	static {
		RECORD_FIELDS.put("xuetang", "value");
		RECORD_FIELDS.put("sport", "jibu");
		RECORD_FIELDS.put("medicine", "medicine_list");
		RECORD_FIELDS.put("case", "zllx");
		RECORD_FIELDS.put("service", "content");
	}

	/**
	 * 记下饮食以外的一条动态(患者端的血糖 xuetang、运动 sport、用药 medicine、病历 case 记录, 以及服务消息
	 * service): user_id*, kind*, add_time(秒, 不给为现在), 该类记录的字段(血糖 value* time_type remark,
	 * 运动 jibu* location, 用药 medicine_list*(JSON 数组, 每项 type yl remark), 病历 zllx* date remark,
	 * 服务消息 content*), 任意图片文件(按字段名排序): 血糖、病历的 picture_list, 用药则依次作各项的 img。
	 */
	private static Object addRecord(Call c) throws ApiError {
		Users.User u = c.user();
		String kind = c.req("kind");
		if (!RECORD_FIELDS.containsKey(kind))
			throw new ApiError(400, "记录类型错误");
		c.req(RECORD_FIELDS.get(kind));
		Status s = newStatus(u, kind, c);
		if ("service".equals(kind))
			return keep(s, c.str("content"));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("add_time", s.addTime);
		for (Map.Entry<String, String> e : new TreeMap<>(c.params).entrySet())
			if (!e.getKey().matches("user_id|kind|add_time|_v"))
				d.put(e.getKey(), e.getValue());
		if ("medicine".equals(kind)) {
			JsonArray items;
			try {
				items = JsonParser.parseString(c.str("medicine_list")).getAsJsonArray();
			} catch (RuntimeException e) {
				throw new ApiError(400, "用药记录格式错误");
			}
			List<String> urls = new ArrayList<>(new TreeMap<>(c.files).values());
			for (int i = 0; i < items.size(); i++)
				items.get(i).getAsJsonObject().addProperty("img", i < urls.size() ? urls.get(i) : "");
			d.put("medicine_list", items);
		} else if (!"sport".equals(kind)) {
			d.put("picture_list", pictures(s, c));
		}
		return keep(s, d);
	}

	private static Status newStatus(Users.User u, String type, Call c) throws ApiError {
		Status s = new Status();
		s.id = nextStatusId++;
		s.userId = u.id;
		s.type = type;
		s.addTime = c.num("add_time", 0) > 0 ? c.num("add_time", 0) : now();
		return s;
	}

	/** 上传的图片(按字段名排序)作这条动态的 picture_list */
	private static List<Map<String, Object>> pictures(Status s, Call c) {
		List<Map<String, Object>> pictures = new ArrayList<>();
		for (String url : new TreeMap<>(c.files).values()) {
			Map<String, Object> p = new LinkedHashMap<>();
			p.put("statuses_picture_id", nextPictureId);
			p.put("picture_id", nextPictureId++);
			p.put("statuses_info_id", s.id);
			p.put("picture_big", url);
			p.put("picture_middle", url);
			p.put("picture_small", url);
			pictures.add(p);
		}
		return pictures;
	}

	private static Object keep(Status s, Object detail) {
		s.detail = detail;
		statuses.add(s);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("statuses_info_id", s.id);
		return m;
	}

	private static Status status(Call c) throws ApiError {
		c.req("statuses_info_id");
		int id = c.num("statuses_info_id", 0);
		for (Status s : statuses)
			if (s.id == id)
				return s;
		throw new ApiError(404, "动态不存在");
	}

	/** 只有本人和好友能看、能评论、能赞 */
	private static void mayView(Users.User viewer, String owner) throws ApiError {
		if (!viewer.id.equals(owner) && !friendships.containsKey(pair(viewer.id, owner)))
			throw new ApiError(403, "你们还不是好友");
	}

	private static Map<String, Object> statusJson(Status s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("statuses_info_id", s.id);
		m.put("type", s.type);
		// detail 是 JSON 文本, 套在 JSON 里; 服务消息的就是那段文字
		m.put("detail", s.detail instanceof String ? s.detail : ApiServer.GSON.toJson(s.detail));
		Users.User u = Users.byId(s.userId);
		m.put("nickname", u == null ? "" : u.name());
		m.put("picture", u == null ? "" : u.picture());
		m.put("user_id", Integer.parseInt(s.userId));
		m.put("add_time", s.addTime);
		return m;
	}

	/** GetStatusResult: 这些动态, 以及它们的评论和赞 */
	private static Map<String, Object> result(List<Status> page, int big, long flushTime) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, Object>> commentList = new ArrayList<>();
		List<Map<String, Object>> praiseList = new ArrayList<>();
		for (Status s : page) {
			list.add(statusJson(s));
			for (Comment k : comments)
				if (k.statusId == s.id) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("comment_id", k.id);
					m.put("comment_user_id", Integer.parseInt(k.userId));
					m.put("reply_user_id", Integer.parseInt(k.replyUserId));
					m.put("statuses_info_id", k.statusId);
					m.put("content", k.content);
					commentList.add(m);
				}
			for (Praise p : praises)
				if (p.statusId == s.id) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("praise_id", p.id);
					m.put("statuses_info_id", p.statusId);
					m.put("user_id", Integer.parseInt(p.userId));
					praiseList.add(m);
				}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("statuses", list);
		m.put("comments", commentList);
		m.put("praises", praiseList);
		m.put("big", big);
		m.put("flush_time", flushTime);
		return m;
	}

	/**
	 * 某人(suid)的主页: 他的动态, 后记的在前, 每页 10 条。第一页(big 为 0)答出当时最大的动态 id
	 * 作 big 和当时的时间作 flush_time; 后面的页带回 big, 只列 id 不大于它的, 翻页时新记的动态
	 * 不会把各页错开。
	 */
	private static Object home(Call c) throws ApiError {
		Users.User viewer = c.user();
		Users.User owner = Users.byId(c.req("suid"));
		if (owner == null)
			throw new ApiError(404, "用户不存在");
		mayView(viewer, owner.id);
		int big = c.num("big", 0);
		long flushTime = c.num("flush_time", 0);
		if (big == 0) {
			for (Status s : statuses)
				big = Math.max(big, s.id);
			flushTime = now();
		}
		List<Status> all = new ArrayList<>();
		for (int i = statuses.size() - 1; i >= 0; i--)
			if (statuses.get(i).userId.equals(owner.id) && statuses.get(i).id <= big)
				all.add(statuses.get(i));
		return result(ApiServer.page(all, c.num("page", 1), PAGE_SIZE), big, flushTime);
	}

	private static Object show(Call c) throws ApiError {
		Users.User viewer = c.user();
		Status s = status(c);
		mayView(viewer, s.userId);
		List<Status> one = new ArrayList<>();
		one.add(s);
		return result(one, 0, now());
	}

	/** 评论动态; reply_user_id 为所回复的人, 0 为直接评论 */
	private static Object addComment(Call c) throws ApiError {
		Users.User u = c.user("comment_user_id");
		Status s = status(c);
		mayView(u, s.userId);
		String content = c.req("content").trim();
		String replyTo = c.str("reply_user_id", "0");
		if (replyTo.isEmpty())
			replyTo = "0";
		if (!"0".equals(replyTo) && Users.byId(replyTo) == null)
			throw new ApiError(404, "回复的用户不存在");
		Comment k = new Comment();
		k.id = nextCommentId++;
		k.statusId = s.id;
		k.userId = u.id;
		k.replyUserId = replyTo;
		k.content = content;
		comments.add(k);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("comment_id", k.id);
		return m;
	}

	private static Object deleteComment(Call c) throws ApiError {
		Users.User u = c.user();
		int id = c.num("comment_id", 0);
		for (Comment k : comments)
			if (k.id == id) {
				if (!u.id.equals(k.userId))
					throw new ApiError(403, "只能删除自己的评论");
				comments.remove(k);
				return null;
			}
		throw new ApiError(404, "评论不存在");
	}

	private static Object addPraise(Call c) throws ApiError {
		Users.User u = c.user();
		Status s = status(c);
		mayView(u, s.userId);
		for (Praise p : praises)
			if (p.statusId == s.id && p.userId.equals(u.id))
				throw new ApiError(409, "您已经赞过了");
		Praise p = new Praise();
		p.id = nextPraiseId++;
		p.statusId = s.id;
		p.userId = u.id;
		praises.add(p);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("praise_id", p.id);
		return m;
	}

	private static Object cancelPraise(Call c) throws ApiError {
		Users.User u = c.user();
		Status s = status(c);
		for (Praise p : praises)
			if (p.statusId == s.id && p.userId.equals(u.id)) {
				praises.remove(p);
				return null;
			}
		throw new ApiError(404, "您还没有赞过");
	}
}
