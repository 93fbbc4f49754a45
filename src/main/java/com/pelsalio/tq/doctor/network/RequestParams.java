/*
 * Collects parameters in a single JSONObject. All three add overloads go through put, so each
 * value keeps its JSON type in the text: add("page", 1) gives "page":1, while add("page", "1")
 * gives "page":"1".
 */
package com.pelsalio.tq.doctor.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数：Request 把 toString() 的结果(所加参数组成的 JSON 对象)作为请求体发送。
 * 同名参数再次 add 时覆盖前值；值为 null 的参数不发送。
 */
public class RequestParams {

	private final JSONObject params = new JSONObject();

	public void add(String key, String value) {
		put(key, value);
	}

	public void add(String key, int value) {
		put(key, value);
	}

	public void add(String key, long value) {
		put(key, value);
	}

	/**
	 * Wraps the checked JSONException in an unchecked exception, so the add methods need no throws
	 * clause.
	 */
	private void put(String key, Object value) {
		try {
			params.put(key, value);
		} catch (JSONException e) {
			// JSONObject refuses only a null key here.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 参数的 JSON 文本，如 {"user_id":"12","page":1}
	 */
	@Override
	public String toString() {
		return params.toString();
	}
}
