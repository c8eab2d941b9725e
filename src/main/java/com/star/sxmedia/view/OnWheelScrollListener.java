package com.star.sxmedia.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted method is called when wheel view scrolling is started by
 * touch gesture.</p>
 * <p>The onScrollingFinished method is called after the end of scrolling.</p>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling finished.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
