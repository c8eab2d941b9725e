/*
 * A full-screen loading dialog with one message line. The message defaults to "正在提交" and is copied
 * into the text view on every show, so setInfo takes effect at the next show, not while the dialog
 * is already visible.
 */
package com.star.sxmedia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.star.sxmedia.R;

public class PostDialog extends Dialog {
	
	private String info;
	private TextView tv_info;
	public PostDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		info = "正在提交";
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_postloading, null);
		tv_info = (TextView) v.findViewById(R.id.tv_dialog);
		setContentView(v);
	}

	public void setInfo(String info){
		this.info = info;
	}
	@Override
	public void show() {
		tv_info.setText(info);
		super.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
