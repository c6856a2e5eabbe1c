// Stand-in for KJFrame's BaseActivity (org.kymjs.aframe.ui.activity): onCreate runs setRootView,
// binds the @BindView fields, then initData and initWidget; clicks of click = true views go to
// widgetClick.
package org.kymjs.aframe.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.kymjs.aframe.ui.AnnotateUtil;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		AnnotateUtil.initBindView(this, getWindow().getDecorView());
		initData();
		initWidget();
	}

	/** Sets the content view (and window features, which must come before it). */
	public abstract void setRootView();

	/** Reads what the screen needs; runs after the views are bound, before initWidget. */
	protected void initData() {
	}

	/** Sets up the views; runs last in onCreate. */
	protected void initWidget() {
	}

	/** Receives the clicks of the views bound with click = true. */
	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}
