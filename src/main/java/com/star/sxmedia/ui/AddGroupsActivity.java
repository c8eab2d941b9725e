/*
 * Loads, page by page, the groups the current user belongs to and shows them in a pull-to-refresh
 * list. initView wires up the list and starts the first request. programListByUser builds the JSON
 * body from currentPage, and sendRequest posts it and parses the "programList" array on success.
 * The refresh listener and the success callback share isReLoad and currentPage: a pull-down resets
 * both so the next response replaces the list, while a pull-up keeps them so the response is
 * appended.
 */
package com.star.sxmedia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ListGroupsAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.model.Group;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 加入的组
 */
public class AddGroupsActivity extends NormalActivity implements View.OnClickListener {

	private ListGroupsAdapter lvGroupsAdapter;
	private List<Group> lvGroupData = new ArrayList<Group>();
	private PullToRefreshListView refreshView;
	private boolean isReLoad = true;
	private int currentPage = 0;

	Handler handler = new Handler();

	/**
	 * Pull-down restarts from page 0 and marks the next result as a replacement. Pull-up asks for
	 * currentPage, which is 1 after the first load, then 2, and so on.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReLoad = true;
			currentPage = 0;
			programListByUser();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReLoad = false;
			programListByUser();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_add_groups);
		initView();
	}

	private void initView() {

		// The cast requires the back button's parent to be a RelativeLayout; its left margin comes
		// from MarginConfig.
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);

		setTitleText("加入的组");
		setTitleTextColor(getResources().getColor(R.color.white));

		refreshView = (PullToRefreshListView) findViewById(R.id.lv_groups);
		refreshView.setOnRefreshListener(listener);
		// BOTH enables the header for pull-down and the footer for pull-up, which drive the two
		// listener methods.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);

		lvGroupsAdapter = new ListGroupsAdapter(context, lvGroupData,
				R.layout.item_program);
		refreshView.setAdapter(lvGroupsAdapter);

		// The (false, true) proxy addresses only the footer, so these labels change the pull-up
		// text and leave the header's defaults.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");// 上拉时的文本
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");// 刷新时的文本
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");// 可释放时的文本

		// The first load appends to the still-empty list with currentPage 0, so it does not need
		// the replace path.
		isReLoad = false;
		programListByUser();
	}

	/**
	 * 获取当前用户所属的组
	 */
	public void programListByUser() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			sendRequest(ApiConfig.URL_ProgramListByUser(),
					jsonParams.toString(), ApiFlag.programListByUser);
			return;
		}
		try {
			// The server receives only the page number; for example, after two successful loads
			// the body is {"page":2}.
			jsonParams.put("page", currentPage);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		sendRequest(ApiConfig.URL_ProgramListByUser(), jsonParams.toString(),
				ApiFlag.programListByUser);
	}

	public void sendRequest(final String url, final String json,
			final int APIFLAG) {

		// The callback captures APIFLAG, and only programListByUser responses are parsed; the log
		// below runs for any flag.
		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {
					@Override
					public void onSuccess(String response) {
						showContentView();
						if (APIFLAG == ApiFlag.programListByUser) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String dataList = jsonObject
										.getString("programList");
								List<Group> list = JSON.parseArray(dataList,
										Group.class);
								// In replace mode, both the activity's list and the adapter's list
								// field are emptied before the new page is added.
								if (isReLoad) {
									lvGroupData.removeAll(lvGroupData);
									lvGroupsAdapter.list.removeAll(lvGroupsAdapter.list);
								}
								// currentPage advances only after the array has parsed, so if
								// parsing throws, the same page is requested on the next pull-up.
								currentPage++;
								lvGroupData.addAll(list);
								lvGroupsAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Hides the loading header or footer, whether or not parsing succeeded.
							refreshView.onRefreshComplete();
						}
						com.star.sxmedia.common.Log.d("success",
								"success" + response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
						// Ending the refresh here as well stops the header or footer from spinning
						// after a failed request.
						refreshView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	@Deprecated
	public void reLoad() {
		
	}
}
