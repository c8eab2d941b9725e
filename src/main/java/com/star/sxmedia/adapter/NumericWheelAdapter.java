/*
 * Wheel adapter for a range of whole numbers: row i shows minValue + i, formatted with format and
 * followed by label.
 */
package com.star.sxmedia.adapter;

import android.content.Context;

/**
 * 数字滚轮Adapter: minValue到maxValue, 按format格式化, 后接label
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// e.g. min 1, format "%02d" and label "月": index 2 gives "03月". With the default empty
		// label nothing is appended.
		return String.format(format, minValue + index) + label;
	}
}
