// Stand-in for the PullToRefresh library's ILoadingLayout (com.handmark.pulltorefresh.library):
// the texts and image of the loading row shown while a list is pulled or refreshing.
package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/** The image shown beside the label. */
	void setLoadingDrawable(Drawable drawable);

	/** The label while the list is pulled, before the pull is far enough to refresh. */
	void setPullLabel(CharSequence pullLabel);

	/** The label while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** The label once the pull is far enough that letting go starts a refresh. */
	void setReleaseLabel(CharSequence releaseLabel);

	void setTextTypeface(Typeface tf);
}
