package com.star.sxmedia.adapter;

import android.content.Context;

import com.star.sxmedia.model.Provinces;

import java.util.List;

/**
 * 省份滚轮Adapter, 数据来自list
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {
	public static List<Provinces> list;

	/** minValue/maxValue are not used: the items are the provinces in list. */
	public ProvinceAdapter(Context context, int minValue, int maxValue) {
		super(context);
	}

	/** Not shown: a unit label does not belong after a province name. */
	public void setLabel(String label) {
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return list.get(index).getText();
	}
}
