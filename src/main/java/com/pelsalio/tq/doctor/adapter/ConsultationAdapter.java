/*
 * Binds Consultation items to list rows in one of two layouts fixed at construction: a compact row
 * with avatar, tag, title and show/answer counts, or a full row that also shows description, an
 * optional picture and praise and collection counts. getViewNew reuses the holder stored in
 * convertView's tag, or builds a new holder whose view is returned. Avatars and pictures are
 * loaded only when the field is a URL, with a placeholder avatar or a hidden picture block
 * otherwise.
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
import com.pelsalio.tq.doctor.model.Consultation;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.IconTextView;
import com.pelsalio.tq.doctor.ui.widget.RatioLayout;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.UIHelper;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 咨询列表
 */
public class ConsultationAdapter extends CWAdapter<Consultation> {

    /**
     * Set only in the constructor, so all rows of one adapter use the same holder class and a
     * recycled view's tag always matches the branch.
     */
    private boolean mSimple;
    private Context mContext;

    public ConsultationAdapter(Context context, boolean _simple) {
        super(context);
        mContext = context;
        mSimple = _simple;
    }

    @Override
    public View getViewNew(int position, View convertView, ViewGroup parent) {

        // Simple mode uses ItemHolderSimple with formatted count strings; the full mode uses
        // ItemHolder.
        if (mSimple) {
            ItemHolderSimple holder;
            // A recycled view is reused only when it carries a tag; otherwise a new holder builds
            // its layout and its view becomes the row.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ItemHolderSimple) convertView.getTag();
            } else {
                holder = new ItemHolderSimple(mContext);
                convertView = holder.getConvertView();
            }

            // A null item leaves the recycled view showing whatever it held before.
            Consultation item = getItem(position);
            if (item != null) {
                // Avatar loading is skipped when head is not a URL; the placeholder shows instead.
                if (StringUtils.isURL(item.getHead())) {
                    SingletonFactory.getInstance().getImageLoader()
                            .setDefaultDrawable(R.drawable.avatar_holder)
                            .get(item.getHead(), holder.ivHeader);
                } else {
                    holder.ivHeader.setImageResource(R.drawable.avatar_holder);
                }
                holder.tvType.setText(item.getTagName());
                holder.tvTitle.setText(item.getTitle());
                // The counts go through format string resources, so the text comes from the
                // show_num and answer_num_detail templates.
                holder.tvShowCount.setText(mContext.getString(R.string.show_num, item.getShowCount()));
                holder.tvCommentCount.setText(mContext.getString(R.string.answer_num_detail,
                        item.getCommentCount()));
            }
        } else {
            ItemHolder holder;
            if (convertView != null && convertView.getTag() != null) {
                holder = (ItemHolder) convertView.getTag();
            } else {
                holder = new ItemHolder(mContext);
                convertView = holder.getConvertView();
            }

            Consultation item = getItem(position);
            if (item != null) {
                // Same URL check as the simple row; non-URL heads show the avatar_holder drawable.
                if (StringUtils.isURL(item.getHead())) {
                    SingletonFactory.getInstance().getImageLoader()
                            .setDefaultDrawable(R.drawable.avatar_holder)
                            .get(item.getHead(), holder.ivHeader);
                } else {
                    holder.ivHeader.setImageResource(R.drawable.avatar_holder);
                }

                // The picture block is hidden when pic is not a URL; when it is, the block is made
                // visible again, since a recycled row may have hidden it.
                if (StringUtils.isURL(item.getPic())) {
                    ImageLoaderUtil.displayPhoto(item.getPic(), holder.ivTitle);
                    holder.square.setVisibility(View.VISIBLE);
                } else {
                    holder.square.setVisibility(View.GONE);
                }
                holder.tvTitle.setText(item.getTitle());
                // UIHelper styles the type view by tag id before the tag name is set as its text.
                UIHelper.showConsultType(mContext, holder.tvType, item.getTagId());
                holder.tvType.setText(item.getTagName());
                holder.tvDes.setText(item.getDescription());
                holder.tvShowCount.setText(item.getShowCount());
                holder.tvPraiseCount.setText(item.getPraiseCount());
                holder.tvCommentCount.setText(item.getCommentCount());
                holder.tvCollectionCount.setText(item.getCollectionCount());
            }
        }
        return convertView;
    }

    static class ItemHolder extends CWViewHolder {

        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;
        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_type)
        public TextView tvType;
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
        @ViewInject(R.id.square)
        public RatioLayout square;
        @ViewInject(R.id.iv_title)
        public ImageView ivTitle;


        public ItemHolder(Context context) {
            super(context, R.layout.item_consultation);
        }
    }

    /**
     * Compact-row holder for item_community_simple, with plain TextViews for the counts.
     */
    static class ItemHolderSimple extends CWViewHolder {

        @ViewInject(R.id.iv_header)
        public CircleImageView ivHeader;
        @ViewInject(R.id.tv_title)
        public TextView tvTitle;
        @ViewInject(R.id.tv_type)
        public TextView tvType;
        @ViewInject(R.id.tv_show_count)
        public TextView tvShowCount;
        @ViewInject(R.id.tv_comment_count)
        public TextView tvCommentCount;

        public ItemHolderSimple(Context context) {
            super(context, R.layout.item_community_simple);
        }
    }
}
