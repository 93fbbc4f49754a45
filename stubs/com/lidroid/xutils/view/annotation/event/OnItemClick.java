/* Stand-in for the xUtils library's OnItemClick annotation: marks a method that ViewUtils.inject sets as the item click handler of the AdapterViews with the given ids. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表项点击事件: value 为一个或多个 AdapterView 的 id,
 * 方法参数为 (AdapterView, View, int, long)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemClick {
	int[] value();
}
