/*
 * Gson reads four keys into read-only fields. A missing status stays 0, which is not 1, so such a
 * response reads as an offered update rather than up to date. changeLog is returned exactly as
 * received, because nothing here converts its literal \n pairs.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to the update check. status 1 means the app is up to date; any other value offers
 * the version verNumber, downloaded from downloadUrl. changeLog may hold literal \n pairs for line
 * breaks.
 */
public class VersionCheckResult extends Base {

	@SerializedName("status")
	private int status;

	@SerializedName("version")
	private String verNumber;

	@SerializedName("change_log")
	private String changeLog;

	@SerializedName("download_url")
	private String downloadUrl;

	public int getStatus() {
		return status;
	}

	public String getVerNumber() {
		return verNumber;
	}

	public String getChangeLog() {
		return changeLog;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
