/*
 * Base activity for screens whose title bar has a return area and a function area, each showing
 * either an image or a text. initWidget finds these views and attaches TitleBarBackClickListener
 * to both areas. The setters toggle which child is visible, and giving the function area content
 * enables it, since it starts disabled. Subclasses react by overriding shouldInterceptReturn and
 * onFunctionClick.
 */
package com.elvotia.gametools.view;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotia.gamearchive.R;

import org.kymjs.aframe.ui.activity.BaseActivity;

public class TitleBarBaseActivity extends BaseActivity {


	private TextView titleText;
	// Return area

	private RelativeLayout titleReturn;
	private ImageView titleReturnImage;
	private TextView titleReturnText;
	// Function area

	private RelativeLayout titleFunction;
	private ImageView titleFunctionImage;
	private TextView titleFunctionText;

	protected View.OnClickListener clickListener = new TitleBarBackClickListener(this);

	@Override
	public void setRootView() {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	@Override
	protected void initWidget() {
		super.initWidget();
		titleReturn = (RelativeLayout) findViewById(R.id.title_return);
		titleReturnImage = (ImageView) findViewById(R.id.title_return_image);
		titleReturnText = (TextView) findViewById(R.id.title_return_text);

		titleText = (TextView) findViewById(R.id.title_text);

		titleFunction = (RelativeLayout) findViewById(R.id.title_function);
		// Starting disabled means taps on the function area do nothing until setFunctionText or
		// setFunctionImageRes gives it content.
		titleFunction.setEnabled(false);
		titleFunctionImage = (ImageView) findViewById(R.id.title_function_image);
		titleFunctionText = (TextView) findViewById(R.id.title_function_text);

		titleReturn.setOnClickListener(clickListener);
		titleFunction.setOnClickListener(clickListener);
	}

	@Override
	public void setTitle(int id) {//简化设置标题方法
		titleText.setText(id);
	}

	/**
	 * Each return-area setter shows its own child and hides the other, so only one is visible at a
	 * time.
	 */
	public void setReturnTextRes(int id){
		titleReturnText.setText(id);
		titleReturnText.setVisibility(View.VISIBLE);
		titleReturnImage.setVisibility(View.GONE);
	}

	public void setReturnImageRes(int id){
		titleReturnImage.setImageResource(id);
		titleReturnImage.setVisibility(View.VISIBLE);
		titleReturnText.setVisibility(View.GONE);
	}

	public void setFunctionTextRes(int id){
		// The resource is resolved to a String and passed through setFunctionText, so the area is
		// enabled the same way.
		setFunctionText(getResources().getText(id).toString());
	}

	public void setFunctionText(String text){
		titleFunction.setEnabled(true);
		titleFunctionText.setText(text);
		titleFunctionText.setVisibility(View.VISIBLE);
		titleFunctionImage.setVisibility(View.GONE);
	}

	public void setFunctionImageRes(int id){
		titleFunction.setEnabled(true);
		titleFunctionImage.setImageResource(id);
		titleFunctionText.setVisibility(View.GONE);
		titleFunctionImage.setVisibility(View.VISIBLE);
	}

	public boolean shouldInterceptReturn() {
		return false;
	}

	public void onFunctionClick() {
	}

	/**
	 * Returns this activity as a Context; AboutClickListener uses it to build its Intent.
	 */
	public Context getHostContext(){
		return TitleBarBaseActivity.this;
	}
}
