/* Stand-in for the xUtils library's ViewUtils: binds @ViewInject fields, @OnClick and @OnItemClick methods by reflection. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 控件与事件注入
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * 在 activity 的内容视图中查找控件. 须在 setContentView 之后调用.
	 */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * 在 rootView 中查找控件, 注入到 target (例如 ViewHolder, Dialog, 自定义控件)
	 */
	public static void inject(Object target, View rootView) {
		// Fields and methods are read class by class from the target's own class upward. The
		// framework's classes (android.*, java.*) hold no annotations and are not read.
		Class<?> clazz = target.getClass();
		while (clazz != null && !isFrameworkClass(clazz)) {
			injectFields(target, clazz, rootView);
			injectEvents(target, clazz, rootView);
			clazz = clazz.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> clazz) {
		String name = clazz.getName();
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
				|| name.startsWith("javax.");
	}

	private static void injectFields(Object target, Class<?> clazz, View rootView) {
		for (Field field : clazz.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			// An id missing from the layout leaves the field null.
			View view = rootView.findViewById(viewInject.value());
			field.setAccessible(true);
			try {
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void injectEvents(final Object target, Class<?> clazz, View rootView) {
		for (final Method method : clazz.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = rootView.findViewById(id);
					if (view == null) {
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(method, target, v);
						}
					});
				}
			}

			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int id : onItemClick.value()) {
					View view = rootView.findViewById(id);
					if (view == null) {
						continue;
					}
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
							invoke(method, target, parent, v, position, itemId);
						}
					});
				}
			}
		}
	}

	private static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// The handler's own exception is passed on as it is.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}
}
