/*
 * Feeds post lists in one of two row styles fixed at construction. The compact row
 * (item_community_simple) has an avatar, a title and view and answer counts formatted from string
 * resources. The full row (item_post) adds a title picture, a description, praise and collection
 * counts and a message badge. getViewNew picks the holder type from mSimple, reuses the holder
 * found in a recycled view's tag, then binds the Post from getItem. Avatars load through the
 * shared loader from SingletonFactory with a placeholder, and title pictures through
 * ImageLoaderUtil.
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
import com.pelsalio.tq.doctor.model.Post;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.IconTextView;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PostAdapter extends CWAdapter<Post> {
    /**
     * Set only in the constructor, so every row of one adapter uses the same holder type, and the
     * casts of recycled tags never meet the other type.
     */
    private boolean mSimple;
    private Context mContext;

    public PostAdapter(Context context, boolean _simple) {
        super(context);
        mSimple = _simple;
        mContext = context;
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {
        if (mSimple) {
            ItemHolderSimple holder;
            // A recycled view without a tag is not reused; a new holder is inflated in its place.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ItemHolderSimple) convertView.getTag();
            } else {
                holder = new ItemHolderSimple(mContext);
                convertView = holder.getConvertView();
            }
            Post item = getItem(position);
            if (item != null) {
                // The avatar is requested only when the head value is a URL. Otherwise no image
                // request is made for this row, and the placeholder shows.
                if (StringUtils.isURL(item.getHead())) {
                    SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(item.getHead(), holder.ivHeader);
                } else {
                    holder.ivHeader.setImageResource(R.drawable.avatar_holder);
                }
                holder.tvTitle.setText(item.getTitle());
                // Both counts are formatted through string resources, so show_num and
                // answer_num_detail must each accept one format argument of the type these getters
                // return.
                holder.tvShowCount.setText(mContext.getString(R.string.show_num, item.getShowCount()));
                holder.tvCommentCount.setText(mContext.getString(R.string.answer_num_detail, item.getCommentCount()));
            }
        } else {
            ItemHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                holder = new ItemHolder(mContext);
                convertView = holder.getConvertView();
            }

            Post item = getItem(position);

            if (item != null) {
                // Same avatar rule as the compact row. Setting the placeholder when there is no
                // URL also replaces an avatar left over from a recycled row.
                if (StringUtils.isURL(item.getHead())) {
                    SingletonFactory.getInstance().getImageLoader().setDefaultDrawable(R.drawable.avatar_holder).get(item.getHead(), holder.ivHeader);
                } else {
                    holder.ivHeader.setImageResource(R.drawable.avatar_holder);
                }
                // The title picture is loaded only when it is a URL; otherwise an empty address shows
                // the empty picture. The avatar uses the shared loader with a placeholder drawable,
                // while this uses ImageLoaderUtil.
                if (StringUtils.isURL(item.getPic())) {
                    ImageLoaderUtil.displayPhoto(item.getPic(), holder.ivTitle);
                } else {
                    ImageLoaderUtil.displayPhoto(null, holder.ivTitle);
                }
                holder.tvTitle.setText(item.getTitle());
                holder.tvDes.setText(item.getDescription());
                // Unlike the compact row, the full row sets the counts directly on the
                // IconTextViews, with no string resource around them.
                holder.tvShowCount.setText(item.getShowCount());
                holder.tvPraiseCount.setText(item.getPraiseCount());
                holder.tvCommentCount.setText(item.getCommentCount());
                holder.tvCollectionCount.setText(item.getCollectionCount());
                // The badge shows only for a non-empty message that converts to a number above
                // zero: "3" shows it and "0" hides it. The emptiness test runs first, and both
                // branches set visibility, so a recycled row never keeps an earlier row's badge.
                if (!StringUtils.isEmpty(item.getMessage()) && StringUtils.toInt(item.getMessage()) > 0)
                    holder.ivMsg.setVisibility(View.VISIBLE);
                else holder.ivMsg.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    /**
     * Views of the compact row, bound by id from item_community_simple through the ViewInject
     * annotations.
     */
    static class ItemHolderSimple extends CWViewHolder {

        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;

        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_show_count)
        public TextView tvShowCount;
        @ViewInject(R.id.tv_comment_count)
        public TextView tvCommentCount;
        @ViewInject(R.id.tv_type)
        public TextView tvType;

        public ItemHolderSimple(Context context) {
            super(context, R.layout.item_community_simple);
        }
    }

    /**
     * Views of the full row in item_post. The four counters are IconTextViews, and ivMsg is the
     * message badge that getViewNew toggles.
     */
    static class ItemHolder extends CWViewHolder {

        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;
        @ViewInject(R.id.iv_title)
        public ImageView ivTitle;
        @ViewInject(R.id.iv_mes)
        public ImageView ivMsg;

        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_des)
        public TextView tvDes;

        @ViewInject(R.id.tv_show_count)
        public IconTextView tvShowCount;
        @ViewInject(R.id.tv_praise_count)
        public IconTextView tvPraiseCount;
        @ViewInject(R.id.tv_comment_count)
        public IconTextView tvCommentCount;
        @ViewInject(R.id.tv_collection_count)
        public IconTextView tvCollectionCount;

        public ItemHolder(Context context) {
            super(context, R.layout.item_post);
        }
    }
}
