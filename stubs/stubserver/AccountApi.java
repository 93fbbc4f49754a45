/* Part of the stand-in for the app's own HTTP API server (see ApiServer): accounts, profiles, codes, settings and the fixed lists. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 账号: 注册、登录、验证码、找回/修改密码、医生资料、认证、头像、消息设置、意见反馈、版本检测,
 * 以及地区、医院、科室、职称的固定列表(data.json 的 "account")。
 */
public class AccountApi {

	/** 验证码类型: 1 注册, 3 找回密码 */
	static final int VCODE_REGISTER = 1;
	static final int VCODE_FIND_PASSWORD = 3;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 手机号 -> 最近一次发出的验证码 {code, type} */
	private static final Map<String, String[]> codes = new HashMap<>();
	/** user_id -> 聊天账号密码 */
	private static final Map<String, String> chatPasswords = new HashMap<>();
	/** user_id -> 新消息通知(1 开, 0 关) */
	private static final Map<String, Integer> messageSettings = new HashMap<>();
	/** 意见反馈 */
	private static final List<Map<String, Object>> feedbacks = new ArrayList<>();

	static void register(ApiServer s) {
		s.on("user/vcode", AccountApi::vcode);
		s.on("user/detection_user", c -> {
			if (Users.byPhone(c.req("phone")) != null)
				throw new ApiError(409, "该手机号已注册");
			return null;
		});
		s.on("doctor_user/reg", AccountApi::reg);
		s.on("doctor_user/login", AccountApi::login);
		s.on("user/find_password", c -> {
			Users.User u = byPhone(c.req("phone"));
			String password = c.req("password");
			useCode(c.req("phone"), c.req("vcode"), VCODE_FIND_PASSWORD);
			synchronized (Users.class) {
				u.password = password;
			}
			return null;
		});
		s.on("user/check_passwd", c -> {
			Users.User u = byPhone(c.req("phone"));
			String old = c.req("oldpassword");
			String password = c.req("password");
			synchronized (Users.class) {
				if (!old.equals(u.password))
					throw new ApiError(403, "原密码错误");
				u.password = password;
			}
			return null;
		});
		s.on("doctor_user/doctor_info", c -> {
			Users.User u = c.user();
			synchronized (Users.class) {
				return new LinkedHashMap<>(u.profile);
			}
		});
		s.on("doctor_user/modify", AccountApi::modify);
		s.on("doctor_user/prove", c -> {
			Users.User u = c.user();
			String idCard = c.req("id_card");
			String url = c.files.get("filename");
			if (url == null)
				throw new ApiError(400, "缺少证件照片");
			synchronized (Users.class) {
				u.profile.put("id_card", idCard);
				u.profile.put("prove_img", url);
				// 已提交,等待审核
				u.profile.put("status", 0);
			}
			return url(url);
		});
		s.on("user/user_picture", c -> {
			Users.User u = c.user();
			String url = c.files.get("filename");
			if (url == null)
				throw new ApiError(400, "缺少图片");
			synchronized (Users.class) {
				u.profile.put("picture", url);
			}
			return url(url);
		});
		s.on("setting/set_user_message", c -> {
			Users.User u = c.user();
			int status = c.num("is_info_status", -1);
			if (status != 0 && status != 1)
				throw new ApiError(400, "参数 is_info_status 错误");
			synchronized (messageSettings) {
				messageSettings.put(u.id, status);
			}
			return null;
		});
		s.on("sys/sys_comment", c -> {
			Users.User u = c.user();
			Map<String, Object> fb = new LinkedHashMap<>();
			fb.put("user_id", u.id);
			fb.put("content", c.req("content"));
			fb.put("create_time", System.currentTimeMillis() / 1000);
			synchronized (feedbacks) {
				feedbacks.add(fb);
			}
			return null;
		});
		s.on("sys/sys_detection", c -> {
			JsonObject ver = account().getAsJsonObject("version");
			Map<String, Object> r = new LinkedHashMap<>();
			// 请求头 v 是 app 的 versionCode
			r.put("status", c.num("_v", 0) >= ver.get("code").getAsInt() ? 1 : 2);
			r.put("version", ver.get("name").getAsString());
			r.put("change_log", ver.get("change_log").getAsString());
			r.put("download_url", ver.get("download_url").getAsString());
			return r;
		});
		s.on("doctor_data/area", c -> {
			int pid = c.num("area_id", 0);
			JsonArray r = new JsonArray();
			for (JsonElement e : account().getAsJsonArray("areas"))
				if (e.getAsJsonObject().get("pid").getAsInt() == pid)
					r.add(e);
			return r;
		});
		s.on("doctor_data/hospital", c -> {
			JsonObject city = area(c.num("area_id", 0));
			JsonArray r = new JsonArray();
			if (city == null)
				return r;
			JsonArray list = account().getAsJsonObject("hospitals").getAsJsonArray(city.get("id").getAsString());
			if (list != null)
				for (JsonElement e : list)
					r.add(hospital(e.getAsJsonObject().get("id").getAsInt()));
			return r;
		});
		s.on("doctor_data/hospital_room", c -> {
			int hospitalId = c.num("hospital_id", 0);
			JsonArray r = new JsonArray();
			JsonArray list = account().getAsJsonObject("sections").getAsJsonArray(String.valueOf(hospitalId));
			if (list != null)
				for (JsonElement e : list)
					r.add(section(e.getAsJsonObject(), hospitalId, 0));
			return r;
		});
		s.on("doctor_data/title", c -> {
			int type = c.num("type", 0);
			JsonArray r = new JsonArray();
			JsonArray list = account().getAsJsonObject("titles").getAsJsonArray(String.valueOf(type));
			if (list != null)
				for (JsonElement e : list) {
					JsonObject t = e.getAsJsonObject().deepCopy();
					t.addProperty("type", type);
					r.add(t);
				}
			return r;
		});
	}

	/** 最近发给该手机号的验证码(测试读取),没有时为 null */
	public static String lastCode(String phone) {
		synchronized (codes) {
			String[] c = codes.get(phone);
			return c == null ? null : c[0];
		}
	}

	/** 改当前版本(data.json 的 account.version, 只在内存中), 测试用 */
	public static void setVersion(int code, String name) {
		synchronized (ApiServer.class) {
			JsonObject ver = account().getAsJsonObject("version");
			ver.addProperty("code", code);
			ver.addProperty("name", name);
		}
	}

	/** 用户的新消息通知设置: 1 开, 0 关; 未设置过为 0(app 也默认关) */
	public static int messageSetting(String userId) {
		synchronized (messageSettings) {
			Integer v = messageSettings.get(userId);
			return v == null ? 0 : v;
		}
	}

	/** 收到的意见反馈 */
	public static List<Map<String, Object>> feedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<>(feedbacks);
		}
	}

	private static Object vcode(Call c) throws ApiError {
		String phone = c.req("phone");
		int type = c.num("type", 0);
		if (type == VCODE_REGISTER && Users.byPhone(phone) != null)
			throw new ApiError(409, "该手机号已注册");
		if (type == VCODE_FIND_PASSWORD && Users.byPhone(phone) == null)
			throw new ApiError(404, "该手机号未注册");
		if (type != VCODE_REGISTER && type != VCODE_FIND_PASSWORD)
			throw new ApiError(400, "参数 type 错误");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		synchronized (codes) {
			codes.put(phone, new String[] { code, String.valueOf(type) });
		}
		System.out.println("stubserver: vcode for " + phone + ": " + code);
		return null;
	}

	/** 验证码须是最近发给该手机号的、同一用途的那个;用过即作废 */
	private static void useCode(String phone, String code, int type) throws ApiError {
		synchronized (codes) {
			String[] sent = codes.get(phone);
			if (sent == null || !sent[1].equals(String.valueOf(type)))
				throw new ApiError(403, "请先获取验证码");
			if (!sent[0].equals(code.trim()))
				throw new ApiError(403, "验证码错误");
			codes.remove(phone);
		}
	}

	private static Object reg(Call c) throws ApiError {
		String phone = c.req("phone");
		String password = c.req("password");
		String vcode = c.req("vcode");
		int type = c.num("type_id", 0);
		if (type < 1 || type > 4)
			throw new ApiError(400, "参数 type_id 错误");
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("type_id", type);
		if (type == 1 || type == 2) {
			info.put("name", c.req("name"));
			putHospital(info, c.num("hospital_id", 0));
			putSection(info, c.num("hospital_room_id", 0));
			putTitle(info, c.num("title_id", 0), type);
			info.put("company", "");
			info.put("ceo", "");
		} else {
			info.put("name", "");
			putHospital(info, 0);
			putSection(info, 0);
			putTitle(info, 0, type);
			info.put("company", c.req("company"));
			info.put("ceo", c.str("ceo", ""));
		}
		Users.User u;
		synchronized (Users.class) {
			if (Users.byPhone(phone) != null)
				throw new ApiError(409, "该手机号已注册");
			useCode(phone, vcode, VCODE_REGISTER);
			u = Users.add(phone, password);
			u.profile.put("sex", 0);
			u.profile.put("birthday", "");
			u.profile.put("picture", "");
			u.profile.putAll(info);
			if (!info.get("name").toString().isEmpty())
				u.profile.put("nickname", info.get("name"));
			u.profile.put("description", "");
			u.profile.put("award", "");
			u.profile.put("details", "");
			u.profile.put("status", 0);
			u.profile.put("id_card", "");
			u.profile.put("prove_img", "");
		}
		synchronized (chatPasswords) {
			chatPasswords.put(u.id, Long.toHexString(RANDOM.nextLong()));
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("user_id", u.id);
		r.put("mark_number", u.profile.get("mark_number"));
		return r;
	}

	private static Object login(Call c) throws ApiError {
		Users.User u = byPhone(c.req("phone"));
		String password = c.req("password");
		Map<String, Object> info = new LinkedHashMap<>();
		synchronized (Users.class) {
			if (!password.equals(u.password))
				throw new ApiError(403, "密码错误");
			for (String key : new String[] { "user_id", "phone", "nickname", "picture", "mark_number", "name", "sex", "birthday" })
				info.put(key, u.profile.get(key));
		}
		info.put("session_id", UUID.randomUUID().toString().replace("-", ""));
		synchronized (chatPasswords) {
			info.put("password", chatPasswords.get(u.id));
		}
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("user_info", info);
		return r;
	}

	/** 只改所传的项;换了医院而没传科室时科室清空(科室属于医院) */
	private static Object modify(Call c) throws ApiError {
		Users.User u = c.user();
		Map<String, Object> info = new LinkedHashMap<>();
		for (String key : new String[] { "nickname", "birthday", "description", "award", "details", "company", "ceo" })
			if (c.str(key) != null)
				info.put(key, c.str(key));
		if (c.str("sex") != null)
			info.put("sex", c.num("sex", 0));
		int type;
		Object hospital;
		synchronized (Users.class) {
			Object t = u.profile.get("type_id");
			type = t instanceof Number ? ((Number) t).intValue() : 1;
			hospital = u.profile.get("hospital_id");
		}
		if (c.str("hospital_id") != null) {
			putHospital(info, c.num("hospital_id", 0));
			if (!info.get("hospital_id").equals(hospital))
				putSection(info, 0);
		}
		if (c.str("hospital_room_id") != null)
			putSection(info, c.num("hospital_room_id", 0));
		if (c.str("title_id") != null)
			putTitle(info, c.num("title_id", 0), type);
		synchronized (Users.class) {
			u.profile.putAll(info);
			return new LinkedHashMap<>(u.profile);
		}
	}

	private static Users.User byPhone(String phone) throws ApiError {
		Users.User u = Users.byPhone(phone);
		if (u == null)
			throw new ApiError(404, "该手机号未注册");
		return u;
	}

	private static Map<String, Object> url(String url) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("url", url);
		return r;
	}

	/* ---------- 固定列表 ---------- */

	private static JsonObject account() {
		return ApiServer.data().getAsJsonObject("account");
	}

	/** 地区(省或市),没有时为 null */
	static JsonObject area(int id) {
		for (JsonElement e : account().getAsJsonArray("areas"))
			if (e.getAsJsonObject().get("id").getAsInt() == id)
				return e.getAsJsonObject();
		return null;
	}

	/** 医院及其省、市(Hospital 的键),没有时为 null */
	static JsonObject hospital(int id) {
		for (Map.Entry<String, JsonElement> city : account().getAsJsonObject("hospitals").entrySet())
			for (JsonElement e : city.getValue().getAsJsonArray())
				if (e.getAsJsonObject().get("id").getAsInt() == id) {
					JsonObject c = area(Integer.parseInt(city.getKey()));
					JsonObject h = new JsonObject();
					h.addProperty("id", id);
					h.addProperty("name", e.getAsJsonObject().get("name").getAsString());
					h.addProperty("province_id", c.get("pid").getAsInt());
					h.addProperty("city_id", c.get("id").getAsInt());
					h.addProperty("city_name", c.get("name").getAsString());
					return h;
				}
		return null;
	}

	/** 科室(任一层),只带 id、pid、hospital_id、name;没有时为 null */
	static JsonObject section(int id) {
		for (Map.Entry<String, JsonElement> h : account().getAsJsonObject("sections").entrySet())
			for (JsonElement e : h.getValue().getAsJsonArray()) {
				JsonObject top = e.getAsJsonObject();
				int hospitalId = Integer.parseInt(h.getKey());
				if (top.get("id").getAsInt() == id)
					return section(top, hospitalId, 0);
				if (top.has("children"))
					for (JsonElement sub : top.getAsJsonArray("children"))
						if (sub.getAsJsonObject().get("id").getAsInt() == id)
							return section(sub.getAsJsonObject(), hospitalId, top.get("id").getAsInt());
			}
		return null;
	}

	/** data.json 的一个科室,加上 pid、hospital_id,下级科室同样 */
	private static JsonObject section(JsonObject src, int hospitalId, int pid) {
		JsonObject s = new JsonObject();
		s.addProperty("id", src.get("id").getAsInt());
		s.addProperty("pid", pid);
		s.addProperty("hospital_id", hospitalId);
		s.addProperty("name", src.get("name").getAsString());
		JsonArray children = new JsonArray();
		if (src.has("children"))
			for (JsonElement e : src.getAsJsonArray("children"))
				children.add(section(e.getAsJsonObject(), hospitalId, s.get("id").getAsInt()));
		s.add("children", children);
		return s;
	}

	/** 把医院的 hospital_id、hospital_name、province_id、city_id、city_name 写进 to;0 为未选 */
	static void putHospital(Map<String, Object> to, int id) throws ApiError {
		JsonObject h = id == 0 ? null : hospital(id);
		if (id != 0 && h == null)
			throw new ApiError(400, "医院不存在");
		to.put("hospital_id", id);
		to.put("hospital_name", h == null ? "" : h.get("name").getAsString());
		to.put("province_id", h == null ? 0 : h.get("province_id").getAsInt());
		to.put("city_id", h == null ? 0 : h.get("city_id").getAsInt());
		to.put("city_name", h == null ? "" : h.get("city_name").getAsString());
	}

	/** 把科室的 hospital_room_id、hospital_room_pid、hospital_room_name 写进 to;0 为未选 */
	static void putSection(Map<String, Object> to, int id) throws ApiError {
		JsonObject s = id == 0 ? null : section(id);
		if (id != 0 && s == null)
			throw new ApiError(400, "科室不存在");
		to.put("hospital_room_id", id);
		to.put("hospital_room_pid", s == null ? 0 : s.get("pid").getAsInt());
		to.put("hospital_room_name", s == null ? "" : s.get("name").getAsString());
	}

	private static void putTitle(Map<String, Object> to, int id, int type) throws ApiError {
		String name = "";
		if (id != 0) {
			JsonArray list = account().getAsJsonObject("titles").getAsJsonArray(String.valueOf(type));
			if (list != null)
				for (JsonElement e : list)
					if (e.getAsJsonObject().get("id").getAsInt() == id)
						name = e.getAsJsonObject().get("name").getAsString();
			if (name.isEmpty())
				throw new ApiError(400, "职称不存在");
		}
		to.put("title_id", id);
		to.put("title_name", name);
	}
}
