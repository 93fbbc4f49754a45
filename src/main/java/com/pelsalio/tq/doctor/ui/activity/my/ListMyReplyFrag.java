/*
 * Shows the user's own replies as a paged list of one of two kinds, picked by mType, loaded the
 * same way as the collection list. setType resets to page 1, clears the adapter and reloads. A tap
 * on type 1 opens the post the reply belongs to. For other types, the comment id chooses between
 * the consultation itself and the reply list of one comment. Either detail screen is opened for a
 * result, and a RESULT_OK with data reloads from page 1.
 */
package com.pelsalio.tq.doctor.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.tq.doctor.adapter.UserReplyNewAdapter;
import com.pelsalio.tq.doctor.json.JSONUtils;
import com.pelsalio.tq.doctor.model.ListMyReply;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.model.UserReplyNew;
import com.pelsalio.tq.doctor.network.NetworkApi;
import com.pelsalio.tq.doctor.ui.activity.community.CommentReplyListAty;
import com.pelsalio.tq.doctor.ui.activity.community.ConsultationDetailAty;
import com.pelsalio.tq.doctor.ui.activity.community.PostDetailAty;
import com.pelsalio.tq.doctor.ui.activity.fragment.BaseListFragment;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UserLogic;

import java.io.Serializable;

/**
 * 我的回复列表
 */
public class ListMyReplyFrag extends BaseListFragment<UserReplyNew> {

    /**
     * There are two codes, but onActivityResult refreshes the list the same way for both.
     */
    private static final int request_code_for_reflesh_my_post_reply = 0x0001;
    private static final int request_code_for_reflesh_my_Consultation_reply = 0x0002;

    private int mType = 1;

    public void setType(int type) {
        mType = type;
        // With no adapter yet, only mType is kept, and getListAdapter creates the adapter with it.
        // Otherwise the adapter is switched, emptied and reloaded from page 1.
        if (mAdapter != null) {
            mCurrentPage = 1;
            ((UserReplyNewAdapter) mAdapter).setType(type);
            mAdapter.clear();
            sendRequestData();
        }
    }

    @Override
    protected UserReplyNewAdapter getListAdapter() {
        return new UserReplyNewAdapter(getActivity(), mType);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // Each type has its own cache prefix, so the two kinds of replies never share a cached
        // page.
        return  1 == mType ? "TAG_REPLY_LIST_MY__knoeledge__" : "TAG_REPLY_LIST_MY__question__";
    }

    @Override
    protected ListMyReply parseList(String result) {
        return JSONUtils.fromJson(result, ListMyReply.class);
    }

    @Override
    protected ListMyReply readList(Serializable seri) {
        return ((ListMyReply) seri);
    }

    public void refresh() {
        mCurrentPage = 1;
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        NetworkApi.newInstance().getMyReplyList(UserLogic.getUserId(), mType, mCurrentPage,
                callback, mActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        UserReplyNew item = mAdapter.getItem(position);
        if(1 == mType){
            if (item != null) {
                Intent intent = new Intent(getActivity(), PostDetailAty.class);
                Bundle bundle = new Bundle();
                // Type 1 opens the post by the row's post id alone, without a title or an entry
                // type.
                bundle.putString("id", item.getPostId());
                intent.putExtras(bundle);
                startActivityForResult(intent, request_code_for_reflesh_my_post_reply);
            }
        }else{
            if (item != null) {
                // A comment id that StringUtils.toInt reads as 0 means the reply was made on the
                // consultation, so its detail opens. Any other id means it was made on a comment.
                // For example, commentId "0" opens ConsultationDetailAty, and "37" opens
                // CommentReplyListAty with a Reply whose id is "37".
                if(0 == StringUtils.toInt(item.getCommentId())){
                    //skip to Consultation detail
                    Intent intent = new Intent(getActivity(), ConsultationDetailAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getConsultationId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, request_code_for_reflesh_my_Consultation_reply);
                }else{
                    // If the consultation id is empty, the tap does nothing.
                    if(!StringUtils.isEmpty(item.getConsultationId())){
                        //skip to comment reply list
                        Intent intent = new Intent(getActivity(), CommentReplyListAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.getConsultationId());
                        if(item.getReply() != null){
                            Reply reply = item.getReply();
                            // The row's Reply is given the comment id before it is passed, so the
                            // reply list receives the comment's id, not the id the row's reply
                            // carried.
                            reply.setId(item.getCommentId());
                            bundle.putSerializable("Reply", reply);
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, request_code_for_reflesh_my_Consultation_reply);
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches run the same refresh. They stay apart only because two request codes are
        // in use.
        if (requestCode == request_code_for_reflesh_my_post_reply
                && resultCode == Activity.RESULT_OK && data != null) {
            refresh();
        }else if(requestCode == request_code_for_reflesh_my_Consultation_reply
                && resultCode == Activity.RESULT_OK && data != null){
            refresh();
        }
    }
}
