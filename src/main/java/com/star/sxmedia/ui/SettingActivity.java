/*
 * Settings screen that turns each row of its layout into an action. The password-change and
 * feedback rows open their own activities, and the agreement, help and about rows open a shared
 * web-page activity with a URL and a title. The last two rows clear the cache or exit through
 * UIHelper. onCreate sets the layout before calling initView, because initView looks up the back
 * button and the rows inside that layout.
 */
package com.star.sxmedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.utils.UIHelper;

/**
 * 系统设置
 */
public class SettingActivity extends NormalActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_setting);
		showContentView();

		initView();
	}

	private void initView() {

		// Moves the back button right by the left margin MarginConfig computes for this context;
		// the cast only works while the button sits in a RelativeLayout.
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(this.context);
		btn_back.setLayoutParams(paramTest);

		setTitleText("系统设置");
		setTitleTextColor(getResources().getColor(R.color.white));

		// Every row reports to this activity's onClick, which picks the action by view id.
		findViewById(R.id.ll_setting_update_pass).setOnClickListener(this);
		findViewById(R.id.ll_setting_user_aggrement).setOnClickListener(this);
		findViewById(R.id.ll_setting_help).setOnClickListener(this);
		findViewById(R.id.ll_setting_about_us).setOnClickListener(this);
		findViewById(R.id.ll_setting_feedback).setOnClickListener(this);
		findViewById(R.id.ll_setting_clear).setOnClickListener(this);
		findViewById(R.id.ll_setting_exit).setOnClickListener(this);
	}
	
	/**
	 * Left empty: nothing on this page is fetched, so there is nothing to reload.
	 */
	@Override
	@Deprecated
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_setting_update_pass:
			Intent intent = new Intent(context, UpdatePassActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_setting_user_aggrement:
			// The three web-page rows differ only in the URL taken from ApiConfig and the title,
			// both passed as the url and title extras to LoadUrlActivity.
			intent = new Intent(SettingActivity.this, LoadUrlActivity.class);
			intent.putExtra("url", ApiConfig.URL_Rule());
			intent.putExtra("title", "用户协议");
			startActivity(intent);
			break;
		case R.id.ll_setting_help:
			intent = new Intent(SettingActivity.this, LoadUrlActivity.class);
			intent.putExtra("url", ApiConfig.URL_Help());
			intent.putExtra("title", "使用帮助");
			startActivity(intent);
			break;
		case R.id.ll_setting_about_us:
			intent = new Intent(SettingActivity.this, LoadUrlActivity.class);
			intent.putExtra("url", ApiConfig.URL_About());
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		case R.id.ll_setting_feedback:
			intent = new Intent(context, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_setting_clear:
			UIHelper.clearAppCache(SettingActivity.this);
			break;
		case R.id.ll_setting_exit:
			UIHelper.Exit(SettingActivity.this);
		default:
			break;
		}
	}
}
