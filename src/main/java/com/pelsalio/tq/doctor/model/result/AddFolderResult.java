/*
 * Gson-mapped result holding one integer, read from the "id" key and stored in patiendId.
 */
package com.pelsalio.tq.doctor.model.result;

import com.google.gson.annotations.SerializedName;

public class AddFolderResult {

	@SerializedName("id")
	private int patiendId;

	public int getPatiendId() {
		return patiendId;
	}

	public void setPatiendId(int patiendId) {
		this.patiendId = patiendId;
	}
}
