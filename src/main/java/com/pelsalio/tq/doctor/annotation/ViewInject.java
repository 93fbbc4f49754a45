/*
 * Binds views to the fields of an activity: each field that carries ViewInjector gets the view
 * found under its id. A lookup that finds nothing leaves the field null, and reflection errors are
 * printed and skipped.
 */
package com.pelsalio.tq.doctor.annotation;

import android.app.Activity;
import android.view.View;

import com.pelsalio.tq.doctor.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.List;

public class ViewInject {

	public static void inject(Activity activity) {
		List<Field> fields = ReflectUtil.getFields(activity);
		for (Field field : fields) {
			ViewInjector vi = field.getAnnotation(ViewInjector.class);
			if (vi != null) {
				int id = vi.value();
				View view = activity.findViewById(id);
				// Makes private fields writable; without it set throws IllegalAccessException.
				field.setAccessible(true);
				try {
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
