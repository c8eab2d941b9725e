/*
 * Base for wheel adapters whose rows are single TextViews. A subclass supplies getItemsCount and
 * getItemText, and getItem turns each index into a styled, centred, one-line TextView. It reuses
 * the wheel's cached view when that view is already a TextView. Data-set observers registered by
 * the wheel are kept in a list.
 */
package com.star.sxmedia.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮文字Adapter: 每一项是一个TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/**
	 * Used to build new rows and to convert dip to pixels for the current display.
	 */
	protected Context context;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** 第index项的文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView tv = getTextView(cachedView);
		tv.setText(getItemText(index));
		return tv;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		// Sets empty text so that a recycled row does not keep the text of an earlier item.
		TextView tv = getTextView(cachedView);
		tv.setText("");
		return tv;
	}

	/**
	 * Any cached view that is not a TextView, null included, is ignored and a new row is built.
	 * The 8 dip padding is converted with the display density, e.g. 16 px at density 2.
	 */
	private TextView getTextView(View cachedView) {
		if (cachedView instanceof TextView) {
			return (TextView) cachedView;
		}
		TextView tv = new TextView(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(0xFF333333);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
