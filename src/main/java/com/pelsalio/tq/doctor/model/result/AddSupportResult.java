/*
 * Gson reads praise_id into likeId. When the key is absent, likeId stays 0.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to praising a status: the id of the new praise.
 */
public class AddSupportResult extends Base {

	@SerializedName("praise_id")
	private int likeId;

	public int getLikeId() {
		return likeId;
	}
}
