/*
 * Fills the sports variant of a status card. updateData puts the step count into one UIItemView
 * row and then builds the same kind of friends-and-location line as the meal holder. That line
 * uses a copy of the joining and span logic, so a change to the formatting has to be made in both
 * holders.
 */
package com.pelsalio.tq.doctor.adapter.viewholder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.model.status.StatusData;
import com.pelsalio.tq.doctor.model.status.StatusDataSports;
import com.pelsalio.tq.doctor.ui.widget.UIItemView;

import java.util.List;

public class StatusSportViewHolder extends StatusViewHolder {

    public UIItemView itemViewSports;

    public TextView tvFriendLocation;

    public StatusSportViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        itemViewSports = (UIItemView) findViewById(R.id.item_view_sports);
        tvFriendLocation = (TextView) findViewById(R.id.tv_friend_location);
    }

    public void updateData(Context context, StatusData data) {
        StatusDataSports statusData = (StatusDataSports) data;
        // The row is cleared before the single step-count item is added, so a recycled holder does
        // not show the previous count.
        itemViewSports.clear();
        itemViewSports.addBasicItem(R.drawable.ic_item_step_count, "计步",
                statusData.getDetailSports().getJibu() + "步",
                R.drawable.ic_item_normal, "坚持运动");
        itemViewSports.commit();
        showFriendLocation(context, statusData.getDetailSports().getTogetherFriends(),
                statusData.getDetailSports().getLocation());
    }

    /**
     * The text view is hidden only when the friend list is null or empty and the location is
     * empty. In every other case it is shown with the formatted text.
     */
    public void showFriendLocation(Context context, List<FriendInfo> togetherFriends, String location) {
        if ((togetherFriends == null || togetherFriends.size() == 0) && TextUtils.isEmpty(location)) {
            tvFriendLocation.setVisibility(View.GONE);
        } else {
            tvFriendLocation.setVisibility(View.VISIBLE);
            String friends = "";
            if (togetherFriends != null && togetherFriends.size() > 0) {
                for (FriendInfo info : togetherFriends) {
                    friends += info.getNick() + ",";
                }
                // This removes the final comma added by the loop. For example, "A,B," becomes
                // "A,B".
                friends = friends.substring(0, friends.length() - 1);
            }
            tvFriendLocation.setText(getFormatStr(context, friends, location));
        }
    }

    /**
     * One of three texts is returned, with the "和" and "在" characters shown in gray. With friends
     * "A,B" and location "X", the text is "和A,B 在X" and the gray indices are 0 and 4 + 1 = 5. With
     * friends only, the text is "和A,B在一起". With location only, the text is "在X" and the gray index
     * is 0.
     */
    private SpannableStringBuilder getFormatStr(Context context, String friends, String location) {
        final String WITH = "和", AT = "在", SPACE = " ", TOGETHER = "在一起";
        String text = "";
        int withIndex = -1;
        int atIndex = -1;
        if (!TextUtils.isEmpty(friends)) {
            text += (WITH + friends);
            withIndex = 0;
            if (!TextUtils.isEmpty(location)) {
                // The "在" comes after the text already built and one space, so its index is the
                // current length plus one.
                atIndex = text.length() + SPACE.length();
                text += (SPACE + AT + location);
            } else {
                text += TOGETHER;
            }
        } else {
            if (TextUtils.isEmpty(location)) {
                // If both values are empty the method returns null. showFriendLocation hides the
                // view first in that case, so the null is not reached from there.
                return null;
            } else {
                atIndex = 0;
                text += (AT + location);
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan sWithSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.status_color_gray));
        ForegroundColorSpan sAtSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.status_color_gray));
        if (withIndex != -1) {
            style.setSpan(sWithSpan, withIndex, withIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (atIndex != -1) {
            style.setSpan(sAtSpan, atIndex, atIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

}
