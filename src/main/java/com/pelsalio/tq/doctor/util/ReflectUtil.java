/*
 * Collects declared fields up the class chain, from the object's own class upward, until a
 * framework class is reached.
 */
package com.pelsalio.tq.doctor.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具
 */
public class ReflectUtil {

	/**
	 * 对象所属类及其父类声明的所有字段,到Android、Java自身的类为止
	 */
	public static List<Field> getFields(Object object) {
		List<Field> fields = new ArrayList<Field>();
		Class<?> clazz = object.getClass();
		// The subclass's fields come first. Static and private fields are included, and none is
		// made accessible.
		while (clazz != null && !isFrameworkClass(clazz)) {
			for (Field field : clazz.getDeclaredFields()) {
				fields.add(field);
			}
			clazz = clazz.getSuperclass();
		}
		return fields;
	}

	private static boolean isFrameworkClass(Class<?> clazz) {
		String name = clazz.getName();
		// "java." also matches java.lang.Object, so the walk ends there at the latest.
		return name.startsWith("android.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}
}
