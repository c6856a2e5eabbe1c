// Stand-in for KJFrame's AnnotateUtil (org.kymjs.aframe.ui): fills the @BindView fields of an
// object with the views found by id under a source view.
package org.kymjs.aframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

	/**
	 * Sets every @BindView field declared by target's class and its superclasses to the view with
	 * that id under sourceView (null when there is none). For click = true, the view's clicks go
	 * to target, which must then be a View.OnClickListener.
	 */
	public static void initBindView(Object target, View sourceView) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bindView = field.getAnnotation(BindView.class);
				if (bindView == null) {
					continue;
				}
				View view = sourceView.findViewById(bindView.id());
				if (bindView.click() && view != null) {
					view.setOnClickListener((View.OnClickListener) target);
				}
				field.setAccessible(true);
				try {
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot bind " + field, e);
				}
			}
		}
	}
}
