/*
 * Gson model of a reply tied to a consultation. It adds to the BaseUser fields the consultation
 * and reply-comment ids, the hidden value as text, a second nickname, the reply text and a nested
 * Consultation. Gson fills the nested object from the post key, which UserReplyNew and
 * UserReplyPost map to their own post types.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

public class UserReplyConsulation extends BaseUser{

    @SerializedName("consultation_id")
    private String consultationId;
    @SerializedName("reply_comment_id")
    private String replyCommentId;
    @SerializedName("hidden")
    private String hidden;
    /**
     * c_nickname is separate from BaseUser's nickname key, and both are read from the same JSON
     * object.
     */
    @SerializedName("c_nickname")
    private String cNick;
    @SerializedName("content")
    private String content;
    /**
     * Stays null when the post key is absent, so callers must check it before use.
     */
    @SerializedName("post")
    private Consultation consultation;

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getcNick() {
        return cNick;
    }

    public void setcNick(String cNick) {
        this.cNick = cNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Consultation getConsultation() {
        return consultation;
    }

    public void setConsultation(Consultation consultation) {
        this.consultation = consultation;
    }
}
