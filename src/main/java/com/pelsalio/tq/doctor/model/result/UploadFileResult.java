/*
 * Gson reads the url key into uploadUrl, which is null when the response carries no url.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to an upload: the address the file can be loaded from.
 */
public class UploadFileResult extends Base {

	@SerializedName("url")
	private String uploadUrl;

	public String getUploadUrl() {
		return uploadUrl;
	}
}
