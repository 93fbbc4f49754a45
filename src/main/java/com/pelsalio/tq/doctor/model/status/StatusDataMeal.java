/*
 * Meal-type feed entry holding a DetailMeal. The String setter parses the detail with Gson and,
 * when that yields an object, formats its add time into timeShow. getStatusType returns the meal
 * constant whatever setStatusType stored.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.google.gson.Gson;

public class StatusDataMeal extends StatusData {

	DetailMeal detailMeal;

	public StatusDataMeal() {
		super();
		detailMeal = new DetailMeal();
		setStatusType(Constants.STATUS_TYPE_MEAL);
	}

	public DetailMeal getDetailMeal() {
		return detailMeal;
	}

	public void setDetailMeal(DetailMeal detailMeal) {
		this.detailMeal = detailMeal;
	}

	public void setDetailMeal(String jsonStr) {
		try {
			Gson gson = new Gson();
			detailMeal = gson.fromJson(jsonStr, DetailMeal.class);
		} catch (Exception e) {
			// On a parse failure detailMeal becomes null, so the null check below skips the update
			// and timeShow keeps its earlier value.
			detailMeal = null;
		}
		if (detailMeal != null)
			setTimeShow(TimeHandle.format(detailMeal.getAddTime()));
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_MEAL;
	}

}
