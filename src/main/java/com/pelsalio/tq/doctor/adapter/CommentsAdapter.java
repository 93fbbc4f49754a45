/*
 * Adapts a list of Comment objects to a ListView where each row is either a top-level comment or a
 * reply, chosen by whether replyId is 0, and each kind has its own layout and holder. Display
 * names are resolved by getHeaderName from the logged-in user or from a friend list loaded once
 * from FriendDao. Row taps go to CommentsClickListener, which hands other users' comments to the
 * hosting activity for a reply and offers a delete dialog for the user's own. SendComment and
 * deleteComment keep the pending comment in curOpComment, and CommentCallback later applies it to
 * commentList and notifies the activity.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.db.FriendDao;
import com.pelsalio.tq.doctor.model.Comment;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.model.result.AddCommentResult;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.ui.fragment.DoOrNotDialog;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;

import java.util.List;

/**
 * 
 * 说说评论列表适配器，一个适配器处理评论和回复两种类型Item
 *
 */
public class CommentsAdapter extends BaseAdapter {

   private Context context;
   /**
    * The same object as context, cast to CWActivity; the constructor throws if the context is not
    * one, and the casts to OnCommentReplyListener and OnCommentsChangeListener also require the
    * activity to implement both.
    */
   private CWActivity activity;
   private List<Comment> commentList;
   /**
    * Filled on the first getHeaderName lookup for another user and then kept for the adapter's
    * lifetime, so later friend changes are not seen.
    */
   private List<FriendInfo> friendList;
   /**
    * Compared with Constants.STATUS_USE_IN_FRIEND; when equal, name taps get no listener.
    */
   private int statusUseWhere = 0;

   /**
    * Index of the status this comment list belongs to; it is passed back in both listener
    * callbacks.
    */
   private int statusPos;
   /**
    * Holds the comment being sent or deleted until CommentCallback runs; starting another send or
    * delete before the response arrives replaces it.
    */
   private Comment curOpComment;

   /**
    * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the view.
    */
   public void setCommentList(List<Comment> commentList) {
      this.commentList = commentList;
   }

   public List<Comment> getCommentList() {
      return this.commentList;
   }

   public CommentsAdapter(Context context, List<Comment> commentList, int useWhere,
         int statusPos) {
      super();
      this.context = context;
      activity = (CWActivity) context;
      this.commentList = commentList;
      this.statusPos = statusPos;
      statusUseWhere = useWhere;
   }

   @Override
   public int getCount() {
      return commentList.size();
   }

   @Override
   public Object getItem(int position) {
      return commentList.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public int getViewTypeCount() {
      // ListView expects getItemViewType to return a value from 0 to getViewTypeCount()-1, so the
      // two comment-type constants must fall within 0..1 for recycling to work.
      return 2;
   }

   @Override
   public int getItemViewType(int position) {
      return getCommentType(position);
   }

   /**
    * A replyId of 0 means a plain comment; any other value is the id of the user being answered,
    * which makes the row a reply.
    */
   private int getCommentType(int position) {
      return commentList.get(position).getReplyId() == 0 ? Constants.COMMENT_TYPE_COMMENT : Constants.COMMENT_TYPE_REVERT;
   }

   /** 评论lv中item内部布局 */
   class CommentViewHolder {
      TextView itemCommentName;
      TextView itemCommentContent;
      RelativeLayout itemRootLayout;
   }

   /** 回复lv中item内部布局 */
   class ReplyViewHolder {
      TextView commentContent;
      TextView commentRevetName;
      TextView commentRevetedName;
      RelativeLayout itemRootLayout;
   }

   /**
    * Scratch holders shared across getView calls; each call overwrites the one for its row type
    * and only uses it within that call.
    */
   CommentViewHolder commentViewHolder;
   ReplyViewHolder replyViewHolder;

   public View getView(int position, View convertView, ViewGroup parent) {
      int type = getCommentType(position);
      // ListView recycles views only within a view type, so a non-null convertView here was built
      // by the same switch branch and its tag is the matching holder.
      if (convertView == null) {
         switch (type) {
         case Constants.COMMENT_TYPE_COMMENT:
            commentViewHolder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                  R.layout.home_list_view_item_content, null);
            commentViewHolder.itemCommentName = (TextView) convertView.findViewById(
                  R.id.comment_lv_item_name);
            commentViewHolder.itemCommentContent = (TextView) convertView.findViewById(
                  R.id.comment_lv_item_content);
            commentViewHolder.itemRootLayout = (RelativeLayout) convertView
                  .findViewById(
                        R.id.comment_relative_layout);
            convertView.setTag(commentViewHolder);
            break;
         case Constants.COMMENT_TYPE_REVERT:
            replyViewHolder = new ReplyViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                  R.layout.home_list_view_item_revert, null);
            replyViewHolder.commentContent = (TextView) convertView.findViewById(
                  R.id.comment_lv_item_content);
            replyViewHolder.commentRevetName = (TextView) convertView.findViewById(
                  R.id.comment_lv_item_revert);
            replyViewHolder.commentRevetedName = (TextView) convertView
                  .findViewById(
                        R.id.comment_lv_item_reverted);
            replyViewHolder.itemRootLayout = (RelativeLayout) convertView
                  .findViewById(
                        R.id.revert_relative_layout);
            convertView.setTag(replyViewHolder);
            break;
         }
      } else {
         switch (type) {
         case Constants.COMMENT_TYPE_COMMENT:
            commentViewHolder = (CommentViewHolder) convertView.getTag();
            break;
         case Constants.COMMENT_TYPE_REVERT:
            replyViewHolder = (ReplyViewHolder) convertView.getTag();
            break;
         }
      }
      Comment comment = commentList.get(position);
      switch (type) {
      case Constants.COMMENT_TYPE_COMMENT:
         commentViewHolder.itemCommentName.setText(getHeaderName(comment.getUserId())
               + ":");
         commentViewHolder.itemCommentContent.setText(comment.getContent());
         // Name taps are wired only outside the friend-status screen; the listener gets the
         // comment author's id.
         if (statusUseWhere != Constants.STATUS_USE_IN_FRIEND) {
            commentViewHolder.itemCommentName
                  .setOnClickListener(new UserNameClickListener(commentList.get(
                        position)
                        .getUserId()));
         }
         // A fresh listener per bind captures the current position, so a recycled row never keeps
         // the index of its previous item.
         commentViewHolder.itemRootLayout.setOnClickListener(new CommentsClickListener(
               statusPos,
               position));
         break;
      case Constants.COMMENT_TYPE_REVERT:
         replyViewHolder.commentContent.setText(comment.getContent());
         // A reply row reads "author replyTarget: content"; the colon goes after the replied-to
         // name, which comes from replyId.
         replyViewHolder.commentRevetName.setText(getHeaderName(comment.getUserId()));
         replyViewHolder.commentRevetedName.setText(getHeaderName(comment.getReplyId())
               + ":");
         if (statusUseWhere != Constants.STATUS_USE_IN_FRIEND) {
            replyViewHolder.commentRevetName.setOnClickListener(new UserNameClickListener(
                  commentList.get(position).getUserId()));
            replyViewHolder.commentRevetedName.setOnClickListener(new UserNameClickListener(
                  commentList.get(position).getReplyId()));
         }
         replyViewHolder.itemRootLayout.setOnClickListener(new CommentsClickListener(
               statusPos,
               position));
         break;
      }

      return convertView;
   }

   /**
    * Returns the logged-in user's nickname, or a friend's nick; either falls back to the mark
    * number when the nickname is "". Returns null when the id matches neither the current user nor
    * any stored friend.
    */
   private String getHeaderName(int id) {

      String result = null;
      // UserLogic.getUserId() is a String and is parsed on every call; a non-numeric value throws
      // NumberFormatException.
      if (id == Integer.parseInt(UserLogic.getUserId())) {
         result = UserLogic.getNickName();
         if (result.equals("")) {
            result = UserLogic.getUserInfo().getMarkNumber() + "";
         }
      } else {
         if (friendList == null) {
            friendList = FriendDao.getInstance().getAllFriend();
         }
         // The probe carries only the username, so indexOf finds a friend through
         // FriendInfo.equals; for id 42 the probe username is "42".
         FriendInfo tempFrdInfo = new FriendInfo();
         tempFrdInfo.setUsername(id + "");
         int ind = friendList.indexOf(tempFrdInfo);
         if (ind > -1) {
            result = friendList.get(ind).getNick();
            if (result.equals("")) {
               result = friendList.get(ind).getMarkNumber() + "";
            }
         }
      }
      return result;
   }

   /**
    * Implemented by the host activity; receives the status index and the tapped comment's index so
    * the activity can open reply input.
    */
   public interface OnCommentReplyListener {
      void onCommentReply(int status_pos, int comment_pos);
   }

   /**
    * Implemented by the host activity; asked to refresh the given status after comments are added
    * or all are deleted.
    */
   public interface OnCommentsChangeListener {
      void onCommentRefresh(int status_pos);
   }

   /** item点击监听器 */
   private class CommentsClickListener implements View.OnClickListener {

      private int commentPos;
      private int statusPos;

      public CommentsClickListener(int statusPos, int commentPos) {
         this.commentPos = commentPos;
         this.statusPos = statusPos;
      }

      /**
       * Tapping someone else's comment starts a reply through the activity; tapping one's own
       * opens a delete confirmation.
       */
      @Override
      public void onClick(View v) {
         if (activity == null) { // 如果没有回调对象，直接返回
            return;
         }
         // Compares the current user id with the author of the comment at the captured position.
         if (Integer.parseInt(UserLogic.getUserId()) != commentList
               .get(commentPos).getUserId()) {
            // 如果不是自己，则进入说说评论
            ((OnCommentReplyListener) activity).onCommentReply(statusPos,
                  commentPos);
         } else {
            // Deletion runs only when the dialog's OK button is pressed, via deleteComment with
            // the same position.
            DoOrNotDialog delCommentDlg = new DoOrNotDialog(context);
            delCommentDlg.setTitle("是否删除这条评论?").setDoStr("删除")
                  .setOnOkClick(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        deleteComment(commentPos);
                     }
                  });
            delCommentDlg.show(activity.getSupportFragmentManager(),
                  "DelteComment");
         }
      }
   }

   /** 用户名点击监听器 */
   private class UserNameClickListener implements View.OnClickListener {
      private int userId;

      public UserNameClickListener(int userId) {
         this.userId = userId;
      }

      @Override
      public void onClick(View v) {
      }
   }

   /**
    * 发送评论
    */
   public void SendComment(String reply, int comment_pos) {
      // The loading dialog is hidden in every CommentCallback outcome: success, error and no
      // network.
      activity.showLoadDialog("正在提交...");

      curOpComment = new Comment();
      curOpComment.setContent(reply);
      curOpComment.setUserId(Integer.parseInt(UserLogic.getUserId()));
      // The new comment answers the author of the tapped comment and belongs to the same status,
      // so getCommentType will show it as a reply.
      curOpComment.setReplyId(commentList.get(comment_pos).getUserId());
      curOpComment.setStatusId(commentList.get(comment_pos).getStatusId());

      RequestParams params = new RequestParams();
      params.add("comment_user_id", curOpComment.getUserId());
      params.add("reply_user_id", curOpComment.getReplyId());
      params.add("statuses_info_id", curOpComment.getStatusId());
      params.add("content", curOpComment.getContent());
      // The comment has no id yet; the ADD callback fills it from the server response before
      // adding it to the list.
      NetworkApi.newInstance().addStatusComment(params,
            new CommentCallback(CommentCallback.ADD), context);
   }

   /**
    * 删除评论
    */
   public void deleteComment(int comment_pos) {

      activity.showLoadDialog("正在提交...");
      // The list's own object is kept, so the DELETE callback can remove that exact entry.
      curOpComment = commentList.get(comment_pos);

      RequestParams params = new RequestParams();
      params.add("user_id", UserLogic.getUserId());
      params.add("comment_id", curOpComment.getCommentId());
      NetworkApi.newInstance().deleteStatusComment(params,
            new CommentCallback(CommentCallback.DELETE), context);
   }

   /**
    * 针对发表和删除评论进行回调处理
    * 
    */
   public class CommentCallback extends CallBack {

      /**
       * Selects the branch in onSuccess and onError; UPDATE has no success handling and no error
       * message.
       */
      public static final int ADD = 0;
      public static final int UPDATE = 1;
      public static final int DELETE = 2;
      private int type = -1;

      public CommentCallback(int type) {
         this.type = type;
      }

      @Override
      protected void onSuccess(String jsonStr) {
         activity.hideLoadDialog();
         System.out.println("result = " + jsonStr);
         switch (type) {
         case ADD:
            // 返回该评论ID
            AddCommentResult addComRes = new Gson().fromJson(jsonStr, AddCommentResult.class);
            // The server-assigned id is stored before the comment is appended and the activity
            // told to refresh the status.
            curOpComment.setCommentId(addComRes.getCommitId());
            commentList.add(curOpComment);
            // 本地数据更新
            notifyDataSetChanged();
            ((OnCommentsChangeListener) activity).onCommentRefresh(statusPos);
            break;
         case DELETE:
            // Removes curOpComment by equality and redraws; the status is refreshed only once the
            // last comment is gone.
            commentList.remove(curOpComment);
            notifyDataSetChanged();
            if (commentList == null || commentList.size() == 0) {
               ((OnCommentsChangeListener) activity)
                     .onCommentRefresh(statusPos);
            }
            break;
         }
      }

      @Override
      protected void onError(VolleyError error) {
         // Shows a failure toast chosen by operation type; the list is left unchanged.
         activity.hideLoadDialog();
         switch (type) {
         case ADD:
            AppContext.showToast("评论发表失败");
            break;
         case UPDATE:
            break;
         case DELETE:
            AppContext.showToast("删除评论失败");
            break;
         }
      }

      @Override
      protected void noNet() {
         // With no network the list is also left unchanged; only the dialog is hidden and a
         // message shown.
         activity.hideLoadDialog();
         AppContext.showToast(R.string.no_net);
      }
   }

}
