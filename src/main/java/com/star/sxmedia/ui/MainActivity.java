/*
 * Hosts five fragments in a MainViewPager with swiping turned off, so the bottom tabs, SwitchRock
 * and a login result are the only ways to change page. currentViewPageIndex and viewPager are
 * static and shared with SwitchRock, and the page listener keeps the index and tab icons in step
 * with the shown page. Pages 3 and 4 need a logged-in user: when MainApplication.getU() is null, a
 * tap opens LoginActivity for a result, and onActivityResult opens the page after a successful
 * login. onCreate also reads push metadata from the manifest and starts the PushManager SDK.
 */
package com.star.sxmedia.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.igexin.sdk.PushManager;
import com.star.sxmedia.R;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.OrginalActivity;
import com.star.sxmedia.fragement.HomeFragement;
import com.star.sxmedia.fragement.NewsCenterFragment;
import com.star.sxmedia.fragement.ShakeFragement;
import com.star.sxmedia.fragement.SpillFragment;
import com.star.sxmedia.fragement.UserCenterFragment;
import com.star.sxmedia.utils.UIHelper;
import com.star.sxmedia.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends OrginalActivity implements View.OnClickListener {

	/**
	 * Static so SwitchRock can reach it without an instance; it holds the pager of the
	 * MainActivity created last.
	 */
	private static MainViewPager viewPager;
	/**
	 * Static and shared across instances, but initView's simulated home tap resets it to 0 on
	 * every onCreate.
	 */
	private static int currentViewPageIndex = 0;
	private FragmentManager manager;
	private List<Fragment> list = null;
	private Adapters adapter;

	HomeFragement homeFragement;
	SpillFragment fireFragement;
	ShakeFragement shakeFragement;
	NewsCenterFragment newsCenterFragement;
	UserCenterFragment userCenterFragement;
	private View contentView;
	private PullToRefreshGridView gv_video;
	private LinearLayout ll_tab_home;
	/**
	 * 普通模式图标
	 */
	private int normalIcons[] = { R.drawable.icon_black_video_sxntv,
			R.drawable.icon_black_fire_sxntv,
			R.drawable.icon_black_yaoyiyao_sxntv,
			R.drawable.icon_black_private_sxntv,
			R.drawable.icon_black_center_sxntv };
	/**
	 * 选中模式图标
	 */
	private int selectIcons[] = { R.drawable.icon_red_video_sxntv,
			R.drawable.icon_red_fire_sxntv, R.drawable.icon_red_yaoyiyao_sxntv,
			R.drawable.icon_red_private_sxntv, R.drawable.icon_red_center_sxntv };

	/**
	 * Filled by initView in tab order, so index i is the icon for page i.
	 */
	List<ImageView> ivType = new ArrayList<ImageView>();
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	/**
	 * The two request codes tell onActivityResult which gated tab to open after login.
	 */
	private final int LoginRequest=3;
	private final int NewsLoginRequest=4;
	public Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		// Inflated with the application context and no parent view.
		contentView = LayoutInflater.from(application).inflate(
				R.layout.activity_main, null);
		setContentView(contentView);
		viewPager = (MainViewPager) findViewById(R.id.home_main_page);

		manager = getSupportFragmentManager();
		list = new ArrayList<Fragment>();
		homeFragement = new HomeFragement();
		fireFragement = new SpillFragment();
		shakeFragement = new ShakeFragement();
		newsCenterFragement = new NewsCenterFragment();
		userCenterFragement = new UserCenterFragment();

		list.add(homeFragement);
		list.add(fireFragement);
		list.add(shakeFragement);
		list.add(newsCenterFragement);
		list.add(userCenterFragement);

		adapter = new Adapters(manager);
		viewPager.setAdapter(adapter);
		// With paging off, users cannot swipe between pages.
		viewPager.setPagingEnabled(false);
		adapter.notifyDataSetChanged();

		viewPager.setOnPageChangeListener(new MyPageListener());
		// A limit of 4 with five pages keeps every fragment alive whichever page is shown.
		viewPager.setOffscreenPageLimit(4);
		initView();
		viewPager.setCurrentItem(currentViewPageIndex);
		// setCurrentItem on the page already shown reports no change, so the icons are set here
		// directly.
		setTabBg(currentViewPageIndex);

		String packageName = getApplicationContext().getPackageName();

		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);

			if (appInfo != null) {
				if (appInfo.metaData != null) {
					appid = appInfo.metaData.getString("PUSH_APPID");
					appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
					// appkey becomes null when PUSH_APPKEY is absent; the other two values come
					// from getString.
					appkey = appInfo.metaData.get("PUSH_APPKEY") != null ?

					appInfo.metaData.get("PUSH_APPKEY").toString() : null;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 1.初始化个推sdk
		Log.d("GT", "initializing sdk...");
		// Uses the application context so the SDK does not hold onto this activity.
		PushManager.getInstance().initialize(this.getApplicationContext());

	}

	/**
	 * Jumps to page 2 without animation; onPageSelected then updates the icons. It needs a
	 * MainActivity to have been created first.
	 */
	public static void SwitchRock() {
		currentViewPageIndex = 2;
		viewPager.setCurrentItem(currentViewPageIndex, false);
	}

	private void initView() {

		findViewById(R.id.ll_tab_home).setOnClickListener(this);
		findViewById(R.id.ll_tab_spill).setOnClickListener(this);
		findViewById(R.id.ll_tab_shake).setOnClickListener(this);
		findViewById(R.id.ll_tab_news_center).setOnClickListener(this);
		findViewById(R.id.ll_tab_user_center).setOnClickListener(this);

		ivType.add((ImageView) findViewById(R.id.iv_tab_home));
		ivType.add((ImageView) findViewById(R.id.iv_tab_spill));
		ivType.add((ImageView) findViewById(R.id.iv_tab_shake));
		ivType.add((ImageView) findViewById(R.id.iv_tab_news_center));
		ivType.add((ImageView) findViewById(R.id.iv_tab_user_center));
		
		ll_tab_home=(LinearLayout) findViewById(R.id.ll_tab_home);
		ll_tab_home.setOnClickListener(this);
		// Simulates a home tap, which sets the index and page to 0 before onCreate restores the
		// page.
		onClick(ll_tab_home);

	}

	/**
	 * Returns the fixed fragment instances from list, so position i always maps to list entry i.
	 */
	class Adapters extends FragmentPagerAdapter {

		public Adapters(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Every page change, including tab taps and SwitchRock, updates the shared index and
			// the icons.
			currentViewPageIndex = pos;
			setTabBg(pos);

		}

	}

	/**
	 * 设置底部按钮效果
	 * 
	 * @param index
	 */
	private void setTabBg(int index) {
		Log.d("index", index + "");
		for (int i = 0; i < ivType.size(); i++) {
			// 背景
			ivType.get(i).setBackgroundResource(normalIcons[i]);
		}
		ivType.get(index).setBackgroundResource(selectIcons[index]);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab_home:
			currentViewPageIndex = 0;
			viewPager.setCurrentItem(currentViewPageIndex, false);

			break;
		case R.id.ll_tab_spill:
			currentViewPageIndex = 1;
			viewPager.setCurrentItem(currentViewPageIndex, false);
			break;
		case R.id.ll_tab_shake:
			currentViewPageIndex = 2;
			viewPager.setCurrentItem(currentViewPageIndex, false);
			break;

		case R.id.ll_tab_news_center:
			// Opening page 3 needs a stored user; without one, LoginActivity opens and the page
			// opens later in onActivityResult.
			if (MainApplication.getU()==null) {
				Intent loginIntent=new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(loginIntent, NewsLoginRequest);
			}else{
				currentViewPageIndex = 3;
				viewPager.setCurrentItem(currentViewPageIndex, false);
			}
		
			break;
		case R.id.ll_tab_user_center:
			if (MainApplication.getU()==null) {
				Intent loginIntent=new Intent(MainActivity.this, LoginActivity.class);
				startActivityForResult(loginIntent, LoginRequest);
			}else{
				currentViewPageIndex = 4;
				viewPager.setCurrentItem(currentViewPageIndex, false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code must be one of the two login codes, the result code must equal
		// LoginActivity.loginResponseFlag, and the "login" extra must be true. Example: request
		// code 4 with result 100 and login true opens page 3.
		if ((requestCode==LoginRequest||requestCode==NewsLoginRequest)&&resultCode==LoginActivity.loginResponseFlag&&data.getBooleanExtra("login", false)) {
			currentViewPageIndex = requestCode==NewsLoginRequest ? 3 : 4;
			viewPager.setCurrentItem(currentViewPageIndex, false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key hands off to UIHelper.Exit and returns false; other keys keep the
			// default handling.
			UIHelper.Exit(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}
