/*
 * Gson reads the pic_id and pic_url arrays into two lists that pair by index: the id at position i
 * belongs to the url at position i. Either list is null when its key is absent.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer to editing a case: all of the case's photos after the edit, as parallel id and url
 * lists.
 */
public class CaseUpdateResult extends Base {

	@SerializedName("pic_id")
	private List<String> photoIdList;

	@SerializedName("pic_url")
	private List<String> photoUrlList;

	public List<String> getPhotoIdList() {
		return photoIdList;
	}

	public List<String> getPhotoUrlList() {
		return photoUrlList;
	}
}
