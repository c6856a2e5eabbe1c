package com.elvotia.gametools.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off (ManagerView turns it off in edit
 * mode). setCurrentItem still works while swiping is off.
 */
public class AViewPager extends ViewPager {

    private boolean horizontalScrollEnabled = true;

    public AViewPager(Context context) {
        super(context);
    }

    public AViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalScrollEnabled(boolean enabled) {
        this.horizontalScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return horizontalScrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return horizontalScrollEnabled && super.onTouchEvent(event);
    }
}
