/*
 * Collects free-text feedback and posts it when the title-bar submit text is tapped. An empty
 * field only shows a prompt. Otherwise saveFeedBack sends the trimmed text, and sendRequest closes
 * the screen when the reply reports success.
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

public class FeedBackActivity extends NormalActivity implements View.OnClickListener{
	private EditText et_feed_back_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_feed_back);
		showContentView();
		initView();
	}
	
	private void initView() {
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setTitleText("意见反馈");
		setSettingText("提交");
		setTitleTextColor(getResources().getColor(R.color.white));
		setSettingTextColor(getResources().getColor(R.color.white));
		// The submit action is the title-bar settings text, matched by R.id.tv_title_setting in
		// onClick.
		tv_setting.setOnClickListener(this);
		et_feed_back_content = (EditText)findViewById(R.id.et_feed_back_content);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_setting://提交反馈
			if(StringUtils.isEmpty(et_feed_back_content)){
				Toast.makeText(context, "请说两句在反馈吧！",Toast.LENGTH_LONG).show();
			}else{
				saveFeedBack();
			}
			break;

		default:
			break;
		}
	}
	
	
	public void saveFeedBack(){
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			// The server receives the text under the key feedBack, trimmed of surrounding spaces.
			jsonParams.put("feedBack", et_feed_back_content.getText().toString().trim());
			
		} catch (Exception e) {}
		sendRequest(ApiConfig.URL_SaveFeedBack(), jsonParams.toString(), ApiFlag.saveFeedBack);
	}
	

	
	@Override
	@Deprecated
	public void reLoad() {
		
	}
	
	
	/**
	 * errorCode 1 shows a success toast and finishes the activity, and 0 shows a failure toast.
	 * Any other code, or a reply that fails to parse, is silently ignored and leaves the screen
	 * open.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					if(APIFLAG == ApiFlag.saveFeedBack){//意见反馈  1:成功  0:失败
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");
						if(errorCode == 1){
							Toast.makeText(context, "反馈成功！",Toast.LENGTH_LONG).show();
							finish();
						}else if(errorCode == 0){
							Toast.makeText(context, "反馈失败！",Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {}
			}
			// A network failure only shows a toast; the typed text stays so the user can resubmit.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();}
		});
	}
	

}
