/*
 * Gson-mapped result carrying one boolean from the "relation" key; when the key is absent it stays
 * at the Java default of false.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

public class FriendDelResult extends Base {
	@SerializedName("relation")
	private boolean relation;

	public boolean isRelation() {
		return relation;
	}

	public void setRelation(boolean relation) {
		this.relation = relation;
	}
}
