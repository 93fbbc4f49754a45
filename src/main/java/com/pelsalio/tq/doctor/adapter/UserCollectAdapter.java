/*
 * Binds PostNew posts into item_consultation rows, reusing a holder stored as the recycled view's
 * tag. Each row loads the avatar and title picture when their addresses are URLs, then fills the
 * title, description and four counts. The type field then decides the layout: knowledge rows keep
 * the picture area and hide the category label. Every other type hides the picture area and shows
 * a label styled by UIHelper.showConsultType.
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
import com.pelsalio.tq.doctor.model.PostNew;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.IconTextView;
import com.pelsalio.tq.doctor.ui.widget.RatioLayout;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UserCollectAdapter extends CWAdapter<PostNew> {

    /**
     * Compared with Constants.TYPE_KNOWLEDGE on every bind. The constructor always overwrites the
     * initial value of 1.
     */
    private int type = 1;

    public UserCollectAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * Affects rows bound after the change; existing rows keep their layout until they are rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View getViewNew(int position, View convertView, final ViewGroup parent) {
        ItemHolder holder;
        // A view without a holder tag is treated as new and inflated fresh.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ItemHolder(mContext);
            convertView = holder.getConvertView();
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        PostNew item = getItem(position);
        // A null item leaves the view as it was, including any content from a recycled row.
        if(item != null){
            // Non-URL avatars are not loaded; the placeholder shows instead.
            if(StringUtils.isURL(item.getHead())){
                SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(item.getHead(), holder.ivHeader);
            } else {
                holder.ivHeader.setImageResource(R.drawable.avatar_holder);
            }
            if(StringUtils.isURL(item.getPic())){
                ImageLoaderUtil.displayPhoto(item.getPic(), holder.ivTitle);
                holder.square.setVisibility(View.VISIBLE);
            } else {
                // an empty address shows the empty picture
                ImageLoaderUtil.displayPhoto(null, holder.ivTitle);
            }
            holder.tvTitle.setText(item.getTitle());
            holder.tvDes.setText(item.getDescription());
            holder.tvShowCount.setText(item.getShowCount());
            holder.tvPraiseCount.setText(item.getPraiseCount());
            holder.tvCommentCount.setText(item.getCommentCount());
            holder.tvCollectionCount.setText(item.getCollectionCount());

            // Runs after the picture step and takes precedence over it. Non-knowledge rows hide
            // the square even when a picture loaded, and knowledge rows show it even when the
            // picture address was not a URL.
            if (type == Constants.TYPE_KNOWLEDGE) {
                holder.tvType.setVisibility(View.GONE);
                holder.square.setVisibility(View.VISIBLE);
            } else {
                holder.square.setVisibility(View.GONE);
                holder.tvType.setVisibility(View.VISIBLE);
                // Styles the label from the tag id before setting its text to the tag name.
                UIHelper.showConsultType(mContext, holder.tvType, item.getTagId());
                holder.tvType.setText(item.getTagName());
            }
        }
        return convertView;
    }

    /**
     * Lighter holder over item_community_simple, with avatar, title, comment count, view count and
     * type label.
     */
    static class ItemHolderSimple extends CWViewHolder {
        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;
        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_comment_count)
        public TextView tvCommentCount;
        @ViewInject(R.id.tv_show_count)
        public TextView tvShowCount;
        @ViewInject(R.id.tv_type)
        public TextView tvType;

        public ItemHolderSimple(Context context) {
            super(context, R.layout.item_community_simple);
        }

    }

    /**
     * Fields are bound from item_consultation through their ViewInject ids. The four counts use
     * IconTextView.
     */
    static class ItemHolder extends CWViewHolder {
        @ViewInject(R.id.square)
        public RatioLayout square;
        @ViewInject(R.id.iv_title)
        public ImageView ivTitle;
        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_des)
        public TextView tvDes;
        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;
        @ViewInject(R.id.tv_show_count)
        public IconTextView tvShowCount;
        @ViewInject(R.id.tv_praise_count)
        public IconTextView tvPraiseCount;
        @ViewInject(R.id.tv_comment_count)
        public IconTextView tvCommentCount;
        @ViewInject(R.id.tv_type)
        public TextView tvType;
        @ViewInject(R.id.tv_collection_count)
        public IconTextView tvCollectionCount;

        public ItemHolder(Context context) {
            super(context, R.layout.item_consultation);
        }

    }
}
