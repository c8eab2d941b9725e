/*
 * A ViewPager whose swiping can be switched off. After setPagingEnabled(false), both touch
 * handlers return false, so the pager neither intercepts nor consumes touches while its children
 * still receive them.
 */
package com.star.sxmedia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager
 * 
 */
public class MainViewPager extends ViewPager {

	private boolean scrollable = true;

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scrollable ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return scrollable ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		scrollable = enabled;
	}
}
