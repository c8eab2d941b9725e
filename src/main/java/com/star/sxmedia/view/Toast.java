package com.star.sxmedia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.star.sxmedia.R;

/**
 * Toast with the app's own layout (layout_toast).
 */
public class Toast extends android.widget.Toast {

	public Toast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
		((TextView) view.findViewById(R.id.tv_toast)).setText(text);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
