/*
 * Handles the first step of password recovery. The user enters a mobile number, asks for a captcha
 * and types it in; Next then opens ReSetPassActivity with the number and captcha. Asking for a
 * captcha disables and greys the link, then posts the number. A successful reply stores the
 * server's captcha and starts a TimeThread that counts down 60 seconds through the handler. Every
 * failure path posts arg1 -1 instead, which restores the link at once.
 */
package com.star.sxmedia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class FindPassAcitvity extends NormalActivity implements View.OnClickListener{
	private EditText ed_find_pass_phone;
	private EditText ed_find_pass_yzm;
	private TextView tv_find_pass_yzm;
	/**
	 * Empty until a captcha reply arrives; Next compares the typed code against it.
	 */
	private String captcha = "";
	private boolean isRegister = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_find_pass);
		showContentView();
		initView();
	}
	
	private void initView() {
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setTitleText("找回密码");
		setTitleTextColor(getResources().getColor(R.color.white));

		ed_find_pass_yzm = (EditText) findViewById(R.id.ed_find_pass_yzm);
		ed_find_pass_phone = (EditText) findViewById(R.id.ed_find_pass_phone);
		tv_find_pass_yzm = (TextView) findViewById(R.id.tv_find_pass_yzm);
		tv_find_pass_yzm.setOnClickListener(this);
		findViewById(R.id.btn_find_pass_next).setOnClickListener(this);
	}
	
	private final int FLAG_REFRESH = 2;
	// 倒计时刷新：arg1 >= 0 显示剩余秒数，否则恢复获取验证码按钮
	private Handler handler = new Handler() {
		// The handler is created on the main thread with the activity, so TimeThread's messages
		// update the label on that thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FLAG_REFRESH:
				if (msg.arg1 >= 0) {
					tv_find_pass_yzm.setText("剩余" + msg.arg1 + "秒");
				} else {
					// Re-registering the listener is what re-enables the link, because onClick
					// detached it with setOnClickListener(null).
					tv_find_pass_yzm.setOnClickListener(FindPassAcitvity.this);
					tv_find_pass_yzm.setTextColor(0xffeb7a01);
					tv_find_pass_yzm.setText("获取验证码");
				}
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_pass_yzm://获取验证码
			if(!StringUtils.isMobile(ed_find_pass_phone.getText().toString().trim())){
				Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			}else{
				
				if(StringUtils.isMobile(ed_find_pass_phone.getText().toString().trim())){
					// Detaching the listener blocks repeat requests until the handler gets a
					// negative arg1.
					tv_find_pass_yzm.setOnClickListener(null);
					tv_find_pass_yzm.setTextColor(0xffcccccc);
					captchaRequest();
				}
				

			}
			break;

		case R.id.btn_find_pass_next://下一步
			if(StringUtils.isEmpty(ed_find_pass_phone) || StringUtils.isEmpty(ed_find_pass_yzm)){
				Toast.makeText(context, "请将内容填写完整！",Toast.LENGTH_LONG).show();
			}else{
				if(!StringUtils.isMobile(ed_find_pass_phone.getText().toString().trim())){
					Toast.makeText(context, "请输入正确的手机号码！",Toast.LENGTH_LONG).show();
				}else if(!ed_find_pass_yzm.getText().toString().trim().equals(captcha)){
					Toast.makeText(context, "输入的验证码不正确！",Toast.LENGTH_LONG).show();
				}else{
					Intent i = new Intent(context,ReSetPassActivity.class);
					i.putExtra("mobilePhone", ed_find_pass_phone.getText().toString().trim());
					i.putExtra("captcha", captcha);
					startActivity(i);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the remaining seconds about once a second, then -1. With RelaTime 2 it sends 2,
	 * sleeps, sends 1, sleeps, then sends -1, so the label reads 剩余2秒, 剩余1秒, then 获取验证码. An
	 * interrupt only cuts that one sleep short.
	 */
	class TimeThread extends Thread {
		private int RelaTime = 60;

		@Override
		public void run() {
			while (RelaTime > 0) {
				Message msg = new Message();
				msg.what = FLAG_REFRESH;
				msg.arg1 = RelaTime;
				handler.sendMessage(msg);
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RelaTime--;
			}
			Message msg = new Message();
			msg.what = FLAG_REFRESH;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}

	}
	
	
	public void captchaRequest(){
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("mobilePhone", ed_find_pass_phone.getText().toString().trim());
		} catch (Exception e) {}
		sendRequest(ApiConfig.URL_CaptchaRequest(), jsonParams.toString(), ApiFlag.captchaRequest);
	}
	

	@Override
	@Deprecated
	public void reLoad() {
		
	}
	
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					if(APIFLAG == ApiFlag.captchaRequest){//获取验证码
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						
						// captcha is stored before errorCode is checked; if the key is missing,
						// getString throws and the catch restores the link.
						captcha = json.getString("captcha");
						if(errorCode == 1){
							Toast.makeText(context, "发送验证码成功，请注意查收！", Toast.LENGTH_SHORT).show();
							new TimeThread().start();
						}else{
							// A non-success code restores the link at once, without a toast.
							handler.obtainMessage(FLAG_REFRESH, -1, 0).sendToTarget();
						}
					}
				
				} catch (Exception e) {handler.obtainMessage(FLAG_REFRESH, -1, 0).sendToTarget();}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
				// Re-enables the link so the user can ask again.
				handler.obtainMessage(FLAG_REFRESH, -1, 0).sendToTarget();
			}
		});
	}
	
	
	
	
}
