// Stand-in for KJFrame's BindView annotation (org.kymjs.aframe.ui): marks a field that is filled
// with the view of the given id; with click = true, the view's clicks go to the owner's
// View.OnClickListener (for a BaseActivity, widgetClick).
package org.kymjs.aframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	int id();

	boolean click() default false;
}
