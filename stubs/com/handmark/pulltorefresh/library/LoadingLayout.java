// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library): the loading row
// above (pull from start) or below (pull from end) the refreshable view, an image and a label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView image;
	private final TextView label;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	LoadingLayout(Context context, boolean fromStart) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = dp(12);
		setPadding(padding, padding, padding, padding);
		image = new ImageView(context);
		image.setVisibility(GONE);
		addView(image, new LayoutParams(dp(24), dp(24)));
		label = new TextView(context);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setPadding(dp(8), 0, 0, 0);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		pullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
		releaseLabel = fromStart ? "松开刷新" : "松开加载更多";
		refreshingLabel = "正在加载...";
		setVisibility(GONE);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** The pull distance at which letting go starts a refresh. */
	int getRefreshThreshold() {
		return dp(64);
	}

	/**
	 * Shown while pulled by distance pixels; the label says whether letting go refreshes, and the
	 * image shows only when showImage is set.
	 */
	void pulled(int distance, boolean showImage) {
		label.setText(distance >= getRefreshThreshold() ? releaseLabel : pullLabel);
		image.setVisibility(showImage && image.getDrawable() != null ? VISIBLE : GONE);
		setLayoutHeight(distance);
		setVisibility(VISIBLE);
	}

	void refreshing() {
		label.setText(refreshingLabel);
		image.setVisibility(image.getDrawable() != null ? VISIBLE : GONE);
		setLayoutHeight(LayoutParams.WRAP_CONTENT);
		setVisibility(VISIBLE);
	}

	void reset() {
		label.setText(pullLabel);
		setLayoutHeight(LayoutParams.WRAP_CONTENT);
		setVisibility(GONE);
	}

	private void setLayoutHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		label.setTypeface(tf);
	}
}
