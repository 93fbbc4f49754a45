/*
 * Base holder for every status card variant. The constructor inflates the layout and looks up the
 * shared views. Comments start hidden and the bottom action bar starts visible. Subclasses then
 * call showDesc from their updateData, while showHeader and showPhotos take the display context,
 * an adapter and a picture list from the caller. The fields are public so that code outside the
 * holder can bind counts, comments and buttons directly.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.adapter.StatusPicAdapter;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.constant.Constants;
import com.pelsalio.tq.doctor.model.status.PictureInfo;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.photo.HomePicZoomActivity;
import com.pelsalio.tq.doctor.ui.model.SingletonFactory;
import com.pelsalio.tq.doctor.ui.widget.CircleImageView;
import com.pelsalio.tq.doctor.ui.widget.CollapsibleTextView;
import com.pelsalio.tq.doctor.ui.widget.NoScrollGridView;
import com.pelsalio.tq.doctor.ui.widget.NoScrollListView;
import com.pelsalio.tq.doctor.ui.widget.TouchBlankGrid;

import java.io.Serializable;
import java.util.List;

public class StatusViewHolder extends CWViewHolder {

    //用户昵称
    public TextView tvStatusUserName;

    //动态发生时间
    public TextView tvStatusTime;

    //日期（日）
    public TextView tvStatusDay;

    //日期（月）
    public TextView tvStatusMonth;

    //动态用户头像
    public CircleImageView imgStatusUserPhoto;

    //动态内容描述
    public CollapsibleTextView tvStatusDesc;

    //动态图片相册
    public NoScrollGridView gridPhoto;

    //动态评论列表
    public NoScrollListView lvComments;

    public View layoutComments;

    public TextView tvSupportCount;

    //底部点赞按钮
    public TextView tvBottomSupport;

    //底部点评按钮
    public TextView tvBottomComment;

    //底部删除按钮
    public TextView tvBottomDelete;

    public View layoutBottom;

    public View viewBottomDivider;

    public View viewDivider;

    public StatusViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        tvStatusUserName = (TextView) findViewById(R.id.tv_nick_name);
        tvStatusTime = (TextView) findViewById(R.id.tv_status_time);
        tvStatusDay = (TextView) findViewById(R.id.tv_status_day);
        tvStatusMonth = (TextView) findViewById(R.id.tv_status_month);
        imgStatusUserPhoto = (CircleImageView) findViewById(R.id.img_user_photo);
        tvStatusDesc = (CollapsibleTextView) findViewById(R.id.tv_status_desc);
        gridPhoto = (NoScrollGridView) findViewById(R.id.grid_photo);
        lvComments = (NoScrollListView) findViewById(R.id.lv_comments);
        layoutComments = findViewById(R.id.layout_comments);
        tvSupportCount = (TextView) findViewById(R.id.tv_support_count);
        tvBottomSupport = (TextView) findViewById(R.id.tv_bottom_support);
        tvBottomComment = (TextView) findViewById(R.id.tv_bottom_comment);
        tvBottomDelete = (TextView) findViewById(R.id.tv_bottom_delete);
        layoutBottom = findViewById(R.id.layout_bottom_status);
        viewBottomDivider = findViewById(R.id.bottom_status_divider);
        viewDivider = findViewById(R.id.status_divider);
        // These are the starting states for every new holder. Other code has to set them again
        // when a recycled holder needs a different state.
        layoutComments.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.VISIBLE);
    }

    /**
     * An empty or null remark hides the description view, so a card without text takes no space
     * for it.
     */
    public void showDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            tvStatusDesc.setVisibility(View.GONE);
        } else {
            tvStatusDesc.setVisibility(View.VISIBLE);
            tvStatusDesc.setDesc(desc, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * When used in the friend context, the avatar and name are replaced by a day and month date
     * block. Any other value of where shows the avatar, the name and the home-style time. With
     * isService set, a fixed name and a bundled drawable are used instead of the status's own
     * header image and name.
     */
    public void showHeader(StatusData data, int where, boolean isService) {
        if (where == Constants.STATUS_USE_IN_FRIEND) {//在好友页面
            tvStatusUserName.setVisibility(View.GONE);
            imgStatusUserPhoto.setVisibility(View.GONE);
            tvStatusDay.setVisibility(View.VISIBLE);
            tvStatusMonth.setVisibility(View.VISIBLE);
            tvStatusDay.setText(data.getTimeShow().getFriendDay());
            tvStatusMonth.setText(data.getTimeShow().getFriendMonth());
            tvStatusTime.setText(data.getTimeShow().getDayTime());
        } else {
            tvStatusUserName.setVisibility(View.VISIBLE);
            imgStatusUserPhoto.setVisibility(View.VISIBLE);
            tvStatusDay.setVisibility(View.GONE);
            tvStatusMonth.setVisibility(View.GONE);
            if (!isService) {
                // The placeholder drawable is set on the shared loader before the request, so the
                // placeholder shows while the avatar loads or if the URL gives no image.
                SingletonFactory.getInstance().getImageLoader()
                        .setDefaultDrawable(R.drawable.avatar_holder)
                        .get(data.getHeaderImgUrl(), imgStatusUserPhoto);
                tvStatusUserName.setText(data.getHeaderName());
            } else {
                tvStatusUserName.setText("小趣");
                imgStatusUserPhoto.setImageResource(R.drawable.service_header);
            }
            tvStatusTime.setText(data.getTimeShow().getHomeStatusTime());
        }
    }

    /**
     * A null adapter hides the grid. Otherwise the grid gets the adapter and a click handler that
     * opens the zoom screen at the tapped position with the whole list.
     */
    public void showPhotos(final Context context, StatusPicAdapter adapter, final List<PictureInfo> picList) {
        if (adapter == null) {
            gridPhoto.setVisibility(View.GONE);
        } else {
            gridPhoto.setVisibility(View.VISIBLE);
            gridPhoto.setAdapter(adapter);
            gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, HomePicZoomActivity.class);
                    intent.putExtra("current_position", position);
                    // The list is cast to Serializable for the intent extra, so the list passed in
                    // must be a Serializable implementation or the cast throws when an item is
                    // tapped.
                    intent.putExtra("image_list", (Serializable) picList);
                    context.startActivity(intent);
                }
            });
            // The listener returns false for every action.
            gridPhoto.setOnTouchInvalidListener(new TouchBlankGrid.OnTouchInvalidListener() {
                @Override
                public boolean onTouchInvalid(int action) {
                    return false;
                }
            });
        }
    }

}
