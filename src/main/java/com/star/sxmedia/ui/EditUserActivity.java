/*
 * Lets the user edit a profile (nickname, bio, gender, city, constellation) and save it to the
 * server. onCreate binds the views and starts two asynchronous POSTs: one loads the current
 * profile into the form, the other fills the static ProvinceAdapter.list. Gender, city and
 * constellation come from popups whose callbacks write into the labels and the gender field.
 * sendRequest routes every reply by its flag. A successful update returns the edited values to the
 * caller and finishes the activity.
 */
package com.star.sxmedia.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ProvinceAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.model.Provinces;
import com.star.sxmedia.model.RefreshUser;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.CityPickerPopWindow;
import com.star.sxmedia.view.ConsPickerPopWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditUserActivity extends NormalActivity implements View.OnClickListener, CityPickerPopWindow.OnCitySelectedListener,ConsPickerPopWindow.OnConsSelectedListener{
	
	/**
	 * Result code given to setResult after a successful save, so the calling activity can tell
	 * that an edit took place.
	 */
	public static int editResponseFlag = 101;//编辑成功后的返回码
	/**
	 * A new picker is built on every open; the select and cancel callbacks dismiss whichever
	 * instance is stored here.
	 */
	CityPickerPopWindow popWindowCity = null;
	ConsPickerPopWindow popWindowCon = null;
	/**
	 * The sex popup and its sliding panel are replaced each time showPopWindow runs; every close
	 * path dismisses the popup and clears the panel's animation.
	 */
	public PopupWindow pop;
	private LinearLayout ll_popup;
	
	private TextView tv_edit_user_sex;//性别
	private TextView tv_edit_user_city;//城市
	private TextView tv_edit_user_constellation;//星座
	private EditText ed_edit_user_info;//个人简介
	private EditText ed_edit_user_name;//昵称
	/**
	 * Sent as gender on save. It stays 3 until the user picks or the loaded profile sets it; a
	 * loaded value other than 0 or 1 is kept but leaves the sex label unchanged.
	 */
	private int gender = 3;//性别 0-女；1-男；3-未知
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.acitvity_edit_user);
		showContentView();
		initView();
		// Both requests are asynchronous, so the province list and the profile may arrive in
		// either order.
		getAllProvince();
	}
	
	private void initView() {
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setTitleText("编辑个人资料");
		setTitleTextColor(getResources().getColor(R.color.white));
		setSettingText("保存");
		setSettingTextColor(getResources().getColor(R.color.white));
		// The title-bar settings text serves as the save button and is handled under
		// R.id.tv_title_setting in onClick.
		tv_setting.setOnClickListener(this);
		// The name and info rows are registered but fall to the default branch of onClick, which
		// does nothing.
		findViewById(R.id.ll_edit_user_name).setOnClickListener(this);
		findViewById(R.id.ll_edit_user_user_sex).setOnClickListener(this);
		findViewById(R.id.ll_edit_user_city).setOnClickListener(this);
		findViewById(R.id.ll_edit_user_constellation).setOnClickListener(this);
		findViewById(R.id.ll_edit_user_info).setOnClickListener(this);
		tv_edit_user_sex = (TextView)findViewById(R.id.tv_edit_user_sex);
		tv_edit_user_city = (TextView)findViewById(R.id.tv_edit_user_city);
		tv_edit_user_constellation = (TextView)findViewById(R.id.tv_edit_user_constellation);
		ed_edit_user_info = (EditText)findViewById(R.id.ed_edit_user_info);
		ed_edit_user_name = (EditText)findViewById(R.id.ed_edit_user_name);
		
		// Runs after all views are bound, because its response writes straight into them.
		refreshUser();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_edit_user_user_sex:
			showPopWindow();
			break;
		case R.id.ll_edit_user_city:
			showCity();
			break;
		case R.id.ll_edit_user_constellation:
			showCons();
			break;
		case R.id.tv_title_setting:
			// The sex check reads the label text rather than gender, so a loaded gender of 0 or 1
			// also passes it.
			if(StringUtils.isEmpty(ed_edit_user_info) || StringUtils.isEmpty(ed_edit_user_name) || StringUtils.isEmpty(tv_edit_user_city.getText().toString()) || StringUtils.isEmpty(tv_edit_user_sex.getText().toString()) || StringUtils.isEmpty(tv_edit_user_constellation.getText().toString()) ){
				Toast.makeText(context, "请将内容输入完整！",Toast.LENGTH_LONG).show();
			}else{
				updateUserInfos();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a full-screen chooser anchored at the bottom. btn_pop_camera sets "男" and gender 1,
	 * btn_pop_photo sets "女" and gender 0. Tapping the parent area or the cancel button closes it
	 * with nothing changed.
	 */
	public void showPopWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_sex, null);
		pop = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view.findViewById(R.id.btn_pop_camera);
		Button bt2 = (Button) view.findViewById(R.id.btn_pop_photo);
		Button bt3 = (Button) view.findViewById(R.id.btn_pop_cancel);
		parent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				tv_edit_user_sex.setText("男");
				gender = 1;//  0-女；1-男；3-未知
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				tv_edit_user_sex.setText("女");
				gender = 0;//  0-女；1-男；3-未知
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}
	
	/**
	 * Builds a city picker with the current time formatted as a 14-digit yyyyMMddHHmmss string. It
	 * dims the window to alpha 0.5 while the picker is open, and the dismiss listener restores
	 * alpha 1 however the picker closes.
	 */
	private void showCity(){
		Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        popWindowCity = new CityPickerPopWindow(context,df.format(date));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindowCity.showAtLocation((View) findViewById(R.id.parent),Gravity.BOTTOM, 0, 0);
        popWindowCity.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               WindowManager.LayoutParams lp = getWindow().getAttributes();
               lp.alpha = 1f;
               getWindow().setAttributes(lp);
            }
        });
	}
	
	/**
	 * Does the same dimming and restoring as showCity, for the constellation picker.
	 */
	private void showCons(){
		Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        popWindowCon = new ConsPickerPopWindow(context,df.format(date));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popWindowCon.showAtLocation((View) findViewById(R.id.parent),Gravity.BOTTOM, 0, 0);
        popWindowCon.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               WindowManager.LayoutParams lp = getWindow().getAttributes();
               lp.alpha = 1f;
               getWindow().setAttributes(lp);
            }
        });
	}
	
	
	/**
	 * Posts an empty JSON object; the getAllProvince branch of sendRequest stores the result.
	 */
	private void getAllProvince(){
		JSONObject jsonParams = new JSONObject();
		sendRequest(ApiConfig.URL_GetAllProvince(), jsonParams.toString(), ApiFlag.getAllProvince);
	}
	
	
	private void refreshUser(){
		JSONObject jsonParams = new JSONObject();
		sendRequest(ApiConfig.URL_RefreshUser(), jsonParams.toString(), ApiFlag.refreshUser);
	}
	
	@Override
	@Deprecated
	public void reLoad() {
		
	}
	
	/**
	 * Builds the update body from the trimmed field texts plus gender; city and constellation are
	 * read from the labels last set by the pickers or the loaded profile.
	 */
	public void updateUserInfos(){
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("nickName", ed_edit_user_name.getText().toString().trim());
			jsonParams.put("userInfoDetail", ed_edit_user_info.getText().toString().trim());
			jsonParams.put("gender", gender);
			jsonParams.put("city",tv_edit_user_city.getText().toString().trim());
			jsonParams.put("constellation", tv_edit_user_constellation.getText().toString().trim());
		} catch (Exception e) {}
		sendRequest(ApiConfig.URL_UpdateUserInfos(), jsonParams.toString(), ApiFlag.updateUserInfos);
	}
	
	
	
	
	@Override
	public boolean CitySelected(String ids, String cities) {
		// Shows only the second '-'-separated part, so "Province-City" shows "City"; cities must
		// contain at least one '-'.
		String[] city = cities.split("-");
		tv_edit_user_city.setText(city[1]);
		popWindowCity.dismiss();
		return false;
	}
	
	@Override
	public boolean CancelCity() {
		popWindowCity.dismiss();
		return false;
	}
	
	@Override
	public boolean ConsSelected(String cons) {
		tv_edit_user_constellation.setText(cons);
		popWindowCon.dismiss();
		return false;
	}
	
	@Override
	public boolean CancelCons() {
		popWindowCon.dismiss();
		return false;
	}
	
	
	
	/**
	 * One handler serves all three requests and branches on APIFLAG. A JSON parse failure in any
	 * branch is only logged and leaves the screen as it was. A network failure shows the same
	 * short toast for every flag.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if(APIFLAG == ApiFlag.getAllProvince){
					try {
						JSONObject json = new JSONObject(response);
						String province = json.getString("provinces");
						// Replaces the static list held by ProvinceAdapter; this activity never
						// reads it back.
						ProvinceAdapter.list = JSON.parseArray(province,Provinces.class);
					} catch (JSONException e) {e.printStackTrace();}
				}
				if(APIFLAG == ApiFlag.refreshUser){
					try {
						JSONObject json = new JSONObject(response);
						String maps = json.getString("maps");// 成功后json数据
						RefreshUser r= JSON.parseObject(maps, RefreshUser.class);
						tv_edit_user_city.setText(r.getLocationCity());
						ed_edit_user_name.setText(r.getNickName());
						ed_edit_user_info.setText(r.getUserInfoDetail());
						tv_edit_user_constellation.setText(r.getUserConstellation());
						// The server's gender is taken as is; only 0 and 1 change the sex label.
						gender = r.getGender();
						if(gender == 0){
							tv_edit_user_sex.setText("女");
						}else if(gender == 1){
							tv_edit_user_sex.setText("男");
						}
					} catch (JSONException e) {e.printStackTrace();}
				}
				if(APIFLAG == ApiFlag.updateUserInfos){
					try {
						JSONObject json = new JSONObject(response);
						int errorCode = json.getInt("errorCode");//1:成功
						// Only errorCode 1 counts as success; any other value shows the failure
						// toast and keeps the screen open.
						if(errorCode == 1){
							Toast.makeText(context, "编辑个人资料成功！",Toast.LENGTH_LONG).show();
							// The result carries the untrimmed current texts, whereas the server
							// received trimmed ones.
							Intent i = new Intent();
							i.putExtra("name", ed_edit_user_name.getText().toString());
							i.putExtra("cons", tv_edit_user_constellation.getText().toString());
							i.putExtra("city", tv_edit_user_city.getText().toString());
							i.putExtra("info", ed_edit_user_info.getText().toString());
							i.putExtra("gender", gender);
							setResult(editResponseFlag, i);
							finish();
						}else{
							Toast.makeText(context, "编辑个人资料失败！",Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {e.printStackTrace();}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	
}
