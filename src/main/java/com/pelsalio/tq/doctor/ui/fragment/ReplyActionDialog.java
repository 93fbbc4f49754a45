/*
 * Shows actions for the item whose id was given by setId. When isUser is set, the only entry is
 * delete; otherwise the entries are reply and jubao. getData reads isUser and the click handler
 * reads mId, so setUser and setId must be called before the list is built. getTitle returns null.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import com.pelsalio.tq.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyActionDialog extends ChooseDialog {

    private String mId;

    private boolean isUser;

    public static ReplyActionDialog newInstance() {
        return new ReplyActionDialog();
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public void setId(String _id) {
        this.mId = _id;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected List<String> getData() {
        List<String> data = new ArrayList<>();
        if (isUser) {
            data.add(getString(R.string.delete));
        } else {
            data.add(getString(R.string.reply));
            data.add(getString(R.string.jubao));
        }
        setOnItemClickListener(onItemClick);
        return data;
    }

    private OnItemClickListener onItemClick = new OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            // Position 0 means delete or reply depending on isUser, matching the order in getData.
            // Position 1 exists only in the non-user list and calls onJuBao. A handled tap closes
            // the dialog even when no callback is set.
            switch (position) {
                case 0:
                    if (mReplyCallBack != null) {
                        if (isUser) {
                            mReplyCallBack.onDelete(mId);
                        } else {
                            mReplyCallBack.onReply(mId);
                        }
                    }
                    ReplyActionDialog.this.dismiss();
                    break;
                case 1:
                    if (mReplyCallBack != null) {
                        mReplyCallBack.onJuBao(mId);
                    }
                    ReplyActionDialog.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    public interface ReplyCallBack {
        void onDelete(String _id);

        void onReply(String _id);

        void onJuBao(String _id);
    }

    private ReplyCallBack mReplyCallBack;

    public void setmReplyCallBack(ReplyCallBack mReplyCallBack) {
        this.mReplyCallBack = mReplyCallBack;
    }
}
