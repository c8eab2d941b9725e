/*
 * Adds a common title bar on top of BaseActivity: after the base frame is built, onCreate inflates
 * a header layout, places it in the title switcher and looks up its title text, back icon and
 * setting text and icon. The final setters then restyle that header, and the back icon closes the
 * screen with a slide animation.
 */
package com.star.sxmedia.base;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.sxmedia.R;

public abstract class NormalActivity extends BaseActivity {

	/**
	 * Hides BaseActivity's field of the same name; both end up pointing at this activity.
	 */
	public Context context;
	RelativeLayout rl_title;
	TextView titileTextView;
	public View titleView;

	public TextView tv_setting;
	public ImageView btn_back;

	ImageView img_setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("test", "NormalActivity");
		NormalActivityinit();
	}

	public final void initNormalCommen() {
		Log.d(TAG, "initNormalCommen()");
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		titileTextView = (TextView) findViewById(R.id.title);
		tv_setting = (TextView) findViewById(R.id.tv_title_setting);
		btn_back = (ImageView) findViewById(R.id.img_title_back);
		img_setting = (ImageView) findViewById(R.id.img_title_setting);
		btn_back.setImageResource(R.drawable.icon_back_sxntv);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBack();
			}
		});

	}

	@Deprecated
	public abstract void reLoad();

	public final void setTitleText(String title) {
		titileTextView.setText(title);
	}

	public final void setTitleTextColor(int color) {
		titileTextView.setTextColor(color);
	}

	public final TextView getTv_setting() {
		return tv_setting;
	}

	public final View getTitleView() {
		return titleView;
	}

	public final void setBackImageSource(int img) {
		btn_back.setImageResource(img);
	}

	public final void setTitleBack(int color) {
		rl_title.setBackgroundColor(color);
	}

	public final void setTitleGone() {
		titleView.setVisibility(View.GONE);
	}

	public void setBack() {
		finish();
		// Called right after finish so the given exit animation replaces the default one.
		overridePendingTransition(R.anim.train_in, R.anim.train_out_to_right);
	}

	public final void setSettingText(String title) {
		tv_setting.setText(title);
	}

	public final void setSettingTextColor(int color) {
		tv_setting.setTextColor(color);
	}

	public void setSettingImage(int res) {
		img_setting.setImageResource(res);
		img_setting.setBackgroundResource(R.drawable.bg_commomhead_back);
	}

	public void SettingOnClickListener(View.OnClickListener listener) {
		// Blank or whitespace-only setting text sends the listener to the icon: "  " trims to ""
		// so img_setting gets it, while "Edit" would go to tv_setting.
		if (tv_setting.getText().toString().trim().equals("")) {
			img_setting.setOnClickListener(listener);
		} else {
			tv_setting.setOnClickListener(listener);
		}
	}

	private final void NormalActivityinit() {
		Log.d(TAG, "initView()");
		context = this;
		inflater = LayoutInflater.from(this);
		titleView = inflater.inflate(R.layout.comment_head, null);
		// The header must be in the title switcher before initNormalCommen, because its
		// findViewById lookups search the window's views.
		SetTitleView(titleView);
		initNormalCommen();

	}

	public final int getTitleViewHeight() {
		// 获取状况栏高度
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		titleView.measure(-1, -2);
		// Adds the status bar's top offset, the header's measured height and 3 pixels, e.g. 24 +
		// 48 + 3 = 75.
		int titleViewHeight = statusBarHeight + titleView.getMeasuredHeight() + 3;
		return titleViewHeight;
	}

}
