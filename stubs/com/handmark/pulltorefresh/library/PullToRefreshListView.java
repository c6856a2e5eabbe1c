// Stand-in for the PullToRefresh library's PullToRefreshListView (com.handmark.pulltorefresh.library):
// a ListView that can be pulled to refresh (see PullToRefreshBase) and reports when scrolling stops
// with its last item visible.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The layout's id and visibility belong to this view, not to the inner list.
		listView.setId(android.R.id.list);
		listView.setVisibility(VISIBLE);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && lastItemVisible
						&& onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastItemVisible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.onLastItemVisibleListener = listener;
	}

	/**
	 * Enters the refreshing state (see PullToRefreshBase). With doScroll, the list is also moved
	 * to the end whose loading row shows, so the rows next to it are in view.
	 */
	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		ListView listView = getRefreshableView();
		if (doScroll && listView.getCount() > 0) {
			listView.setSelection(isRefreshingFromStart() ? 0 : listView.getCount() - 1);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(listView.getChildCount() - 1).getBottom()
						<= listView.getHeight() - listView.getPaddingBottom();
	}
}
