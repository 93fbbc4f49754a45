/*
 * Binds UserReplyNew records into item_my_reply rows that show a reply, the name it answers and
 * the post it belongs to, reusing a holder stored as the recycled view's tag. Images load only for
 * URL addresses. The getcNick name becomes "我:" when it equals the current user's nickname. The
 * message icon follows the post's message count, and the type field decides whether the category
 * label shows.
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
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.model.UserReplyNew;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.UserLogic;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserReplyNewAdapter extends CWAdapter<UserReplyNew> {
    /**
     * Compared with Constants.TYPE_KNOWLEDGE on every bind. The constructor overwrites the initial
     * value of 1.
     */
    private int type = 1;

    public UserReplyNewAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getViewNew(int position, View convertView, final ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        UserReplyNew item = getItem(position);
        if (item != null) {
            // A picture or avatar address that is not a URL leaves its image view untouched rather
            // than setting a placeholder.
            if (StringUtils.isURL(item.getPic())) {
                ImageLoaderUtil.displayHead(item.getPic(), holder.ivTitle);
            }
            if (StringUtils.isURL(item.getPost().getHead())) {
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(item.getPost().getHead(), holder.ivHeader);
            }
            holder.commentRevetName.setText(item.getNicky());

            // Any other name gets a trailing colon; for example, "abc" shows as "abc:".
            if (item.getcNick().equals(UserLogic.getNickName())) {
                holder.commentRevetedName.setText("我:");
            } else {
                holder.commentRevetedName.setText(item.getcNick() + ":");
            }
            holder.commentContent.setText(item.getContent());
            holder.tvTitle.setText(item.getPost().getTitle());
            // The post's message field must be a decimal integer string, or parseInt throws. For
            // example, "2" shows the icon, while "0" or a negative value hides it.
            int mes = Integer.parseInt(item.getPost().getMessage());
            if (mes > 0) {
                holder.ivMsg.setVisibility(View.VISIBLE);
            } else {
                holder.ivMsg.setVisibility(View.GONE);
            }

            // Knowledge rows hide the category label. Other rows style it from the post's tag id
            // and show its tag name.
            if (type == Constants.TYPE_KNOWLEDGE) {
                holder.tvType.setVisibility(View.GONE);
            } else {
                holder.tvType.setVisibility(View.VISIBLE);
                UIHelper.showConsultType(mContext, holder.tvType, item.getPost().getTagId());
                holder.tvType.setText(item.getPost().getTagName());
            }
        }
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.iv_title)
        public ImageView ivTitle;
        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;
        @ViewInject(R.id.comment_item_revert)
        public TextView commentRevetName;
        @ViewInject(R.id.comment_item_reverted)
        public TextView commentRevetedName;
        @ViewInject(R.id.comment_item_content)
        public TextView commentContent;
        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.iv_mes)
        public ImageView ivMsg;
        @ViewInject(R.id.tv_type)
        public TextView tvType;

        public ItemHolder(Context context) {
            super(context, R.layout.item_my_reply);
        }

    }
}
