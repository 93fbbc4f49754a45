/* Part of the stand-in for the app's own HTTP API server (see ApiServer): a doctor's patient folders and their cases. */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 病例夹: 医生的患者(folder)与患者的病历(case),病历带照片;好友的病历可查看、可导入。
 */
public class CaseApi {

	private static final int PAGE_SIZE = 20;

	/** 患者(病例夹) */
	static class Folder {
		final int id;
		final String owner;
		/** 导入时为好友的 user_id,否则为 null */
		final String importedFrom;
		/** PatientInfo 的键: name, sex, birthday, height, weight, type, create_time, import */
		final Map<String, Object> info = new LinkedHashMap<>();

		Folder(int id, String owner, String importedFrom) {
			this.id = id;
			this.owner = owner;
			this.importedFrom = importedFrom;
		}
	}

	/** 病历 */
	static class CaseRec {
		final String id;
		final String owner;
		final int folderId;
		/** 导入来的病历: 原病历的 id,否则为 null */
		final String source;
		/** Case 的键(照片除外) */
		final Map<String, Object> info = new LinkedHashMap<>();
		final List<String> picIds = new ArrayList<>();
		final List<String> picUrls = new ArrayList<>();

		CaseRec(String id, String owner, int folderId, String source) {
			this.id = id;
			this.owner = owner;
			this.folderId = folderId;
			this.source = source;
		}
	}

	private static final List<Folder> folders = new ArrayList<>();
	private static final List<CaseRec> cases = new ArrayList<>();
	private static int nextFolderId = 1;
	private static int nextCaseId = 1;
	private static int nextPicId = 1;

	static void register(ApiServer s) {
		s.on("doctor_user/folder", c -> {
			Users.User u = c.user();
			synchronized (CaseApi.class) {
				List<Object> list = new ArrayList<>();
				for (Folder f : newestFirst(folders))
					if (f.owner.equals(u.id))
						list.add(folderJson(f));
				return page(list, c.num("page", 1));
			}
		});
		s.on("doctor_user/search_folder", c -> {
			Users.User u = c.user();
			String key = c.str("key", "").trim();
			synchronized (CaseApi.class) {
				List<Object> list = new ArrayList<>();
				for (Folder f : newestFirst(folders))
					if (f.owner.equals(u.id) && String.valueOf(f.info.get("name")).contains(key))
						list.add(folderJson(f));
				return page(list, c.num("page", 1));
			}
		});
		s.on("doctor_user/add_folder", c -> {
			Users.User u = c.user();
			String name = c.req("name");
			synchronized (CaseApi.class) {
				Folder f = new Folder(nextFolderId++, u.id, null);
				f.info.put("name", name);
				f.info.put("sex", 0);
				f.info.put("birthday", "");
				f.info.put("height", "");
				f.info.put("weight", "");
				f.info.put("type", 0);
				setFolderFields(f, c);
				f.info.put("create_time", now());
				f.info.put("import", false);
				folders.add(f);
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("id", f.id);
				return r;
			}
		});
		s.on("doctor_user/edit_folder", c -> {
			Users.User u = c.user();
			if (c.str("name") != null)
				c.req("name");
			synchronized (CaseApi.class) {
				Folder f = ownFolder(u, c.num("folder_id", 0));
				setFolderFields(f, c);
				return folderJson(f);
			}
		});
		s.on("doctor_user/delete_folder", c -> {
			Users.User u = c.user();
			synchronized (CaseApi.class) {
				Folder f = ownFolder(u, c.num("id", 0));
				folders.remove(f);
				cases.removeIf(k -> k.folderId == f.id);
			}
			return null;
		});
		s.on("doctor_user/one_user_case", c -> {
			Users.User u = c.user();
			synchronized (CaseApi.class) {
				Folder f = ownFolder(u, c.num("folder_id", 0));
				List<Object> list = new ArrayList<>();
				for (CaseRec k : newestFirst(cases))
					if (k.folderId == f.id)
						list.add(caseJson(k));
				return page(list, c.num("page", 1));
			}
		});
		s.on("doctor_user/doctor_friend_case", c -> {
			c.user();
			List<String> owners = new ArrayList<>();
			for (String id : c.req("id_string").split(","))
				if (!id.trim().isEmpty()) {
					if (Users.byId(id.trim()) == null)
						throw new ApiError(404, "该用户不存在");
					owners.add(id.trim());
				}
			synchronized (CaseApi.class) {
				List<Object> list = new ArrayList<>();
				for (CaseRec k : newestFirst(cases))
					if (owners.contains(k.owner))
						list.add(caseJson(k));
				return page(list, c.num("page", 1));
			}
		});
		s.on("doctor_user/doctor_case", c -> {
			Users.User u = c.user();
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("type", c.num("type", 0));
			AccountApi.putHospital(info, c.num("hospital_id", 0));
			AccountApi.putSection(info, c.num("hospital_room_id", 0));
			info.put("doctor_name", c.str("doctor_name", ""));
			info.put("date", c.str("date", ""));
			info.put("details", c.str("details", ""));
			info.put("create_time", now());
			synchronized (CaseApi.class) {
				Folder f = ownFolder(u, c.num("folder_id", 0));
				CaseRec k = new CaseRec(String.valueOf(nextCaseId++), u.id, f.id, null);
				k.info.putAll(info);
				setPhotos(k, new ArrayList<>(), c.files);
				cases.add(k);
				return caseJson(k);
			}
		});
		s.on("doctor_user/edit_case", c -> {
			Users.User u = c.user();
			Map<String, Object> info = new LinkedHashMap<>();
			if (c.str("type") != null)
				info.put("type", c.num("type", 0));
			if (c.str("hospital_id") != null)
				AccountApi.putHospital(info, c.num("hospital_id", 0));
			if (c.str("hospital_room_id") != null)
				AccountApi.putSection(info, c.num("hospital_room_id", 0));
			for (String key : new String[] { "doctor_name", "date", "details" })
				if (c.str(key) != null)
					info.put(key, c.str(key));
			List<String> keep = new ArrayList<>();
			for (String id : c.str("pic_id", "").split(","))
				if (!id.trim().isEmpty())
					keep.add(id.trim());
			synchronized (CaseApi.class) {
				CaseRec k = ownCase(u, c.req("id"));
				k.info.putAll(info);
				setPhotos(k, keep, c.files);
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("pic_id", k.picIds);
				r.put("pic_url", k.picUrls);
				return r;
			}
		});
		s.on("doctor_user/delete_case", c -> {
			Users.User u = c.user();
			synchronized (CaseApi.class) {
				cases.remove(ownCase(u, c.req("id")));
			}
			return null;
		});
		s.on("doctor_user/import_case", c -> {
			Users.User u = c.user();
			Users.User friend = Users.byId(c.req("import_user_id"));
			if (friend == null)
				throw new ApiError(404, "该用户不存在");
			if (friend.id.equals(u.id))
				throw new ApiError(400, "不能导入自己的病历");
			String friendName;
			Object sex;
			Object birthday;
			synchronized (Users.class) {
				friendName = friend.name();
				sex = friend.profile.get("sex");
				birthday = friend.profile.get("birthday");
			}
			synchronized (CaseApi.class) {
				Folder into = null;
				List<String> done = new ArrayList<>();
				for (Folder f : folders)
					if (f.owner.equals(u.id) && friend.id.equals(f.importedFrom))
						into = f;
				if (into != null)
					for (CaseRec k : cases)
						if (k.folderId == into.id && k.source != null)
							done.add(k.source);
				List<CaseRec> copy = new ArrayList<>();
				for (CaseRec k : cases)
					if (k.owner.equals(friend.id) && !done.contains(k.id))
						copy.add(k);
				if (copy.isEmpty())
					throw new ApiError(2031, "没有可导入的新病历");
				if (into == null) {
					into = new Folder(nextFolderId++, u.id, friend.id);
					into.info.put("name", friendName);
					into.info.put("sex", sex == null ? 0 : sex);
					into.info.put("birthday", birthday == null ? "" : birthday);
					into.info.put("height", "");
					into.info.put("weight", "");
					into.info.put("type", 0);
					into.info.put("create_time", now());
					into.info.put("import", true);
					folders.add(into);
				}
				for (CaseRec k : copy) {
					CaseRec n = new CaseRec(String.valueOf(nextCaseId++), u.id, into.id, k.id);
					n.info.putAll(k.info);
					n.info.put("create_time", now());
					for (String url : k.picUrls) {
						n.picIds.add(String.valueOf(nextPicId++));
						n.picUrls.add(url);
					}
					cases.add(n);
				}
				Map<String, Object> r = new LinkedHashMap<>();
				r.put("id", into.id);
				return r;
			}
		});
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 患者资料中所传的项 */
	private static void setFolderFields(Folder f, Call c) throws ApiError {
		for (String key : new String[] { "name", "birthday", "height", "weight" })
			if (c.str(key) != null)
				f.info.put(key, c.str(key));
		for (String key : new String[] { "sex", "type" })
			if (c.str(key) != null)
				f.info.put(key, c.num(key, 0));
	}

	/**
	 * 病历的照片: keep 中仍属于该病历的旧照片(按 keep 的顺序)留下,其余删去;新传的 filenameN 放在
	 * 第 N 位(N 是照片在 app 列表中的位置),旧照片依次填其余的位置。
	 */
	private static void setPhotos(CaseRec k, List<String> keep, Map<String, String> files) {
		List<String> ids = new ArrayList<>();
		List<String> urls = new ArrayList<>();
		for (String id : keep) {
			int at = k.picIds.indexOf(id);
			if (at >= 0 && !ids.contains(id)) {
				ids.add(id);
				urls.add(k.picUrls.get(at));
			}
		}
		TreeMap<Integer, String> uploads = new TreeMap<>();
		for (Map.Entry<String, String> e : files.entrySet())
			if (e.getKey().matches("filename\\d+"))
				uploads.put(Integer.parseInt(e.getKey().substring("filename".length())), e.getValue());
		for (Map.Entry<Integer, String> e : uploads.entrySet()) {
			int at = Math.min(e.getKey(), ids.size());
			ids.add(at, String.valueOf(nextPicId++));
			urls.add(at, e.getValue());
		}
		k.picIds.clear();
		k.picIds.addAll(ids);
		k.picUrls.clear();
		k.picUrls.addAll(urls);
	}

	private static Folder ownFolder(Users.User u, int id) throws ApiError {
		for (Folder f : folders)
			if (f.id == id) {
				if (!f.owner.equals(u.id))
					throw new ApiError(403, "无权操作该患者");
				return f;
			}
		throw new ApiError(404, "患者不存在");
	}

	private static CaseRec ownCase(Users.User u, String id) throws ApiError {
		for (CaseRec k : cases)
			if (k.id.equals(id)) {
				if (!k.owner.equals(u.id))
					throw new ApiError(403, "无权操作该病历");
				return k;
			}
		throw new ApiError(404, "病历不存在");
	}

	private static Map<String, Object> folderJson(Folder f) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", String.valueOf(f.id));
		m.putAll(f.info);
		return m;
	}

	private static Map<String, Object> caseJson(CaseRec k) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", k.id);
		m.put("folder_id", String.valueOf(k.folderId));
		m.putAll(k.info);
		m.put("pic_id", new ArrayList<>(k.picIds));
		m.put("pic_url", new ArrayList<>(k.picUrls));
		return m;
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> r = new ArrayList<>(list);
		Collections.reverse(r);
		return r;
	}

	/** 一页: re 为本页的项, count_page 为总页数 */
	private static Map<String, Object> page(List<Object> all, int page) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("count_page", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		r.put("re", ApiServer.page(all, page, PAGE_SIZE));
		return r;
	}
}
