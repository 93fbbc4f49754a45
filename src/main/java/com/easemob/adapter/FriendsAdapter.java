/*
 * Shows friends as a flat list with one row per FriendInfo, using the same member layout and two
 * modes as the child rows of FriendListApapter. Choose-mode callbacks go through
 * FriendListApapter.FreiendCheckListener. In browse mode, tapping a row opens the friend through
 * FriendClickListener, with the friend serialized by Gson. In choose mode, the checkbox flips the
 * friend's checked flag and reports it. The row name falls back to the mark number when the
 * nickname is empty.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.ui.widget.listener.FriendClickListener;
import com.pelsalio.tq.doctor.util.StringUtils;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.google.gson.Gson;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, in which case getCount returns 0 and getItem returns null.
     */
    private List<FriendInfo> mList = null;

    /**
     * Fixed at construction; true shows checkboxes, false makes whole rows clickable.
     */
    private boolean mIsChoose;

    private FriendListApapter.FreiendCheckListener mCheckListener = null;

    public FriendsAdapter(Context _context, List<FriendInfo> _list, boolean _ischoose) {
        mContext = _context;
        mList = _list;
        mIsChoose = _ischoose;
    }

    public void setCheckListener(FriendListApapter.FreiendCheckListener _listener) {
        mCheckListener = _listener;
    }

    /**
     * Replaces the reference without notifyDataSetChanged, so the caller has to refresh the view.
     */
    public void setList(List<FriendInfo> _list) {
        mList = _list;
    }

    /**
     * Empties the previously held list before adopting the new one, so the caller's old list ends
     * empty. Calling update with the instance already held leaves zero rows.
     */
    public void update(List<FriendInfo> _group) {
        if (mList != null) {
            mList.clear();
        }

        mList = _group;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FriendInfo getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getCount already reports 0 for a null list, so this guard only matters if getView is
        // called anyway.
        if (mList == null) {
            return null;
        }

        ChildItemHolder holder = null;

        if (convertView == null) {
            holder = new ChildItemHolder(mContext, R.layout.item_friend_member);
            convertView = holder.getConvertView();
        }
        else {
            holder = (ChildItemHolder) convertView.getTag();
        }

        final  FriendInfo childItem = getItem(position);
        holder.checkBoxMember.setVisibility(mIsChoose ? View.VISIBLE : View.GONE);
        holder.ivRight.setVisibility(mIsChoose ? View.GONE : View.VISIBLE);
        // Clears any checked-change listener so the setChecked sync at the end triggers no stale
        // callback on a recycled row.
        holder.checkBoxMember.setOnCheckedChangeListener(null);

        ImageLoaderUtil.loadImage(childItem.getAvatarUrl(), holder.ivHead);

        if (!mIsChoose) {
            String str = new Gson().toJson(childItem);
            holder.itemChild.setOnClickListener(new FriendClickListener(mContext, childItem.getUsername(), str));
        }
        else {
            // Toggling happens on click, so the programmatic setChecked below never changes the
            // model.
            holder.checkBoxMember.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the flag before the callback, so the listener reads the updated
                    // checked state.
                    childItem.setChecked(!childItem.isChecked());
                    if (mCheckListener != null) {
                        mCheckListener.onCheck(childItem);
                    }
                }
            });
        }

        // An empty nickname shows the mark number instead, for example a friend with no nick is
        // listed by that number.
        holder.tvMemberName.setText(
            StringUtils.isEmpty(childItem.getNick()) ? childItem.getMarkNumber() : childItem.getNick()
        );

        // Updates the checkbox only when it disagrees with the model, which keeps recycled rows
        // accurate.
        if (holder.checkBoxMember.isChecked() != childItem.isChecked()) {
            holder.checkBoxMember.setChecked(childItem.isChecked());
        }
        return convertView;
    }

    /**
     * Same lookups as the child holder in FriendListApapter, against item_friend_member.
     */
    static class ChildItemHolder extends CWViewHolder {
        public LinearLayout itemChild;
        public TextView tvMemberName;
        public CheckBox checkBoxMember;
        public ImageView ivRight;
        public ImageView ivHead;

        public ChildItemHolder(Context context, int layoutId) {
            super(context, layoutId);

            itemChild = (LinearLayout) findViewById(R.id.item_child);
            tvMemberName = (TextView) findViewById(R.id.txt_friend_member);
            checkBoxMember = (CheckBox) findViewById(R.id.check_member);
            ivRight = (ImageView) findViewById(R.id.iv_right);
            ivHead = (ImageView) findViewById(R.id.iv_avatar);
        }
    }

}
