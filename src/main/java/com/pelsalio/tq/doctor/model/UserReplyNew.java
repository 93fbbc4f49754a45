/*
 * Gson model for one entry of a user's reply list, as held by ListMyReply. It combines the
 * BaseUser fields with post and consultation ids, reply text, counts, and nested PostNew and Reply
 * objects. getReplyPart builds a Reply from the flat fields rather than returning the nested
 * comment object, so the two Replies can differ.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

public class UserReplyNew extends BaseUser {

    @SerializedName("post_id")
    private String postId;
    @SerializedName("consultation_id")
    private String consultationId;
    @SerializedName("reply_comment_id")
    private String replyCommentId;
    @SerializedName("hidden")
    private String hidden;
    @SerializedName("c_nickname")
    private String cNick;
    @SerializedName("content")
    private String content;
    @SerializedName("post")
    private PostNew post;
    /**
     * Nested comment object as sent under the comment key; getReplyPart does not read it.
     */
    @SerializedName("comment")
    private Reply reply;

    /**
     * Supplies the id that getReplyPart gives the Reply it builds.
     */
    @SerializedName("comment_id")
    private String commentId;
    /**
     * Both counts are held as Strings and passed to Reply unchanged.
     */
    @SerializedName("praise_count")
    private String praiseCount;
    @SerializedName("comment_count")
    private String commentCount;

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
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

    public PostNew getPost() {
        return post;
    }

    public void setPost(PostNew post) {
        this.post = post;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String comment_id) {
        this.commentId = comment_id;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praise_count) {
        this.praiseCount = praise_count;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String comment_count) {
        this.commentCount = comment_count;
    }


    public Reply getReplyPart(){
        // Creates a new Reply on each call from the flat fields. postId, consultationId,
        // replyCommentId, hidden, post and the nested reply are not copied into it.
        Reply reply = new Reply();
        // The Reply's id comes from comment_id, not from this object's own Entity id.
        reply.setId(this.getCommentId());
        reply.setCreateTime(this.getCreateTime());
        reply.setUserId(this.getUserId());
        reply.setNicky(this.getNicky());
        reply.setMarkNo(this.getMarkNo());
        reply.setPic(this.getPic());
        // cNick, content and the counts are read from the fields directly rather than through the
        // getters.
        reply.setcNicky(this.cNick);
        reply.setContent(this.content);
        reply.setPraiseCount(this.praiseCount);
        reply.setCommentCount(this.commentCount);
        return reply;
    }
}
