package com.pelsalio.tq.doctor.model.status;

/**
 * A service message status. Unlike the other kinds its detail is plain text, shown as the
 * status description.
 */
public class StatusDataService extends StatusData {

	private String detailMsg;

	public StatusDataService() {
		super();
		setStatusType(5);
	}

	public String getDetailMsg() {
		return detailMsg;
	}

	public void setDetailMsg(String detailMsg) {
		this.detailMsg = detailMsg;
	}

	@Override
	public int getStatusType() {
		return 5;
	}
}
