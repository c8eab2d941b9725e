/*
 * Collects a mobile number and password, checks them on the device, and posts them to the login
 * endpoint; two links open the register and find-password screens. When the reply's errorCode is
 * 1, the parsed user is stored through MainApplication.setU and the activity finishes with result
 * code loginResponseFlag and a "login" extra of true. MainActivity.onActivityResult checks both
 * before opening a gated tab. Any other errorCode keeps the screen open with an error toast.
 */
package com.star.sxmedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.model.UserInfo;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends NormalActivity implements View.OnClickListener{

	private EditText ed_login_pass,ed_login_name;
	/**
	 * Result code 100 that callers compare against in onActivityResult.
	 */
	public static int loginResponseFlag=100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_login);
		showContentView();
		
		initView();
	}
	
	@Override
	@Deprecated
	public void reLoad() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_login:
			/**
			 * 判空登录
			 */
			if (StringUtils.isEmpty(ed_login_name)||StringUtils.isEmpty(ed_login_pass)) {
				Toast.makeText(context, "将内容输入完整！", Toast.LENGTH_LONG).show();
			} else if(!StringUtils.isMobile(ed_login_name.getText().toString().trim())) {
				Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			}else{
				Login();
			}
			break;
		case R.id.btn_login_register:
			Intent registerIntent=new Intent(context, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.tv_login_find_pass:
			Intent findPassIntent=new Intent(context, FindPassAcitvity.class);
			startActivity(findPassIntent);
			break;
			
		default:
			break;
		}
		
	}

	private void initView() {
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		// The back-button margin comes from MarginConfig rather than a fixed value.
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setBackImageSource(R.drawable.icon_red_back_sxntv);
		setTitleBack(getResources().getColor(R.color.white));
		
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_find_pass).setOnClickListener(this);
		ed_login_pass=(EditText) findViewById(R.id.ed_login_pass);
		ed_login_name=(EditText) findViewById(R.id.ed_login_name);
	}
	
	
/**
 * 登录
 */
	public void Login(){
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("mobilePhone", ed_login_name.getText().toString().trim());
			// The trimmed password text goes under the key hashMD5 without any change in this
			// method.
			jsonParams.put("hashMD5", ed_login_pass.getText().toString().trim());
		} catch (Exception e) {

		}
		
		sendRequest(ApiConfig.URL_Login(), jsonParams.toString(), ApiFlag.Login);
	}
	/**
	 * 发送请求
	 */
	public void sendRequest(String url,String json,final int APIFLAG){
		
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			public void onSuccess(String response) {
				try {
					// Only the Login flag is handled; the handler ignores other flags.
					if (APIFLAG==ApiFlag.Login) {
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						// errorCode 1 means success; the user object is read from the "userLogin"
						// field.
						if(errorCode==1){
							String userLogin = json.getString("userLogin");
							UserInfo u = JSON.parseObject(userLogin, UserInfo.class);
						MainApplication.setU(u);
						Intent resultIntent=new Intent();
						resultIntent.putExtra("login", true);
						// The result is set before finish() so the calling activity receives it.
						setResult(loginResponseFlag, resultIntent);
						finish();
						Toast.makeText(context, "登录成功！", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(context, "用户名或密码错误！", Toast.LENGTH_LONG).show();
						}
					}
					
				} catch (Exception e) {
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Transport failures only show a toast; the user can tap login again.
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
}
