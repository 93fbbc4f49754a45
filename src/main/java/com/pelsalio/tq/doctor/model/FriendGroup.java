/*
 * Holds a named, typed group of FriendInfo members, with list-style add, remove and lookup by
 * index. The group type is an int code that getTypeName turns into a display name, and
 * setFriendGroupType keeps the name in step with it. The constructor and setFriendGroupName take
 * the name as given, so it can disagree with the type. Two groups compare equal when their types
 * match, whatever their names or members.
 */
package com.pelsalio.tq.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FriendGroup extends Base {

    @SerializedName("friend_group_name")
    private String friendGroupName;

    @SerializedName("friend_group_type")
    private int friendGroupType;

    /**
     * friendNum has no SerializedName and is set on its own; nothing here ties it to memberList's
     * size.
     */
    private int friendNum;

    /**
     * Starts empty so add works on a group built with the no-argument constructor; the other
     * constructor and setMemberList replace it with the caller's list.
     */
    private List<FriendInfo> memberList = new ArrayList<FriendInfo>();

    public FriendGroup() {
    }

    public FriendGroup(String friendGroupName, int friendGroupType, List<FriendInfo> memberList) {
        this.friendGroupName = friendGroupName;
        this.friendGroupType = friendGroupType;
        this.memberList = memberList;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only friendGroupType, so List.remove and contains treat groups of the same type
        // as the same group; the argument must be a non-null FriendGroup, since the cast and
        // getter are applied to it directly.
        return this.friendGroupType == ((FriendGroup) o).getFriendGroupType();
    }

    /**
     * 返回分组名字
     */
    public static String getTypeName(int type) {
        String name;
        // Codes 1 to 3 map to fixed names; any other value, including 0 and negatives, gets the
        // default name.
        switch (type) {
            case 1:
                name = "亲友";
                break;
            case 2:
                name = "医生";
                break;
            case 3:
                name = "患者";
                break;
            default:
                name = "默认";
        }

        return name;
    }

    public String getFriendGroupName() {
        return friendGroupName;
    }

    public void setFriendGroupName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }

    public int getFriendGroupType() {
        return friendGroupType;
    }

    public void setFriendGroupType(int friendGroupType) {
        this.friendGroupType = friendGroupType;
        // Rederives the name from the code and overwrites any name set earlier; for example,
        // setting type 2 replaces the name with getTypeName(2).
        this.friendGroupName = getTypeName(friendGroupType);
    }

    public List<FriendInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<FriendInfo> mMemberList) {
        this.memberList = mMemberList;
    }

    /**
     * 添加成员
     */
    public void add(FriendInfo m) {

        memberList.add(m);
    }

    /**
     * 删除成员
     */
    public void remove(FriendInfo m) {

        // Removes the first member equal to m under FriendInfo's equals, and does nothing if none
        // matches.
        memberList.remove(m);
    }

    /**
     * 删除成员
     */
    public void remove(int index) {

        // Removes by position and shifts later members down; an index outside 0 to
        // getChildSize()-1 throws IndexOutOfBoundsException.
        memberList.remove(index);
    }

    /**
     * 返回分组成员个数
     */
    public int getChildSize() {

        return memberList.size();
    }

    /**
     * 获取分组中指定位置的子元素
     */
    public FriendInfo getChild(int index) {

        // Takes the same index range as remove(int).
        return memberList.get(index);
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }
}
