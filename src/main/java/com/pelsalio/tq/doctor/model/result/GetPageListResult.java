/*
 * Gson-mapped page of results: "count_page" fills the page total, and "re" keeps the raw
 * JsonArray, leaving conversion of its elements to the caller.
 */
package com.pelsalio.tq.doctor.model.result;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class GetPageListResult {

	@SerializedName("count_page")
	private int totlaPage;

	@SerializedName("re")
	private JsonArray result;

	public int getTotlaPage() {
		return totlaPage;
	}

	public void setTotlaPage(int totlaPage) {
		this.totlaPage = totlaPage;
	}

	public JsonArray getResult() {
		return result;
	}

	public void setResult(JsonArray result) {
		this.result = result;
	}

}
