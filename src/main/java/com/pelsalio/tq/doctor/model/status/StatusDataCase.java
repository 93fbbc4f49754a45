/*
 * Case-type feed entry holding a DetailCase. The String setter parses the detail with Gson and,
 * when that yields an object, formats its add time into timeShow. getStatusType returns the case
 * constant whatever setStatusType stored.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.google.gson.Gson;

public class StatusDataCase extends StatusData {

	DetailCase detailCase;

	public StatusDataCase() {
		super();
		detailCase = new DetailCase();
		setStatusType(Constants.STATUS_TYPE_CASE);
	}

	public DetailCase getDetailCase() {
		return detailCase;
	}

	public void setDetailCase(DetailCase detailCase) {
		this.detailCase = detailCase;
	}

	public void setDetailCase(String jsonStr) {
		try {
			Gson gson = new Gson();
			detailCase = gson.fromJson(jsonStr, DetailCase.class);
		} catch (Exception e) {
			// On a parse failure detailCase becomes null, so the null check below skips the update
			// and timeShow keeps its earlier value.
			detailCase = null;
		}
		if (detailCase != null)
			setTimeShow(TimeHandle.format(detailCase.getAddTime()));
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_CASE;
	}

}
