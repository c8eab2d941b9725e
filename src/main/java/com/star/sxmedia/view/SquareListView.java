package com.star.sxmedia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all its items, for use inside a ScrollView.
 */
public class SquareListView extends ListView {

	public SquareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Lays out again when attached, as rows set while the list was detached don't ask for it. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
