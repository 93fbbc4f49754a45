/* Part of the stand-in for the app's own HTTP API server (see ApiServer). */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The accounts, kept in memory. Every module finds users here. */
public class Users {

	public static class User {
		public final String id;
		public String phone;
		/** md5 of the password, as the app sends it. */
		public String password;
		/** The doctor profile, under the keys of the app's DoctorInfo (user_id, name, hospital_id, ...). */
		public final Map<String, Object> profile = new LinkedHashMap<>();
		/** The account kind the friend answers carry as user_type: 1 a doctor, 0 a patient (of the patients' app). */
		public int userType = 1;

		User(String id) {
			this.id = id;
		}

		/** The one name the app shows and edits for a user: the nickname (a doctor registers under it). */
		public String name() {
			return String.valueOf(profile.get("nickname"));
		}

		public String picture() {
			Object p = profile.get("picture");
			return p == null ? "" : p.toString();
		}
	}

	private static final List<User> users = new ArrayList<>();

	public static synchronized User add(String phone, String password) {
		User u = new User(String.valueOf(10000 + users.size() + 1));
		u.phone = phone;
		u.password = password;
		u.profile.put("user_id", u.id);
		u.profile.put("mark_number", String.valueOf(800000 + users.size() + 1));
		u.profile.put("phone", phone);
		u.profile.put("nickname", phone);
		users.add(u);
		return u;
	}

	/**
	 * A patient's account, as the patients' app (not part of this project) would register it: phone, password md5 and
	 * nickname; it finds doctors through the friend paths and records its statuses through the record paths.
	 */
	public static synchronized User addPatient(String phone, String password, String nickname) {
		User u = add(phone, password);
		u.userType = 0;
		u.profile.put("nickname", nickname);
		return u;
	}

	public static synchronized User byId(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	public static synchronized User byPhone(String phone) {
		for (User u : users)
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	public static synchronized List<User> all() {
		return new ArrayList<>(users);
	}

	static synchronized void clear() {
		users.clear();
	}
}
