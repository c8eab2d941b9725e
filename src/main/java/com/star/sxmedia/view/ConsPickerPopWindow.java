/*
 * Popup holding a cyclic wheel of the twelve constellations, starting on the one for a given date.
 * The confirm and cancel buttons report to the context when it implements OnConsSelectedListener.
 * The window closes only when that listener returns true; without such a listener, both buttons do
 * nothing.
 */
package com.star.sxmedia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.star.sxmedia.R;
import com.star.sxmedia.adapter.AbstractWheelTextAdapter;

/*
 * 功能：弹出星座选择窗口
 */
public class ConsPickerPopWindow extends PopupWindow implements View.OnClickListener {
	private static final String[] CONS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" };
	/** 每月中星座交替的日子, 1月到12月 */
	private static final int[] EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private WheelView consView;
	private OnConsSelectedListener onConsSelectedListener = null;

	/**
	 * Return true from either method to have the popup dismissed.
	 */
	public interface OnConsSelectedListener {
		public boolean ConsSelected(String cons);
		public boolean CancelCons();
	}

	/**
	 * startTime is yyyyMMddHHmmss; the wheel starts at the constellation of that date.
	 */
	public ConsPickerPopWindow(Context context, String startTime) {
		// Only a context that implements the interface receives results.
		if (context instanceof OnConsSelectedListener) {
			onConsSelectedListener = (OnConsSelectedListener) context;
		}
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_cons_picker, null);
		consView = (WheelView) view.findViewById(R.id.year);
		view.findViewById(R.id.tv_city_pop_confirm).setOnClickListener(this);
		view.findViewById(R.id.tv_city_pop_cancel).setOnClickListener(this);
		consView.setViewAdapter(new AbstractWheelTextAdapter(context) {
			@Override
			public int getItemsCount() {
				return CONS.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return CONS[index];
			}
		});
		consView.setCyclic(true);
		// startTime needs at least 8 characters, with a month from 01 to 12; otherwise the parse
		// or the array lookup throws.
		int month = Integer.valueOf(startTime.substring(4, 6));
		int day = Integer.valueOf(startTime.substring(6, 8));
		// 3月21日起为白羊座(第0项)
		consView.setCurrentItem((month + (day >= EDGE_DAYS[month - 1] ? 9 : 8)) % 12);
		consView.setVisibleItems(3);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable, so the popup takes input such as the back key.
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_pop_cancel:
			if (onConsSelectedListener != null && onConsSelectedListener.CancelCons()) {
				dismiss();
			}
			break;
		case R.id.tv_city_pop_confirm:
			if (onConsSelectedListener != null
					&& onConsSelectedListener.ConsSelected(CONS[consView.getCurrentItem()])) {
				dismiss();
			}
			break;
		default:
			break;
		}
	}
}
