/*
 * Binds Reply rows into item_reply. Each row shows an avatar loaded through ImageLoaderUtil, the
 * author's nickname, an optional replied-to nickname, a friendly creation date and the content.
 * Praise and answer counts are added unless the adapter was built for a post. The holder is taken
 * from a recycled view's tag or built fresh, and it is also stored in the protected holder field.
 */
package com.pelsalio.tq.doctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWAdapter;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.Reply;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ReplyAdapter extends CWAdapter<Reply> {

    private Context mContext;
    /**
     * Fixed at construction; getViewNew reads it to decide whether the praise and answer counts
     * are written.
     */
    private boolean isPost;
    /**
     * Reassigned on every getViewNew call, so it refers to the holder of the row bound most
     * recently, not to any particular position.
     */
    protected ItemHolder holder = null;

    public ReplyAdapter(Context _context, boolean _isPost) {
        super(_context);
        this.mContext = _context;
        isPost = _isPost;
    }


    @Override
    public View getViewNew(int position, View view, ViewGroup parent) {
        if (view != null && view.getTag() != null) {
            holder = (ItemHolder) view.getTag();
        } else {
            holder = new ItemHolder(mContext);
            view = holder.getConvertView();
        }

        Reply item = getItem(position);
        if (item != null) {
            // Only a value that passes the URL check goes to displayHead; anything else, including
            // an empty value, is replaced by null.
            if (StringUtils.isURL(item.getPic())) {
                ImageLoaderUtil.displayHead(item.getPic(), holder.ivHeader);
            } else {
                // an empty address shows the default avatar
                ImageLoaderUtil.displayHead(null, holder.ivHeader);
            }
            holder.tvName.setText(item.getNicky());
            // When a replied-to nickname exists, both the reply label and the name are shown.
            // Otherwise the label is hidden and the name cleared, so a recycled row cannot keep an
            // earlier row's target.
            if (!StringUtils.isEmpty(item.getcNicky())) {
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvCName.setText(item.getcNicky());
            } else {
                holder.tvReply.setVisibility(View.GONE);
                holder.tvCName.setText("");
            }
            holder.tvDate.setText(StringUtils.getFriendlyDate(item.getCreateTime()));
            holder.tvContent.setText(item.getContent());
            // Rows built for a post skip the counts. Other rows format the reply's praise and
            // comment counts through praise_num and answer_num_item.
            if (!isPost) {
                holder.tvPraiseCount.setText(mContext.getString(R.string.praise_num, item.getPraiseCount()));
                holder.tvAnswerCount.setText(mContext.getString(R.string.answer_num_item, item.getCommentCount()));
            }
        }
        return view;
    }

    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.iv_head)
        public ImageView ivHeader;
        @ViewInject(R.id.tv_nick)
        public TextView tvName;
        @ViewInject(R.id.tv_reply)
        public TextView tvReply;
        @ViewInject(R.id.tv_cnick)
        public TextView tvCName;
        @ViewInject(R.id.tv_date)
        public TextView tvDate;
        @ViewInject(R.id.tv_praise_num)
        public TextView tvPraiseCount;
        @ViewInject(R.id.tv_answer_num)
        public TextView tvAnswerCount;
        @ViewInject(R.id.tv_content)
        public TextView tvContent;

        public ItemHolder(Context context) {
            super(context, R.layout.item_reply);
        }
    }
}
