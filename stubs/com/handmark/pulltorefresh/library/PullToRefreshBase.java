// Stand-in for the PullToRefresh library's PullToRefreshBase (com.handmark.pulltorefresh.library):
// a vertical layout holding a refreshable view between two loading rows. Pulling the view past
// its start (or end, per Mode) and letting go far enough calls the OnRefreshListener; the row
// keeps saying it is loading until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends of the refreshable view may be pulled. */
	public static enum Mode {
		/** No pulling. */
		DISABLED,
		/** Pull down at the top. */
		PULL_FROM_START,
		/** Pull up at the bottom. */
		PULL_FROM_END;

		boolean canPullFromStart() {
			return this == PULL_FROM_START;
		}

		boolean canPullFromEnd() {
			return this == PULL_FROM_END;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		/** Called when a pull has been let go far enough, or a refresh is started from code. */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		/** Called when scrolling stops with the last item of the list visible. */
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int touchSlop;

	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private boolean refreshingFromStart;
	private boolean showIndicator = true;

	private boolean beingDragged;
	private boolean pullingFromStart;
	private float initialY;
	private int pullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the view that scrolls and is pulled. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first content, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last content, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			if (!refreshing) {
				resetLoadingLayouts();
			}
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.onRefreshListener = listener;
	}

	/** The drawable, labels and typeface of both loading rows. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLoadingDrawable(android.graphics.drawable.Drawable drawable) {
				headerLayout.setLoadingDrawable(drawable);
				footerLayout.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				headerLayout.setPullLabel(pullLabel);
				footerLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				headerLayout.setRefreshingLabel(refreshingLabel);
				footerLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				headerLayout.setReleaseLabel(releaseLabel);
				footerLayout.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(android.graphics.Typeface tf) {
				headerLayout.setTextTypeface(tf);
				footerLayout.setTextTypeface(tf);
			}
		};
	}

	/**
	 * Whether the loading image shows while the view is only being pulled; while refreshing it
	 * always shows (when one is set).
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh: the loading row is hidden and pulling works again. */
	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			resetLoadingLayouts();
		}
	}

	/**
	 * Enters the refreshing state: the loading row of the pulled end (the start unless only the
	 * end may be pulled) says it is loading, and the OnRefreshListener is called.
	 */
	protected void onRefreshing(boolean doScroll) {
		refreshing = true;
		boolean fromStart = beingDragged ? pullingFromStart : !mode.canPullFromEnd();
		beingDragged = false;
		refreshingFromStart = fromStart;
		(fromStart ? headerLayout : footerLayout).refreshing();
		(fromStart ? footerLayout : headerLayout).reset();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	/** While refreshing: true when the loading row above the view shows, false for the one below. */
	protected final boolean isRefreshingFromStart() {
		return refreshingFromStart;
	}

	private void resetLoadingLayouts() {
		headerLayout.reset();
		footerLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	/** Starts a drag once the finger has moved past the touch slop towards a pullable end. */
	private void checkDragStart(float y) {
		float dy = y - initialY;
		if (dy > touchSlop && mode.canPullFromStart() && isReadyForPullStart()) {
			startDrag(true, y);
		} else if (dy < -touchSlop && mode.canPullFromEnd() && isReadyForPullEnd()) {
			startDrag(false, y);
		}
	}

	private void startDrag(boolean fromStart, float y) {
		beingDragged = true;
		pullingFromStart = fromStart;
		initialY = y;
		pullDistance = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when the refreshable view does not take the touch itself (e.g. it is empty).
			initialY = event.getY();
			beingDragged = false;
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				checkDragStart(event.getY());
				return true;
			}
			float dy = event.getY() - initialY;
			pullDistance = Math.max(0, Math.round((pullingFromStart ? dy : -dy) / FRICTION));
			LoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
			layout.pulled(pullDistance, showIndicator);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!beingDragged) {
				return false;
			}
			LoadingLayout pulled = pullingFromStart ? headerLayout : footerLayout;
			if (event.getActionMasked() == MotionEvent.ACTION_UP
					&& pullDistance >= pulled.getRefreshThreshold()) {
				onRefreshing(true);
			} else {
				beingDragged = false;
				pulled.reset();
			}
			return true;
		}
		return beingDragged;
	}
}
