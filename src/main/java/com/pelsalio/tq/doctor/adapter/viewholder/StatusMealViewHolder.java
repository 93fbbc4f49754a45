/*
 * Fills the meal variant of a status card. updateData passes the meal detail to three steps: the
 * shared remark text, a friends-and-location line, and a meal-type label with its icon. The
 * friends line is plain text built by getFormatStr, with the joining characters shown in gray
 * through color spans.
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
import com.pelsalio.tq.doctor.model.status.StatusDataMeal;

import java.util.List;

public class StatusMealViewHolder extends StatusViewHolder {

    /**
     * This array runs parallel to eatTypeImages. Positions 0 to 3 match the type codes "1" to "4"
     * that showMealType maps.
     */
    private final String[] eatTypeNames = {"早餐", "中餐", "晚餐", "加餐"};

    private final int[] eatTypeImages = {R.drawable.ic_item_eat_morning, R.drawable.ic_item_eat_midday,
            R.drawable.ic_item_eat_night, R.drawable.ic_item_eat_add};

    public TextView tvMealType;

    public TextView tvFriendLocation;

    public StatusMealViewHolder(Context context, int layoutId) {
        super(context, layoutId);
        tvMealType = (TextView) findViewById(R.id.tv_meal_type);
        tvFriendLocation = (TextView) findViewById(R.id.tv_friend_location);
    }

    public void updateData(Context context, StatusData data) {
        StatusDataMeal mealData = (StatusDataMeal) data;
        showDesc(mealData.getDetailMeal().getRemark());
        showFriendLocation(context, mealData.getDetailMeal().getTogetherFriends(), mealData.getDetailMeal().getLocation());
        showMealType(mealData.getDetailMeal().getType());
    }

    /**
     * The line is hidden only when there are no friends and no location. Otherwise the nicknames
     * are joined with commas and passed to getFormatStr.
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
                // This drops the trailing comma. For example, "A,B," becomes "A,B".
                friends = friends.substring(0, friends.length() - 1);
            }
            tvFriendLocation.setText(getFormatStr(context, friends, location));
        }
    }

    /**
     * The text is built in up to three forms, and the position of each gray character is recorded.
     * With friends "A" and location "X", the text is "和A 在X": withIndex is 0, and atIndex is 2 + 1
     * = 3, which points at "在". With only the location, the text is "在X" and atIndex is 0. With
     * only friends, the text is "和A在一起" and only index 0 is gray.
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
                atIndex = text.length() + SPACE.length();
                text += (SPACE + AT + location);
            } else {
                text += TOGETHER;
            }
        } else {
            if (TextUtils.isEmpty(location)) {
                // showFriendLocation hides the view before this case can happen, so it does not
                // reach this null return.
                return null;
            } else {
                atIndex = 0;
                text += (AT + location);
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan sWithSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.status_color_gray));
        ForegroundColorSpan sAtSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.status_color_gray));
        // Each span covers one character, from the index up to but not including index + 1.
        if (withIndex != -1) {
            style.setSpan(sWithSpan, withIndex, withIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (atIndex != -1) {
            style.setSpan(sAtSpan, atIndex, atIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    //1 早餐  2 中餐  3 晚餐  4加餐
    public void showMealType(String type) {
        // An empty type hides the label. A non-empty code other than "1" to "4" keeps index 0, so
        // it is shown as the first meal name and icon.
        if (!TextUtils.isEmpty(type)) {
            tvMealType.setVisibility(View.VISIBLE);
            int index = 0;
            if (type.equals("1")) {
                index = 0;
            } else if (type.equals("2")) {
                index = 1;
            } else if (type.equals("3")) {
                index = 2;
            } else if (type.equals("4")) {
                index = 3;
            }
            tvMealType.setText(eatTypeNames[index]);
            tvMealType.setCompoundDrawablesWithIntrinsicBounds(eatTypeImages[index], 0, 0, 0);
        } else {
            tvMealType.setVisibility(View.GONE);
        }
    }

}
