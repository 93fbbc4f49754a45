/*
 * Shows friend groups as an expandable list, with a header per FriendGroup and a row per
 * FriendInfo child. The choose flag fixed at construction switches the rows between two modes. In
 * browse mode, tapping a row opens the friend through FriendClickListener, with the friend
 * serialized to JSON. In choose mode, the checkbox toggles the friend's checked flag and reports
 * it to the FreiendCheckListener. Both view types reuse layouts through CWViewHolder subclasses
 * read back from the view tag, and a null group list counts as empty.
 */
package com.easemob.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.base.CWViewHolder;
import com.pelsalio.tq.doctor.model.FriendGroup;
import com.pelsalio.tq.doctor.model.FriendInfo;
import com.pelsalio.tq.doctor.ui.widget.listener.FriendClickListener;
import com.pelsalio.tq.doctor.util.iv.ImageLoaderUtil;
import com.google.gson.Gson;

import java.util.List;

public class FriendListApapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Group list; may be null, in which case the count methods return 0 and the getters return
     * null.
     */
    private List<FriendGroup> mList = null;

    /**
     * Set only in the constructor, so switching between choose and browse mode needs a new
     * adapter.
     */
    private boolean mIsChoose;

    private FreiendCheckListener mCheckListener = null;

    public FriendListApapter(Context _context, List<FriendGroup> _list, boolean _ischoose) {
        mContext = _context;
        mList = _list;
        mIsChoose = _ischoose;
    }

    public void setCheckListener(FreiendCheckListener _listener) {
        mCheckListener = _listener;
    }

    /**
     * Swaps the reference without notifying; update is the path that also refreshes the view.
     */
    public void setList(List<FriendGroup> _list) {
        mList = _list;
    }

    /**
     * Clears the old list before adopting the new one, which also empties the caller's old list
     * object. Passing the list already held therefore leaves the adapter with zero groups.
     */
    public void update(List<FriendGroup> _group) {
        if (mList != null) {
            mList.clear();
        }

        mList = _group;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public FriendGroup getGroup(int groupPosition) {
        return mList == null ? null : mList.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mList == null ? 0 : mList.get(groupPosition).getChildSize();
    }

    @Override
    public FriendInfo getChild(int groupPosition, int childPosition) {
        return mList == null ? null : mList.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (mList == null) {
            return null;
        }

        GroupItemHolder holder = null;

        if (convertView == null) {
            holder = new GroupItemHolder(mContext, R.layout.item_friend_group);
            convertView = holder.getConvertView();
        }
        else {
            holder = (GroupItemHolder) convertView.getTag();
        }

        FriendGroup item = getGroup(groupPosition);

        holder.groupName.setText(item.getFriendGroupName());
        // Marks the expand layout selected while the group is expanded, so its appearance can
        // follow the expanded state.
        holder.expendLayout.setSelected(isExpanded);
        // Shows the group's child count as text, for example "3" for a group of three friends.
        holder.groupNum.setText(String.valueOf(item.getChildSize()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // An empty group or a missing list yields null instead of a row view.
        if (mList == null || (getChildrenCount(groupPosition) == 0)) {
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

        final  FriendInfo childItem = getChild(groupPosition, childPosition);

        // Checkbox and right-hand image are mutually exclusive: choose mode shows the checkbox,
        // browse mode shows ivRight.
        holder.checkBoxMember.setVisibility(mIsChoose ? View.VISIBLE : View.GONE);
        holder.ivRight.setVisibility(mIsChoose ? View.GONE : View.VISIBLE);
        // Drops any checked-change listener before the setChecked sync below, so syncing a
        // recycled checkbox fires no callback.
        holder.checkBoxMember.setOnCheckedChangeListener(null);

        ImageLoaderUtil.loadImage(childItem.getAvatarUrl(), holder.ivHead);

        if (!mIsChoose) {
            // The whole friend is serialized with Gson and passed, together with its username, to
            // the row's click listener.
            String str = new Gson().toJson(childItem);
            holder.itemChild.setOnClickListener(new FriendClickListener(mContext, childItem.getUsername(), str));
        }
        else {
            // A click listener rather than a checked-change listener is used, so only user taps
            // toggle the model and the programmatic setChecked below does not.
            holder.checkBoxMember.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The model flag is flipped before the callback, so the listener sees the new
                    // checked state.
                    childItem.setChecked(!childItem.isChecked());
                    if (mCheckListener != null) {
                        mCheckListener.onCheck(childItem);
                    }
                }
            });
        }

        holder.tvMemberName.setText(childItem.getNick());

        // Touches the checkbox only when it differs from the model, restoring the correct state on
        // a recycled row.
        if (holder.checkBoxMember.isChecked() != childItem.isChecked()) {
            holder.checkBoxMember.setChecked(childItem.isChecked());
        }
        return convertView;
    }

    /**
     * Header holder built from the given layout; it looks up the group name, the count and the
     * expand layout.
     */
    static class GroupItemHolder extends CWViewHolder {

        public TextView groupName;
        public TextView groupNum;
        public RelativeLayout expendLayout;

        public GroupItemHolder(Context context, int layoutId) {
            super(context, layoutId);

            groupName = (TextView) findViewById(R.id.txt_friend_group);
            groupNum = (TextView) findViewById(R.id.txt_friend_num);
            expendLayout = (RelativeLayout) findViewById(R.id.layout_expend);
        }

    }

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

    /**
     * Receives a friend right after its checked flag has been flipped in choose mode.
     */
    public interface FreiendCheckListener {

        void onCheck(FriendInfo _info);
    }

}
