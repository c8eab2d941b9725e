/*
 * Shows a bottom-style popup with two wheels, provinces on yearView and cities on monthView, and
 * reports the chosen pair. Construction parses startTime, builds the wheels and requests cities
 * for the first selected province. Each finished scroll sends a new request, and each reply
 * replaces the static CityAdapter.list, records its province in cityPid and rebuilds the city
 * wheel. Confirm reads the lists only when cityPid matches the current province. Results go to the
 * Context, if it implements OnCitySelectedListener.
 */
package com.star.sxmedia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.CityAdapter;
import com.star.sxmedia.adapter.NumericWheelAdapter;
import com.star.sxmedia.adapter.ProvinceAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.model.City;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/* 
 * 功能：弹出城市选择窗口
 */
public class CityPickerPopWindow extends PopupWindow implements View.OnClickListener{
	private Context context;
	private View dateView;
	private LayoutInflater mInflater;
	private WheelView yearView;// 省
	private WheelView monthView;// 市
	private Date date;
	private String startTime;
	private int curYear;
	private int curMonth;
	String birthday = "";
	private int[] timeInt;
	/**
	 * Set only when the constructor's Context implements the interface; otherwise confirm and
	 * cancel do nothing and the window stays open.
	 */
	private OnCitySelectedListener onCitySelectedListener = null;
	/** The province whose cities CityAdapter.list holds since this window's last city reply; -1 before it. */
	private int cityPid = -1;
	public interface OnCitySelectedListener{
		public boolean CitySelected(String ids,String cities);
		public boolean CancelCity();
	}
	/**
	 * startTime must hold at least 14 digits, and setStartTime must run before initWindow because
	 * initWheel reads timeInt.
	 */
	public CityPickerPopWindow(Context context, String startTime){
		this.context = context;
		this.startTime = startTime;
		if(context instanceof OnCitySelectedListener){
			onCitySelectedListener = (OnCitySelectedListener)context;
		}
		setStartTime();
		initWindow();
	}
	/**
	 * 设置开始时间
	 */
	private void setStartTime() {
		// Splits startTime into fixed-width fields of 4, 2, 2, 2, 2 and 2 digits; e.g.
		// "12345678901234" gives 1234, 56, 78, 90, 12, 34. A shorter string throws
		// StringIndexOutOfBoundsException and a non-digit throws NumberFormatException.
		timeInt = new int[6];
		timeInt[0] = Integer.valueOf(startTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(startTime.substring(4, 6));
		timeInt[2] = Integer.valueOf(startTime.substring(6, 8));
		timeInt[3] = Integer.valueOf(startTime.substring(8, 10));
		timeInt[4] = Integer.valueOf(startTime.substring(10, 12));
		timeInt[5] = Integer.valueOf(startTime.substring(12, 14));
	}
	
	private void initWindow(){
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.wheel_city_picker, null);
		yearView = (WheelView) dateView.findViewById(R.id.year);
		monthView = (WheelView) dateView.findViewById(R.id.month);
		dateView.findViewById(R.id.tv_city_pop_confirm).setOnClickListener(this);
		dateView.findViewById(R.id.tv_city_pop_cancel).setOnClickListener(this);
		initWheel();
	}
	
	private void initWheel(){
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);// 获取当前的年份
		curMonth = calendar.get(Calendar.MONTH) + 1;// 当前的月份
		
		ProvinceAdapter numericWheelAdapter1 = new ProvinceAdapter(context, curYear, curYear+10);
		numericWheelAdapter1.setLabel("年");
		yearView.setViewAdapter(numericWheelAdapter1);
		// The province wheel is cyclic, so scrolling past the last entry wraps to the first.
		yearView.setCyclic(true);
		yearView.addScrollingListener(scrollListener);
		yearView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		
		monthView.setCyclic(true);
		monthView.addScrollingListener(scrollListener);
		// The city wheel gets a placeholder adapter here; the reply handled in sendRequest
		// installs one sized to the received list.
		CityAdapter numericWheelAdapter2 = new CityAdapter(context, 1, 0, "%02d");
		monthView.setViewAdapter(numericWheelAdapter2);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
		hourAdapter.setLabel("时");
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
		minAdapter.setLabel("分");
		// The province index is startTime's first field minus the current year, and the city index
		// is its second field minus one; e.g. a first field equal to curYear selects the first
		// province.
		yearView.setCurrentItem(timeInt[0]-curYear);
		monthView.setCurrentItem(timeInt[1]-1);
		
		yearView.setVisibleItems(3);
		monthView.setVisibleItems(3);
		setContentView(dateView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		setBackgroundDrawable(dw);
		setFocusable(true);
		// Until the reply to this first request arrives, cityPid is -1, so confirm does nothing.
		getCityByPid(ProvinceAdapter.list.get(yearView.getCurrentItem()).getId());
	}
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			int n_year = yearView.getCurrentItem() + curYear; // 年
			int n_month = monthView.getCurrentItem() + 1;// 月
			  // This runs after a scroll on either wheel, even when only the city wheel moved.
			  // Each reply records its own request's pid, so the confirm check still catches a
			  // list that belongs to another province.
			  getCityByPid(ProvinceAdapter.list.get(yearView.getCurrentItem()).getId());
		}
	};
/**
 * 获取某年某月的天数
 * 
 * @param year
 * @param month
 * @return
 */
	private int getDay(int year, int month) {
		// Every year divisible by 4 counts as leap, so year 8 with month 2 gives 29 and year 9
		// gives 28. Months other than 1 to 12 give 30.
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city_pop_cancel:
			if(onCitySelectedListener != null){
				// CancelCity's return decides whether the window closes; false keeps it open.
				if(onCitySelectedListener.CancelCity()){
					this.dismiss();
				}
			}
			break;

		case R.id.tv_city_pop_confirm:
			// The static city list is read only once it holds the chosen province's cities.
			if (cityPid != ProvinceAdapter.list.get(yearView.getCurrentItem()).getId()) {
				break;
			}
			// Province and city ids are joined with a hyphen, e.g. 12 and 345 give "12-345"; the
			// texts are joined the same way.
			String ids = ProvinceAdapter.list.get(yearView.getCurrentItem()).getId()+"-"+CityAdapter.list.get(monthView.getCurrentItem()).getId();
			String cities = ProvinceAdapter.list.get(yearView.getCurrentItem()).getText()+"-"+CityAdapter.list.get(monthView.getCurrentItem()).getText();
			if(onCitySelectedListener != null){
				if(onCitySelectedListener.CitySelected(ids,cities)){
					this.dismiss();
				}
			}
			break;
		default:
			break;
		}		
	}
	private void getCityByPid(int id) {
		JSONObject jsonParams = new JSONObject();
		try {
			// JSONObject.put declares a checked JSONException; the key here is a non-null literal,
			// so the catch is left empty.
			jsonParams.put("pid", id);
		} catch (Exception e) {
		}
		// ApiFlag.getCityByPid tags the reply as a city list for the check in onSuccess, so both places
		// must change together.
		sendRequest(ApiConfig.URL_GetCityByPid(), jsonParams.toString(),
				ApiFlag.getCityByPid);
	}
	/**
	 * Posts the JSON text to url. Only a success whose APIFLAG is getCityByPid is handled, and a
	 * failure leaves the city list and cityPid as they were.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {

					@Override
					public void onSuccess(String response) {
						if (APIFLAG == ApiFlag.getCityByPid) {
							try {
								JSONObject jb = new JSONObject(response);
								// CityAdapter.list is static, so this replaces the city list seen
								// by every reader of that field, not just this window.
								CityAdapter.list = JSON.parseArray(jb.getString("cities"),City.class);
								// cityPid is read from the request's own JSON, not the current
								// wheel, so it names the province this list belongs to. A reply
								// without "cities" throws before this line and leaves cityPid
								// unchanged.
								cityPid = new JSONObject(json).getInt("pid");
								CityAdapter numericWheelAdapter2 = new CityAdapter(
										CityPickerPopWindow.this.context, 1, CityAdapter.list.size(), "%02d");
								monthView.setViewAdapter(numericWheelAdapter2);
							} catch (JSONException e) {
							e.printStackTrace();
							} 
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}
}
