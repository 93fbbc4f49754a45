/*
 * A plain holder with one static field; it is not an Android activity and has no lifecycle.
 */
package com.easemob.activity;

import com.easemob.chat.EMGroup;

/**
 * 公开群搜索：搜到的群，GroupSimpleDetailActivity 在没有 groupinfo 时显示它。
 */
public class PublicGroupsSeachActivity {

	public static EMGroup searchedGroup;
}
