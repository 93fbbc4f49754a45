/*
 * Shows social status rows of six kinds in a list and handles their like, unlike, comment and
 * delete actions. getViewNew picks or reuses a view holder by the item's status type and binds
 * that type's content. It then sets the divider, delete, comment and like controls by usage mode
 * and by whether deletion is allowed. A bottom-bar click stores its row in currentPosition.
 * addSupport, cancleSupport and SendComment then build a request and a StatusCallback, which
 * copies that row, the pending comment and the pending like when it is constructed; on success it
 * updates that item and refreshes the list.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.error.VolleyError;
import com.pelsalio.tq.doctor.AppContext;
import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusBSugarViewHolder;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusCaseViewHolder;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusMealViewHolder;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusMediViewHolder;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusServiceViewHolder;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusSportViewHolder;
import com.pelsalio.tq.doctor.adapter.viewholder.StatusViewHolder;
import com.pelsalio.tq.doctor.base.CWActivity;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.model.Comment;
import com.pelsalio.tq.doctor.model.LikeStatus;
import com.pelsalio.tq.doctor.model.result.AddCommentResult;
import com.pelsalio.tq.doctor.model.result.AddSupportResult;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.model.status.StatusDataCase;
import com.pelsalio.tq.doctor.model.status.StatusDataMeal;
import com.pelsalio.tq.doctor.model.status.StatusDataMedicine;
import com.pelsalio.tq.doctor.model.status.StatusDataService;
import com.pelsalio.tq.doctor.model.status.StatusDataSugar;
import com.pelsalio.tq.doctor.network.CallBack;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.network.RequestParams;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.google.gson.Gson;

import java.util.List;

/**
 * Items are StatusData rows in the inherited data list. currentPosition, curOpComment and
 * curOpLike are shared between the click handlers and the request methods, so each request uses
 * the row that was clicked last.
 */
public class StatusAdapter extends CWAdapter<StatusData> {
    /**
     * This is the same Context cast in the constructor, so the hosting activity must be a
     * CWActivity. It is used for the load dialog and as the OnBottomClickListener target.
     */
    private CWActivity activity;
    /**
     * Row index of the last bottom-bar click. SendComment and every new StatusCallback read it, so
     * it must be set before either of them runs.
     */
    private int currentPosition;
    /**
     * Comment being submitted. SendComment sets it just before its StatusCallback captures it.
     */
    private Comment curOpComment;
    /**
     * Like being submitted. addSupport sets it before its callback is built, because the callback
     * copies this field when it is constructed.
     */
    private LikeStatus curOpLike;

    /**
     * Usage mode that decides which bottom controls show. Friend mode hides the bottom bar and
     * skips all like and comment binding.
     */
    private int statusUseWhere = Constants.STATUS_USE_IN_FRIEND;
    /**
     * Only read in status detail mode, where it decides whether the delete button shows.
     */
    private boolean isDeletable = false;

    public StatusAdapter(Context context) {
        super(context);
        activity = (CWActivity) context;
    }

    public void setUseInWhere(int useInWhere) {
        statusUseWhere = useInWhere;
    }

    public void setDeletable(boolean isDeletable) {
        this.isDeletable = isDeletable;
    }

    /**
     * Returns the comments adapter stored on the item at position. Binding sets it only when the
     * row is outside friend mode and has at least one comment; any other item returns whatever it
     * already held.
     */
    public CommentsAdapter getCommentsAdapter(int position) {
        return data.get(position).getCommentAdapter();
    }


    @Override
    public int getItemViewType(int position) {
        // Falls back to type 0 when getItem or getStatusType throws.
        int type = 0;
        try {
            type = getItem(position).getStatusType();
        } catch (Exception e) {
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        //饮食，用药，血糖，运动，病症，服务
        return Constants.STATUS_TYPE_COUNT;
    }

    @Override
    public View getViewNew(int position, View convertView, final ViewGroup parent) {
        StatusViewHolder commonViewHolder = null;
        final StatusData item = getItem(position);
        final int statusDataType = item.getStatusType();

        // A recycled view is reused only when it carries a holder tag. The list hands back views
        // of the same view type, and getItemViewType returns the status type, so the tag's holder
        // class matches statusDataType.
        if (convertView == null || convertView.getTag() == null) {

            switch (statusDataType) {
                case Constants.STATUS_TYPE_MEAL:
                    commonViewHolder = new StatusMealViewHolder(mContext,
                            R.layout.item_status_meal);
                    convertView = commonViewHolder.getConvertView();
                    break;
                case Constants.STATUS_TYPE_MEDICINE:
                    commonViewHolder = new StatusMediViewHolder(mContext,
                            R.layout.item_status_medicine);
                    convertView = commonViewHolder.getConvertView();
                    break;
                case Constants.STATUS_TYPE_BSUGAR:
                    commonViewHolder = new StatusBSugarViewHolder(mContext,
                            R.layout.item_status_bsugar);
                    convertView = commonViewHolder.getConvertView();
                    break;
                case Constants.STATUS_TYPE_SPORTS:
                    commonViewHolder = new StatusSportViewHolder(mContext,
                            R.layout.item_status_sports);
                    convertView = commonViewHolder.getConvertView();
                    break;
                case Constants.STATUS_TYPE_CASE:
                    commonViewHolder = new StatusCaseViewHolder(mContext,
                            R.layout.item_status_case);
                    convertView = commonViewHolder.getConvertView();
                    break;
                case Constants.STATUS_TYPE_SERVICE:
                    commonViewHolder = new StatusServiceViewHolder(mContext, R.layout.item_status_service);
                    convertView = commonViewHolder.getConvertView();
                    break;
            }
        } else {
            switch (statusDataType) {
                case Constants.STATUS_TYPE_MEAL:
                    commonViewHolder = (StatusMealViewHolder) convertView.getTag();
                    break;
                case Constants.STATUS_TYPE_MEDICINE:
                    commonViewHolder = (StatusMediViewHolder) convertView.getTag();
                    break;
                case Constants.STATUS_TYPE_BSUGAR:
                    commonViewHolder = (StatusBSugarViewHolder) convertView.getTag();
                    break;
                case Constants.STATUS_TYPE_SPORTS:
                    commonViewHolder = (StatusSportViewHolder) convertView.getTag();
                    break;
                case Constants.STATUS_TYPE_CASE:
                    commonViewHolder = (StatusCaseViewHolder) convertView.getTag();
                    break;
                case Constants.STATUS_TYPE_SERVICE:
                    commonViewHolder = (StatusServiceViewHolder) convertView.getTag();
                    break;
            }
        }

        // Binds the content for each type. Meal, medicine, blood sugar and case rows show a photo
        // grid from their detail's picture list; sports only calls updateData, and service only
        // shows its description.
        switch (statusDataType) {
            case Constants.STATUS_TYPE_MEAL: {
                StatusMealViewHolder mealViewHolder = (StatusMealViewHolder) commonViewHolder;
                StatusDataMeal itemMeal = (StatusDataMeal) item;
                mealViewHolder.updateData(mContext, item);
                mealViewHolder.showPhotos(mContext, item.getPhotoGridAdapter(),
                        itemMeal.getDetailMeal().getPictureList());
                break;
            }
            case Constants.STATUS_TYPE_MEDICINE: {
                StatusMediViewHolder mediViewHolder = (StatusMediViewHolder) commonViewHolder;
                StatusDataMedicine itemMedicine = (StatusDataMedicine) item;
                mediViewHolder.updateData(mContext, item);
                mediViewHolder.showPhotos(mContext, item.getPhotoGridAdapter(),
                        itemMedicine.getDetailMedicine().getPictureList());
                break;
            }
            case Constants.STATUS_TYPE_BSUGAR: {
                StatusBSugarViewHolder sugarViewHolder = (StatusBSugarViewHolder) commonViewHolder;
                StatusDataSugar itemSugar = (StatusDataSugar) item;
                sugarViewHolder.updateData(mContext, item);
                sugarViewHolder.showPhotos(mContext, item.getPhotoGridAdapter(),
                        itemSugar.getDetailSugar().getPictureList());
                break;
            }
            case Constants.STATUS_TYPE_SPORTS: {
                StatusSportViewHolder sportsViewHolder = (StatusSportViewHolder) commonViewHolder;
                sportsViewHolder.updateData(mContext, item);
                break;
            }
            case Constants.STATUS_TYPE_CASE: {
                StatusCaseViewHolder caseViewHolder = (StatusCaseViewHolder) commonViewHolder;
                StatusDataCase itemCase = (StatusDataCase) item;
                caseViewHolder.updateData(mContext, item);
                caseViewHolder.showPhotos(mContext, item.getPhotoGridAdapter(),
                        itemCase.getDetailCase().getPictureList());
                break;
            }
            case Constants.STATUS_TYPE_SERVICE: {
                StatusDataService itemService = (StatusDataService) item;
                StatusServiceViewHolder serviceViewHolder = (StatusServiceViewHolder) commonViewHolder;
                serviceViewHolder.showDesc(itemService.getDetailMsg());
                break;
            }
        }
        // Detail mode hides the divider and shows delete only when isDeletable is set. Other modes
        // show the divider and hide delete, and friend mode also hides the whole bottom bar and
        // its divider.
        if (statusUseWhere == Constants.STATUS_USE_IN_STATUS_DETAIL) {
            commonViewHolder.viewDivider.setVisibility(View.GONE);
            commonViewHolder.tvBottomDelete.setVisibility(isDeletable ?
                    View.VISIBLE : View.GONE);
        } else {
            commonViewHolder.viewDivider.setVisibility(View.VISIBLE);
            commonViewHolder.tvBottomDelete.setVisibility(View.GONE);
            if (statusUseWhere == Constants.STATUS_USE_IN_FRIEND) {
                commonViewHolder.layoutBottom.setVisibility(View.GONE);
                commonViewHolder.viewBottomDivider.setVisibility(View.GONE);
            }
        }

        // Passes true only for service statuses and false for the other five kinds.
        if (Constants.STATUS_TYPE_SERVICE != statusDataType) {
            commonViewHolder.showHeader(item, statusUseWhere, false);
        } else {
            commonViewHolder.showHeader(item, statusUseWhere, true);
        }

        // Likes, comments and the bottom-bar listeners are bound only outside friend mode, where
        // the bottom bar stays visible.
        if (statusUseWhere != Constants.STATUS_USE_IN_FRIEND) {
            // Shows the like total followed by the like character; for example, a support list of
            // 3 entries gives "3赞".
            commonViewHolder.tvSupportCount.setText(item.getSupportList().size() + "赞");
            if (item.getCommentsList().size() != 0 && statusUseWhere != Constants.STATUS_USE_IN_FRIEND) {
                commonViewHolder.layoutComments.setVisibility(View.VISIBLE);
                // A new CommentsAdapter is built on every bind from the item's current comment
                // list. This is how comments that StatusCallback appends appear after
                // notifyDataSetChanged.
                item.setCommentAdapter(new CommentsAdapter(mContext, item.getCommentsList(), statusUseWhere, position));
                commonViewHolder.lvComments.setAdapter(item.getCommentAdapter());
            } else {
                commonViewHolder.layoutComments.setVisibility(View.GONE);
            }
            // The label and icon follow hasSupport, which StatusCallback sets to true after a like
            // and to false after an unlike that matched the user.
            if (item.isHasSupport()) {
                commonViewHolder.tvBottomSupport.setText("取消赞");
                commonViewHolder.tvBottomSupport.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_supported,
                        0, 0, 0);
            } else {
                commonViewHolder.tvBottomSupport.setText("点赞");
                commonViewHolder.tvBottomSupport.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_support,
                        0, 0, 0);
            }
            commonViewHolder.tvBottomSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row before the request, so the StatusCallback created in
                    // addSupport or cancleSupport captures this row's item.
                    currentPosition = position;
                    if (item.isHasSupport()) {
                        cancleSupport(item);
                    } else {
                        addSupport(item);
                    }
                }
            });
            // SendComment reads currentPosition, so the comment it sends goes to the row clicked
            // here.
            commonViewHolder.tvBottomComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示评论框
                    currentPosition = position;
                    ((OnBottomClickListener) activity).onCommentClick(position);
                }
            });
            // The button is only visible in detail mode with isDeletable set. The activity's
            // onStatusDelete receives the row position.
            commonViewHolder.tvBottomDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除
                    currentPosition = position;
                    ((OnBottomClickListener) activity).onStatusDelete(position);
                }
            });

        }
        return convertView;
    }

    /**
     * No pending object is kept. On success, the callback removes the current user's entries from
     * the support list of the item at currentPosition when it was sent.
     */
    private void cancleSupport(StatusData status) {
        // No load dialog is shown here, but the callback still hides one on every outcome.
        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("statuses_info_id", status.getStatusesId());

        NetworkApi.newInstance().cancelStatusPraise(requestParams,
                new StatusCallback(StatusCallback.CANCEL_LIKE), mContext);

    }

    private void addSupport(StatusData status) {

        // Built before the callback below, because StatusCallback copies curOpLike in its field
        // initializer. Its like id is filled in from the server reply.
        curOpLike = new LikeStatus();
        curOpLike.setStatusId(status.getStatusesId());
        // UserLogic.getUserId() must hold a decimal integer; otherwise parseInt throws
        // NumberFormatException before any request is sent.
        curOpLike.setUserId(Integer.parseInt(UserLogic.getUserId()));

        RequestParams requestParams = new RequestParams();
        requestParams.add("user_id", UserLogic.getUserId());
        requestParams.add("statuses_info_id", status.getStatusesId());
        NetworkApi.newInstance().addStatusPraise(requestParams,
                new StatusCallback(StatusCallback.ADD_LIKE), mContext);
    }

    public void SendComment(String commentContent) {
        // The dialog stays up until the callback's success, error or no-network handler hides it.
        activity.showLoadDialog("正在提交...");

        // Must be assigned before the StatusCallback below is constructed, because it copies
        // curOpComment. The comment id is added later from the server reply.
        curOpComment = new Comment();
        curOpComment.setContent(commentContent);
        curOpComment.setUserId(Integer.parseInt(UserLogic.getUserId()));
        // A reply id of 0 is sent as reply_user_id for every comment made here.
        curOpComment.setReplyId(0);
        // Uses the row index stored by the last bottom-bar click, so a comment click must come
        // first.
        curOpComment.setStatusId(data.get(currentPosition).getStatusesId());

        RequestParams requestParams = new RequestParams();
        requestParams.add("comment_user_id", curOpComment.getUserId());
        requestParams.add("reply_user_id", curOpComment.getReplyId());
        requestParams.add("statuses_info_id", curOpComment.getStatusId());
        requestParams.add("content", curOpComment.getContent());
        NetworkApi.newInstance().addStatusComment(requestParams,
                new StatusCallback(StatusCallback.ADD_COMMENT), mContext);

    }

    /**
     * The type constant picks the branch. The item, comment and like are taken when the request
     * is sent, so a reply is applied to the row it was sent for.
     */
    public class StatusCallback extends CallBack {

        public static final int ADD_COMMENT = 0;
        public static final int ADD_LIKE = 1;
        public static final int CANCEL_LIKE = 2;
        /**
         * 0:评论提交，1：点赞，2.取消点赞
         */
        private int type = -1;
        /**
         * Field initializers run when the callback is constructed. item is the row at
         * currentPosition at that moment, and comment and like are the pending objects at that
         * moment. Like and unlike never read comment, and a comment never reads like.
         */
        private final StatusData item = data.get(currentPosition);
        private final Comment comment = curOpComment;
        private final LikeStatus like = curOpLike;

        public StatusCallback(int type) {
            this.type = type;
        }

        @Override
        protected void onSuccess(String result) {
            activity.hideLoadDialog();
            System.out.println("result = " + result);

            switch (type) {
                case ADD_COMMENT:
                    // The reply's commit id becomes the comment id before the comment is appended
                    // to the item's list and the rows are rebound.
                    AddCommentResult addComRes = new Gson().fromJson(result, AddCommentResult.class);
                    comment.setCommentId(addComRes.getCommitId());
                    item.getCommentsList().add(comment);
                    notifyDataSetChanged();
                    break;
                case ADD_LIKE:
                    // Appends the pending like with its server id and sets hasSupport. The rebound
                    // row then shows the cancel label and a count one higher.
                    AddSupportResult addSupRes = new Gson().fromJson(result, AddSupportResult.class);
                    like.setLikeId(addSupRes.getLikeId());
                    item.getSupportList().add(like);
                    item.setHasSupport(true);
                    notifyDataSetChanged();
                    break;
                case CANCEL_LIKE:
                    // Removes every entry whose user id equals the current user, not only the
                    // first, and index always equals i. For example, with entries [me, me, other],
                    // the first pass removes index 0 and both counters drop to -1 and then return
                    // to 0. The second "me" is removed the same way, leaving [other].
                    List<LikeStatus> likeStatusList = item.getSupportList();

                    int index = 0;
                    for (int i = 0; i < likeStatusList.size(); i++) {
                        LikeStatus likeStatus = likeStatusList.get(i);
                        if (likeStatus.getUserId() == Integer.parseInt(UserLogic.getUserId())) {
                            item.getSupportList().remove(index);
                            // If no entry matches the user, hasSupport keeps its value.
                            item.setHasSupport(false);
                            // the next entry moved into this place
                            i--;
                            index--;
                        }
                        index++;
                    }
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        protected void onError(VolleyError error) {
            // Each failure path hides the dialog first and then shows a toast naming the failed
            // action; no item is changed.
            activity.hideLoadDialog();

            switch (type) {
                case ADD_COMMENT:
                    AppContext.showToast("评论发表失败");
                    break;
                case ADD_LIKE:
                    AppContext.showToast("点赞失败");
                    break;
                case CANCEL_LIKE:
                    AppContext.showToast("取消点赞失败");
                    break;
            }

        }

        @Override
        protected void noNet() {
            // A missing network gets one shared message, whatever the request type.
            activity.hideLoadDialog();
            AppContext.showToast(R.string.no_net);
        }
    }

    /**
     * The hosting activity must implement this, because the comment and delete click handlers cast
     * activity to it; otherwise a ClassCastException would follow.
     */
    public interface OnBottomClickListener {
        public void onCommentClick(int position);

        public void onStatusDelete(int position);
    }
}
