/* Part of the stand-in for the app's own HTTP API server (see ApiServer). */
package stubserver;

import java.util.HashMap;
import java.util.Map;

/** One request to a path: its parameters (JSON body or multipart fields) and uploaded files. */
public class Call {
	public final String path;
	public final Map<String, String> params = new HashMap<>();
	/** Multipart files: field name to the stored file's URL. */
	public final Map<String, String> files = new HashMap<>();

	Call(String path) {
		this.path = path;
	}

	/** A parameter, or null when it was not sent. */
	public String str(String name) {
		return params.get(name);
	}

	public String str(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	/** A parameter that must be sent and not be empty. */
	public String req(String name) throws ApiError {
		String v = params.get(name);
		if (v == null || v.trim().isEmpty())
			throw new ApiError(400, "缺少参数 " + name);
		return v;
	}

	public int num(String name, int def) throws ApiError {
		String v = params.get(name);
		if (v == null || v.isEmpty())
			return def;
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new ApiError(400, "参数 " + name + " 不是数字");
		}
	}

	/** The user named by the parameter (user_id unless told), who must have an account. */
	public Users.User user(String name) throws ApiError {
		Users.User u = Users.byId(req(name));
		if (u == null)
			throw new ApiError(401, "用户未登录");
		return u;
	}

	public Users.User user() throws ApiError {
		return user("user_id");
	}
}
