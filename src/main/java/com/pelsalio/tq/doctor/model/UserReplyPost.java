/*
 * Gson model of a reply tied to a post: the BaseUser fields plus post and reply-comment ids, the
 * hidden value, a second nickname, the reply text and a nested Post. It mirrors
 * UserReplyConsulation, except that the post key maps to a Post rather than a Consultation.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

public class UserReplyPost extends BaseUser {

    @SerializedName("post_id")
    private String postId;
    @SerializedName("reply_comment_id")
    private String replyCommentId;
    @SerializedName("hidden")
    private String hidden;
    @SerializedName("c_nickname")
    private String cNick;
    @SerializedName("content")
    private String content;
    /**
     * Null when the post key is missing; unlike in UserReplyNew, the nested type here is Post, not
     * PostNew.
     */
    @SerializedName("post")
    private Post post;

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

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }
}
