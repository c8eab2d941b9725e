/*
 * Edit screen for the current user's private name, phone and address. On create it fetches the
 * stored values and fills the three fields. Tapping the title-bar setting text submits them after
 * checking that no field is empty and that the phone passes StringUtils.isMobile. Both requests go
 * through sendRequest, where APIFLAG decides how the response is handled. A save answered with
 * errorCode 1 closes the screen; any other answer leaves it open.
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
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonNewsActivity extends NormalActivity implements
		View.OnClickListener {

	private EditText et_persons_name;
	private EditText et_persons_phone;
	private EditText et_persons_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SetBaseContentView(R.layout.acitvity_news_person);
		showContentView();

		initView();
	}

	private void initView() {
		// btn_back comes from NormalActivity; its left margin is replaced with the value from
		// MarginConfig.
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setTitleText("私人信息");
		setSettingText("提交");
		setTitleTextColor(getResources().getColor(R.color.white));
		setSettingTextColor(getResources().getColor(R.color.white));
		// The setting text acts as the submit button; onClick matches it by the id
		// tv_title_setting.
		tv_setting.setOnClickListener(this);
		et_persons_name = (EditText) findViewById(R.id.et_persons_name);
		et_persons_phone = (EditText) findViewById(R.id.et_persons_phone);
		et_persons_address = (EditText) findViewById(R.id.et_persons_address);
		// Runs after the fields are looked up, because the fetch response writes into them.
		initData();
	}

	private void initData() {
		JSONObject jsonParams = new JSONObject();
		// Sends an empty JSON body, with no userId, unlike the save request.
		sendRequest(ApiConfig.URL_PersonInfo(), jsonParams.toString(), ApiFlag.getUserIfos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_setting:
			// The empty check comes first, so the phone format message appears only when every
			// field is filled.
			if (StringUtils.isEmpty(et_persons_name)
					|| StringUtils.isEmpty(et_persons_phone)
					|| StringUtils.isEmpty(et_persons_address)) {
				Toast.makeText(context, "请将信息填写完整！", Toast.LENGTH_LONG)
						.show();
			} else {
				// The phone is trimmed before validation, and the save sends it trimmed the same
				// way.
				if (!StringUtils.isMobile(et_persons_phone.getText().toString()
						.trim())) {
					Toast.makeText(context, "请输入正确的手机号码！",
							Toast.LENGTH_LONG).show();
				} else {
					saveOrUpdatePrivateMessage();
				}
			}
			break;
		}
	}

	/**
	 * 保存用户私人信息
	 */
	public void saveOrUpdatePrivateMessage() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("userId", MainApplication.getU().getId());
			jsonParams
					.put("personalName", et_persons_name.getText().toString()
							.trim());
			jsonParams
					.put("personalPhone", et_persons_phone.getText().toString()
							.trim());
			jsonParams.put("personalAddress", et_persons_address.getText()
					.toString().trim());
		} catch (Exception e) {
		}
		sendRequest(ApiConfig.URL_SaveOrUpdatePrivateMessage(),
				jsonParams.toString(), ApiFlag.saveOrUpdatePrivateMessage);
	}

	/**
	 * 联网请求
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		// APIFLAG is final so that the anonymous handler can read it when the response arrives.
		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {

					@Override
					public void onSuccess(String response) {
						switch (APIFLAG) {
						case ApiFlag.saveOrUpdatePrivateMessage:
							try {
								JSONObject json = new JSONObject(response);

								// Any errorCode other than 1 is ignored without a message.
								int errorCode = json.getInt("errorCode");
								if (errorCode == 1) {
									Toast.makeText(context, "保存成功！",
											Toast.LENGTH_LONG).show();
									finish();
								}
							} catch (Exception e) {
							}
							break;
						case ApiFlag.getUserIfos:
							try {
								JSONObject json = new JSONObject(response);

								int errorCode = json.getInt("errorCode");
								if (errorCode == 1) {
									// "maps" holds a nested JSON string that is parsed on its own.
									// A missing key throws partway through, so the fields set
									// before it keep their new text.
									JSONObject object = new JSONObject(json
											.getString("maps"));
									et_persons_name.setText(object
											.getString("personalName"));
									et_persons_phone.setText(object
											.getString("personalPhone"));
									et_persons_address.setText(object
											.getString("personalAddress"));
								}
							} catch (Exception e) {
							}
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Both request kinds show the same message on failure.
						Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Deprecated
	@Override
	public void reLoad() {
	}
}
