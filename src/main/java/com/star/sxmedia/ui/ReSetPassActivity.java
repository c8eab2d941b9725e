/*
 * Lets the user set a new password after the captcha step. The user types the new password twice.
 * onClick checks that both fields are filled and that they match, then forgetPwd posts the captcha
 * and phone number taken from intent extras together with the password. On errorCode 1 the screen
 * closes itself and FindPassAcitvity. Codes 0 and 2 show a message.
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
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.AppManager;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReSetPassActivity extends NormalActivity implements View.OnClickListener{
	private EditText ed_reset_pass_new,ed_reset_pass_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_reset_pass);
		showContentView();
		initView();
	}

	private void initView() {
        RelativeLayout.LayoutParams paramTest =(RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        // Fixed 10 px left margin for the back button instead of the shared MarginConfig value.
        paramTest.leftMargin = 10;
        btn_back.setLayoutParams(paramTest);
		setTitleText("重置密码");
		setTitleTextColor(getResources().getColor(R.color.white));
		ed_reset_pass_new= (EditText) findViewById(R.id.ed_reset_pass_new);
		ed_reset_pass_confirm= (EditText) findViewById(R.id.ed_reset_pass_confirm);
		findViewById(R.id.btn_reset_pass_submit).setOnClickListener(this);
		findViewById(R.id.btn_reset_pass_submit).setOnClickListener(this);
	}

	@Override
	@Deprecated
	public void reLoad() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_pass_submit:
			//判断内容是否完整
			if(StringUtils.isEmpty(ed_reset_pass_confirm)||StringUtils.isEmpty(ed_reset_pass_new)){
				Toast.makeText(context, "请将内容填写完整！", Toast.LENGTH_LONG).show();
				return;
			}
			//判断密码是否一致
			if(!ed_reset_pass_confirm.getText().toString().trim().equals(ed_reset_pass_new.getText().toString().trim())){
				Toast.makeText(context, "新密码和确认密码不一致！", Toast.LENGTH_LONG).show();
				return;
			}
				forgetPwd();
			break;

		default:
			break;
		}
	}
	
	public void forgetPwd() {
		JSONObject jsonParams = null;
		try {
			jsonParams =  new JSONObject();
			// Captcha and phone come from intent extras set by the earlier screen; the password
			// sent is the trimmed confirm field, which equals the new field after onClick's check.
			jsonParams.put("captcha", getIntent().getStringExtra("captcha"));
			jsonParams.put("mobilePhone", getIntent().getStringExtra("mobilePhone"));
			jsonParams.put("hashMD5", ed_reset_pass_confirm.getText().toString().trim());
		} catch (Exception e) {}
		sendRequest(ApiConfig.URL_ForgetPwd(), jsonParams.toString(), ApiFlag.forgetPwd);
	}
	public void sendRequest(String url,String json,final int APIFLAG){
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					//重置密码
					if(APIFLAG == ApiFlag.forgetPwd){
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						// errorCode 1 closes the earlier screen by class name through AppManager
						// and then this one. Codes other than 0, 1 and 2, and unparsable replies,
						// show nothing.
						if(errorCode == 1){
							Toast.makeText(context, "重设密码成功！", Toast.LENGTH_LONG).show();
							AppManager.getAppManager().finishActivity("com.star.sxmedia.ui.FindPassAcitvity");
							finish();
						}else if(errorCode == 0){
							Toast.makeText(context, "重设密码失败！", Toast.LENGTH_LONG).show();
						}else if(errorCode ==2){
							Toast.makeText(context, "验证码错误！", Toast.LENGTH_LONG).show();
						}
					}
				}catch (Exception e) {}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only a toast is shown; the fields keep their text so the user can submit again.
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
