/*
 * Gson-mapped result that carries one integer, read from the "comment_id" key and exposed through
 * getCommitId and setCommitId.
 */
package com.pelsalio.tq.doctor.model.result;

import com.pelsalio.tq.doctor.model.Base;
import com.google.gson.annotations.SerializedName;

public class AddCommentResult extends Base {

	@SerializedName("comment_id")
	private int commentId;

	public int getCommitId() {
		return commentId;
	}

	public void setCommitId(int commitId) {
		this.commentId = commitId;
	}

}
