/*
 * Marks a field for ViewInject; runtime retention lets reflection read the view id in value.
 */
package com.pelsalio.tq.doctor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInjector {
	int value();
}
