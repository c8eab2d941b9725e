/*
 * Wheel adapter whose row count comes from the min/max range and whose row text is the name of the
 * City at the same index in the static list.
 */
package com.star.sxmedia.adapter;

import android.content.Context;

import com.star.sxmedia.model.City;

import java.util.List;

/**
 * 城市滚轮Adapter: maxValue-minValue+1项, 文字来自list
 */
public class CityAdapter extends AbstractWheelTextAdapter {
	/**
	 * Static and shared by every CityAdapter. It must be set before the wheel asks for text, and
	 * it must hold at least getItemsCount entries.
	 */
	public static List<City> list;
	private int minValue;
	private int maxValue;

	public CityAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// e.g. min 1 and max 5 give 5 rows.
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return list.get(index).getText();
	}
}
