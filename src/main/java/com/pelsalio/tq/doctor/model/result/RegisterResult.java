/*
 * Gson reads user_id and mark_number as strings into userId and markNum. Both stay null when the
 * response omits them.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a registration: the new user's id and 糖号.
 */
public class RegisterResult extends Base {

	@SerializedName("user_id")
	private String userId;

	@SerializedName("mark_number")
	private String markNum;

	public String getUserId() {
		return userId;
	}

	public String getMarkNum() {
		return markNum;
	}
}
