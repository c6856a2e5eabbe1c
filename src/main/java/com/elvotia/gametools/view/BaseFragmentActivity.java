package com.elvotia.gametools.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity 基类: onCreate 中先调用 setRootView, 子类在其中设置窗口特性或根视图.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
	}

	/**
	 * 设置根视图; 在 onCreate 中, 子类自己的 onCreate 代码之前调用.
	 */
	public abstract void setRootView();
}
