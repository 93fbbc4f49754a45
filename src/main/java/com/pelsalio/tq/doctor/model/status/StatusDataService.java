/*
 * A StatusData fixed to the service type. The constructor calls setStatusType, and getStatusType
 * is overridden to return the service constant. detailMsg stays null until setDetailMsg is called.
 */
package com.pelsalio.tq.doctor.model.status;

import com.pelsalio.tq.doctor.constant.Constants;

/**
 * A service message status. Unlike the other kinds its detail is plain text, shown as the
 * status description.
 */
public class StatusDataService extends StatusData {

	private String detailMsg;

	public StatusDataService() {
		super();
		setStatusType(Constants.STATUS_TYPE_SERVICE);
	}

	public String getDetailMsg() {
		return detailMsg;
	}

	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}

	@Override
	public int getStatusType() {
		// Returns the constant directly, so whatever was later passed to setStatusType has no
		// effect on what this reports.
		return Constants.STATUS_TYPE_SERVICE;
	}
}
