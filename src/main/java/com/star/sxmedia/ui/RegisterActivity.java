/*
 * Registration screen with phone, password and captcha fields. Asking for a captcha disables the
 * link and, on success, starts a 60-second TimeThread countdown. The countdown posts messages to
 * handler, which shows the seconds left and re-enables the link on arg1 -1. Registering posts
 * phone, captcha and password. On errorCode 1 it chains into Login with the same fields, and a
 * successful login stores the user in MainApplication, opens MainActivity and finishes both the
 * login and register screens. All three requests share sendRequest, which branches on APIFLAG.
 */
package com.star.sxmedia.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.AppManager;
import com.star.sxmedia.model.UserInfo;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends NormalActivity implements
		View.OnClickListener {
	private EditText ed_reg_phone, ed_reg_pass, ed_reg_yzm;
	private TextView tv_reg_yzm;
	/**
	 * Filled from the captcha response's "captcha" field.
	 */
	private String captcha = "";
	/**
	 * handler正在刷新状态
	 */
	private final int FLAG_REFRESH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_register);
		showContentView();
		initView();
	}

	private void initView() {
	    //控制图标移动
        RelativeLayout.LayoutParams paramTest =(RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        paramTest.leftMargin = MarginConfig.getMarginLeft(context);
        btn_back.setLayoutParams(paramTest);
		// Red back icon on a white title bar.
		setBackImageSource(R.drawable.icon_red_back_sxntv);
		setTitleBack(getResources().getColor(R.color.white));
		ed_reg_phone = (EditText) findViewById(R.id.ed_reg_phone);
		ed_reg_pass = (EditText) findViewById(R.id.ed_reg_pass);
		ed_reg_yzm = (EditText) findViewById(R.id.ed_reg_yzm);
		tv_reg_yzm = (TextView) findViewById(R.id.tv_reg_yzm);
		tv_reg_yzm.setOnClickListener(this);
		findViewById(R.id.btn_reg_register).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		/** 获取验证码 **/
		case R.id.tv_reg_yzm:
			if (StringUtils.isEmpty(ed_reg_phone)) {
				Toast.makeText(context, "请输入手机号码！", Toast.LENGTH_LONG).show();
				return;
			}
			// The link is detached before the request so repeat taps cannot send duplicates; a
			// handler message with arg1 -1 reattaches it after failure or when the countdown ends.
			if (StringUtils.isMobile(ed_reg_phone.getText().toString().trim())) {
				tv_reg_yzm.setOnClickListener(null);
				tv_reg_yzm.setTextColor(Color.LTGRAY);
				captchaRequest();
			} else {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;

		/** 注册 **/
		case R.id.btn_reg_register:
			// Only checks that the fields are filled; the phone format is checked only when a
			// captcha is requested.
			if (StringUtils.isEmpty(ed_reg_phone)
					|| StringUtils.isEmpty(ed_reg_pass)
					|| StringUtils.isEmpty(ed_reg_yzm)) {
				Toast.makeText(context, "请将内容输入完整！", Toast.LENGTH_LONG).show();
				return;
			}
			signUp();
			break;
		case R.id.tv_login:
			// Opens the login screen without finishing this one.
			Intent i  = new Intent(context,LoginActivity.class);
			startActivity(i);
			break;
			
		}
	}

	@Override
	@Deprecated
	public void reLoad() {
	}

	/**
	 * 获取验证码
	 */
	public void captchaRequest() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("mobilePhone", ed_reg_phone.getText().toString()
					.trim());
		} catch (Exception e) {
		}
		sendRequest(ApiConfig.URL_CaptchaRequest(), jsonParams.toString(),
				ApiFlag.captchaRequest);
	}

	/**
	 * 注册
	 */
	public void signUp() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams
					.put("mobilePhone", ed_reg_phone.getText().toString().trim());
			jsonParams.put("captcha", ed_reg_yzm.getText().toString().trim());
			// The trimmed password text goes under the "hashMD5" key; Login sends the same key and
			// value.
			jsonParams.put("hashMD5", ed_reg_pass.getText().toString().trim());
		} catch (Exception e) {
		}
		sendRequest(ApiConfig.URL_SignUp(), jsonParams.toString(),
				ApiFlag.signUp);
	}

	/**
	 * 登录 注册成功以后自动登录
	 */
	public void Login() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams
					.put("mobilePhone", ed_reg_phone.getText().toString().trim());
			jsonParams.put("hashMD5", ed_reg_pass.getText().toString().trim());
		} catch (Exception e) {
		}
		sendRequest(ApiConfig.URL_Login(), jsonParams.toString(),
				ApiFlag.Login);
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views while TimeThread sends from its own thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FLAG_REFRESH) {
				// Values 0 and up show the seconds left; a negative value restores the link's
				// listener, color and label.
				if (msg.arg1 >= 0) {
					tv_reg_yzm.setText("剩余" + msg.arg1 + "秒");
				} else {
					tv_reg_yzm.setOnClickListener(RegisterActivity.this);
					tv_reg_yzm.setTextColor(0xFFEB7A01);
					tv_reg_yzm.setText("获取验证码");
				}
			}
		}
	};

	public void sendRequest(String url, final String json, final int APIFLAG) {

		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// 获取验证码
				if (APIFLAG == ApiFlag.captchaRequest) {
					try {
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						// Read before errorCode is checked, so a reply without "captcha" throws
						// and the catch re-enables the link.
						captcha = json.getString("captcha");
						if (errorCode == 1) {
							Toast.makeText(context, "发送验证码成功，请注意查收！", Toast.LENGTH_SHORT).show();
							new TimeThread().start();
						} else {
							// Any code other than 1 re-enables the link at once, without a toast.
							handler.obtainMessage(FLAG_REFRESH, -1, 0).sendToTarget();
						}
					} catch (Exception e) {
						handler.obtainMessage(FLAG_REFRESH, -1, 0).sendToTarget();
					}
				}

				// 注册
				if (APIFLAG == ApiFlag.signUp) {
					try {
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						if (errorCode == 0) {
							Toast.makeText(context, "注册失败！", Toast.LENGTH_SHORT).show();
						} else if (errorCode == 1) {
							Toast.makeText(context, "注册成功,将自动为您登录！", Toast.LENGTH_SHORT).show();
							// The chained login reads the fields again, so edits made after
							// tapping register are what get sent.
							Login();
						} else if (errorCode == 2) {
							Toast.makeText(context, "验证码错误！", Toast.LENGTH_SHORT).show();
						} else if (errorCode == 3) {
							Toast.makeText(context, "注册失败！", Toast.LENGTH_SHORT).show();
						} else if (errorCode == 4) {
							Toast.makeText(context, "该手机号已注册！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}

				// 登录
				if (APIFLAG == ApiFlag.Login) {
					try {
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						// Only code 1 counts as a successful login; every other code shows the
						// wrong-credentials message.
						if(errorCode == 1){
							String userLogin = json.getString("userLogin");
							UserInfo u = JSON.parseObject(userLogin, UserInfo.class);
							MainApplication.setU(u);
							Intent i = new Intent(context, MainActivity.class);
							startActivity(i);
							// MainActivity is started first, then both screens are finished by
							// class name.
							AppManager.getAppManager().finishActivity("com.star.sxmedia.ui.LoginActivity");
							AppManager.getAppManager().finishActivity("com.star.sxmedia.ui.RegisterActivity");
							Toast.makeText(context, "登录成功！", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(context, "用户名或密码错误！", Toast.LENGTH_LONG).show();
						}
						

					} catch (Exception e) {
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
				// Only a failed captcha request re-enables the link; failed sign-up or login
				// requests just show the toast.
				if (APIFLAG == ApiFlag.captchaRequest) {
					handler.obtainMessage(FLAG_REFRESH, -1, 0).sendToTarget();
				}
			}
		});

	}

	/**
	 * 获取验证码倒计时
	 * 
	 */
	class TimeThread extends Thread {
		/**
		 * Seconds left. It is a per-thread field, so each new countdown starts at 60.
		 */
		private int RelaTime = 60;

		@Override
		public void run() {
			// Sends 60, 59, … 1 about one second apart, about 60 seconds in all; an interrupt only
			// prints and the countdown continues.
			while (RelaTime > 0) {
				Message msg = new Message();
				msg.what = FLAG_REFRESH;
				msg.arg1 = RelaTime;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);// sleep for 1000 ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RelaTime--;// 计数器自减
			}
			// Sent once the loop ends. With -1 the handler restores the captcha link.
			Message msg = new Message();
			msg.what = FLAG_REFRESH;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
	}
}
