/*
 * Password-change screen. The title-bar button validates the three fields and, if they pass, posts
 * the new and old passwords as JSON, then reacts to the server's errorCode.
 */
package com.star.sxmedia.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 密码修改
 */
public class UpdatePassActivity extends NormalActivity implements
		View.OnClickListener {

	private EditText et_update_pass_old;
	private EditText et_update_pass_new;
	private EditText et_update_pass_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_update_pass);
		showContentView();

		initView();
	}

	private void initView() {

		// Shifts the back button by MarginConfig's left margin, as SettingActivity does; the cast
		// needs the button to sit in a RelativeLayout.
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(this.context);
		btn_back.setLayoutParams(paramTest);

		setTitleText("修改密码");
		setSettingText("完成");

		setTitleTextColor(getResources().getColor(R.color.white));
		setSettingTextColor(getResources().getColor(R.color.white));
		// Only tv_setting is wired to onClick, so the switch in onClick handles a single id.
		tv_setting.setOnClickListener(this);

		et_update_pass_old = (EditText) findViewById(R.id.et_update_pass_old);
		et_update_pass_new = (EditText) findViewById(R.id.et_update_pass_new);
		et_update_pass_confirm = (EditText) findViewById(R.id.et_update_pass_confirm);
	}

	@Override
	@Deprecated
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_setting:
			// The checks run in order: an empty field stops the submit first, then the new and
			// confirm fields must match after trimming, so "abc " and "abc" count as equal.
			if (StringUtils.isEmpty(et_update_pass_old)
					|| StringUtils.isEmpty(et_update_pass_new)
					|| StringUtils.isEmpty(et_update_pass_confirm)) {
				Toast.makeText(context, "请将信息填写完整！", Toast.LENGTH_LONG).show();
			} else {
				if (!et_update_pass_new.getText().toString().trim()
						.equals(et_update_pass_confirm.getText().toString().trim())) {
					Toast.makeText(context, "新密码和确认密码不一致！", Toast.LENGTH_LONG).show();
				} else {
					updatePasswd();
				}
			}
			break;
		}
	}

	/**
	 * Sends the trimmed new text under hashMD5 and the trimmed old text under oldHashMD5,
	 * unchanged apart from the trimming.
	 */
	public void updatePasswd() {
		JSONObject jsonParams = null;

		try {
			jsonParams = new JSONObject();
			jsonParams.put("hashMD5", et_update_pass_new.getText().toString().trim());
			jsonParams.put("oldHashMD5", et_update_pass_old.getText().toString().trim());

		} catch (Exception e) {

		}
		sendRequest(ApiConfig.URL_UpdatePasswd(), jsonParams.toString(), ApiFlag.updatePasswd);
	}

	/**
	 * errorCode 1 means success and closes the screen, 0 means a general failure, and 2 means a
	 * wrong old password. Any other code or an unparsable reply shows nothing, while transport
	 * failures show a network-error toast.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							if (APIFLAG == ApiFlag.updatePasswd) {
								JSONObject jsonObject = new JSONObject(response);
								int errorCode = jsonObject.getInt("errorCode");
								if (errorCode == 1) {
									Toast.makeText(context, "修改密码成功！",
											Toast.LENGTH_LONG).show();
									UpdatePassActivity.this.finish();
								} else if (errorCode == 0) {

									Toast.makeText(context, "修改密码失败！",
											Toast.LENGTH_LONG).show();
								} else if (errorCode == 2) {
									Toast.makeText(context, "旧密码错误！",
											Toast.LENGTH_LONG).show();
								}

							}

						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
