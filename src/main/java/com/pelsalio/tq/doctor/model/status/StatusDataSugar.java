/*
 * Blood-sugar feed entry holding a DetailSugar. getSugarFlag classifies the reading as low, normal
 * or up, and the String setter parses the detail and sets timeShow the same way as the other entry
 * types. getStatusType returns the BSUGAR constant whatever setStatusType stored.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.util.TimeHandle;
import com.google.gson.Gson;

public class StatusDataSugar extends StatusData {

	private DetailSugar detailSugar;

	/**
	 * 1代表正常
	 */
	public int getSugarFlag() {
		// The starting value is always overwritten by one of the branches below.
		int result = Constants.FLAG_SUGAR_LOW;
		// The time type chooses the upper bound: the empty type counts as normal up to 7.2
		// inclusive, and any other type up to 10.0 inclusive. Below 4.4 is low in both cases. For
		// example, 8.0 gives FLAG_SUGAR_UP for the empty type and FLAG_SUGAR_NORMAL otherwise. A
		// non-numeric time type throws NumberFormatException, and a null detailSugar throws
		// NullPointerException.
		if (Integer.parseInt(detailSugar.getTimeType()) == Constants.SUGAR_TIME_TYPE_EMPTY) {
			if (detailSugar.getSugarValue() < 4.4) {
				result = Constants.FLAG_SUGAR_LOW;
			} else if (detailSugar.getSugarValue() <= 7.2) {
				result = Constants.FLAG_SUGAR_NORMAL;
			} else {
				result = Constants.FLAG_SUGAR_UP;
			}
		} else {
			if (detailSugar.getSugarValue() < 4.4) {
				result = Constants.FLAG_SUGAR_LOW;
			} else if (detailSugar.getSugarValue() <= 10.0F) {
				result = Constants.FLAG_SUGAR_NORMAL;
			} else {
				result = Constants.FLAG_SUGAR_UP;
			}
		}
		return result;
	}

	public StatusDataSugar() {
		detailSugar = new DetailSugar();
		setStatusType(Constants.STATUS_TYPE_BSUGAR);
	}

	public DetailSugar getDetailSugar() {
		return detailSugar;
	}

	public void setDetailSugar(DetailSugar detailSugar) {
		this.detailSugar = detailSugar;
	}

	public void setDetailSugar(String jsonStr) {
		try {
			Gson gson = new Gson();
			detailSugar = gson.fromJson(jsonStr, DetailSugar.class);
		} catch (Exception e) {
			// On a parse failure detailSugar becomes null, so timeShow is left unchanged and a
			// later getSugarFlag call throws NullPointerException.
			detailSugar = null;
		}
		if (detailSugar != null)
			setTimeShow(TimeHandle.format(detailSugar.getAddTime()));
	}

	@Override
	public int getStatusType() {
		return Constants.STATUS_TYPE_BSUGAR;
	}
}
