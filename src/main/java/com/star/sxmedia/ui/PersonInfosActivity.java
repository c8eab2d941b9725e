/*
 * Shows one user's profile header and a paged list of that user's groups, both fed by a single
 * POST endpoint. onCreate wires the views, attaches the adapter to the shared groupList, reads
 * userId from the intent and requests the first page; each pull-up at the bottom requests the
 * next. A successful response redraws the header through setUserInfo, appends the page to
 * groupList, advances currentPage and refreshes the adapter. Success and failure both stop the
 * pull-to-refresh spinner, and userId, currentPage and groupList carry state from one request to
 * the next.
 */
package com.star.sxmedia.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.GroupListAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.model.Group;
import com.star.sxmedia.model.UserInfo;
import com.star.sxmedia.view.SquareListView;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonInfosActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	public MainApplication application;
	private ImageLoader imageLoader;
	/**
	 * Avatar options: one placeholder for loading, empty URI and failure, memory-only caching, and
	 * corners rounded with radius 360.
	 */
	private DisplayImageOptions options1;
	/**
	 * Cover options: the same settings as the avatar, with a cover placeholder and no rounding.
	 */
	private DisplayImageOptions options2;

	private ImageView coverImg; // 后景图
	private ImageView avatatImg; // 用户头像
	private ImageView sexImg; // 用户性别
	private ImageView backImg; // 退出键

	private TextView nickName; // 用户昵称
	private TextView cons; // 用户星座
	private TextView location; // 用户所在城市
	private TextView summary;// 用户简介

	private PullToRefreshScrollView scrollView;
	private SquareListView listView;
	/**
	 * The adapter holds this same list, so pages are appended here and then announced with
	 * notifyDataSetChanged; the list is never cleared.
	 */
	private List<Group> groupList = new ArrayList<Group>();
	private GroupListAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		initView();
		// Must follow initView, because it uses listView and scrollView, which initView looks up.
		initListView();
		// Becomes -1 when the intent has no "userId" extra, and getGroupList then sends nothing.
		userId = getIntent().getIntExtra("userId", -1);
		getGroupList();
	}

	private void initListView() {
		adapter = new GroupListAdapter(PersonInfosActivity.this, groupList);
		listView.setAdapter(adapter);
		// Only pulling up from the bottom starts a refresh, which lands in onPullUpToRefresh.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(this);
	}

	private void initView() {
		coverImg = (ImageView) findViewById(R.id.iv_user_back);
		avatatImg = (ImageView) findViewById(R.id.user_img);
		sexImg = (ImageView) findViewById(R.id.iv_user_center_sex);
		backImg = (ImageView) findViewById(R.id.iv_personinfo_back);
		backImg.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.tv_user_center_nickname);
		cons = (TextView) findViewById(R.id.tv_user_center_cons);
		location = (TextView) findViewById(R.id.tv_user_center_city);
		summary = (TextView) findViewById(R.id.user_summary);

		scrollView = (PullToRefreshScrollView) findViewById(R.id.person_info_scroll);
		listView = (SquareListView) findViewById(R.id.group_list);

		application = (MainApplication) getApplication();
		imageLoader = ImageLoader.getInstance();
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_no_touxiang)
				// 资源,图片正在加载时显示
				.showImageForEmptyUri(R.drawable.icon_no_touxiang)
				// 资源,图片uri为空时显示的图片
				.showImageOnFail(R.drawable.icon_no_touxiang)
				// 资源，图片加载出错时显示
				.resetViewBeforeLoading(false)
				// 默认情况下，该值为FALSE
				.delayBeforeLoading(0)
				// 加载图片前的延迟时间，预加载时可偶尔使用
				.cacheInMemory(true)
				// 默认是false
				.cacheOnDisc(false)
				// 默认是false
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 默认是ARGB_8888
				.displayer(new RoundedBitmapDisplayer(360))
				.handler(new Handler()).build();
		// Uses the same loading rules as the avatar options, but without the rounded displayer, so
		// the cover keeps square corners.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_big_bg_sxntv)
				// 资源,图片正在加载时显示
				.showImageForEmptyUri(R.drawable.pic_big_bg_sxntv)
				// 资源,图片uri为空时显示的图片
				.showImageOnFail(R.drawable.pic_big_bg_sxntv)
				// 资源，图片加载出错时显示
				.resetViewBeforeLoading(false)
				// 默认情况下，该值为FALSE
				.delayBeforeLoading(0)
				// 加载图片前的延迟时间，预加载时可偶尔使用
				.cacheInMemory(true)
				// 默认是false
				.cacheOnDisc(false)
				// 默认是false
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 默认是ARGB_8888
				.handler(new Handler()).build();
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_personinfo_back:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getGroupList();
	}

	/**
	 * Index of the next page to request, starting at 0; after two successful loads the next
	 * request sends page 2.
	 */
	private int currentPage = 0;

	public void getGroupList() {
		if (userId != -1) {
			JSONObject param = null;
			try {
				param = new JSONObject();
				param.put("page", currentPage);
				param.put("userId", userId);
			} catch (Exception e) {
			}
			// The same request returns both the user header and one page of groups.
			sendRequest(ApiConfig.URL_GroupInfo(), param.toString());
		}
	}

	public void sendRequest(String url, String json) {
		AsyncHttpClientUtil.post(this, url, json, new StarResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					String errorCode = json.getString("errorCode");
					// getString turns a numeric 1 into "1", so a numeric or string error code both
					// match here.
					if ("1".equals(errorCode)) {
						String dataList = json.getString("programList");
						String userInfo = json.getString("user");
						List<Group> list = JSON.parseArray(dataList,
								Group.class);
						UserInfo user = JSON.parseObject(userInfo,
								UserInfo.class);
						// The header is redrawn on every page, not only the first.
						setUserInfo(user);
						// The page number advances only here, so if the request fails or parsing
						// throws, the next pull asks for the same page again.
						currentPage++;
						groupList.addAll(list);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				// Placed after the try so the spinner stops even when parsing fails.
				scrollView.onRefreshComplete();
				Log.d("success", "success" + response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PersonInfosActivity.this, "网络连接异常！",
						Toast.LENGTH_SHORT).show();
				scrollView.onRefreshComplete();
			}

		});
	}

	/**
	 * A null user leaves the header as it was.
	 */
	public void setUserInfo(UserInfo userInfo) {
		if(userInfo!=null)
		{
			// 图片
			imageLoader.displayImage(userInfo.getAvatar(), avatatImg, options1);
			// After the images, a gender of 1 shows the man icon, and any other value shows the
			// lady icon.
			imageLoader.displayImage(userInfo.getCover(), coverImg, options2);
			// 性别
			if (userInfo.getGender() == 1)
				sexImg.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_man_sxntv));
			else
				sexImg.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_lady_sxntv));
			nickName.setText(userInfo.getNickName());
			cons.setText(userInfo.getUserConstellation());
			location.setText(userInfo.getLocationCity());
			summary.setText(userInfo.getUserInfoDetail());
		}
	}

	/**
	 * Set once in onCreate and read by every getGroupList call.
	 */
	private int userId;
}
