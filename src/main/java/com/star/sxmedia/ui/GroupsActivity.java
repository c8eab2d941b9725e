/*
 * Shows a paged comment list for the item whose id comes in the launching intent's "id" extra, and
 * lets the user post a new comment. initView binds the pull-to-refresh list to an adapter built on
 * lvCommentData, then starts the first load after 200 ms. Pulling down sets isReLoad and resets
 * currentPage to 0, so the response replaces the rows; pulling up leaves isReLoad false, so the
 * response is appended. Loading and posting both go through sendRequest, whose one response
 * handler branches on the ApiFlag value passed in.
 */
package com.star.sxmedia.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ListCommentAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.Log;
import com.star.sxmedia.model.Comment;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GroupsActivity extends NormalActivity implements View.OnClickListener {

	/**
	 * Backing list handed to ListCommentAdapter in initView; responses clear or extend it, then
	 * notify the adapter.
	 */
	private List<Comment> lvCommentData = new ArrayList<Comment>();
	private ListCommentAdapter lvCommentAdapter;
	private PullToRefreshListView refreshView;
	private EditText et_comments;
	private TextView tv_send_comments;
	/**
	 * When true, the next comment-list response clears the current rows before adding the new
	 * page; only a pull-down sets it.
	 */
	private boolean isReLoad = true;
	/**
	 * Zero-based page sent as pageNumber; it only advances after a page is parsed, so a failed
	 * load re-requests the same page on the next pull-up.
	 */
	private int currentPage = 0;
	/**
	 * Created with the activity, on the UI thread, so the delayed first load in initView runs
	 * there too.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SetBaseContentView(R.layout.activity_comments_more);
		showContentView();
		initView();
		
	}

	private void initView() {
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		// Fixed left margin of 10 pixels for the back button, set through the layout params.
		paramTest.leftMargin = 10;
		btn_back.setLayoutParams(paramTest);
		setTitleText("更多评论");
		setTitleTextColor(getResources().getColor(R.color.white));
		et_comments = (EditText) findViewById(R.id.et_comments);
		tv_send_comments = (TextView) findViewById(R.id.tv_send_comments);
		tv_send_comments.setOnClickListener(this);

		refreshView = (PullToRefreshListView) findViewById(R.id.lv_comments);
		refreshView.setOnRefreshListener(listener);
		// BOTH turns on pull-down (reload from page 0) and pull-up (next page) in the listener
		// below.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);
		lvCommentAdapter = new ListCommentAdapter(context, lvCommentData,
				R.layout.item_comments);
		refreshView.setAdapter(lvCommentAdapter);
		// getLoadingLayoutProxy(false, true) addresses only the bottom loading layout, so these
		// labels apply to pull-up loads.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		
		// The first load appends page 0 to the empty list, so no clear is needed.
		isReLoad = false;
		handler.postDelayed(new Runnable() {
			public void run() {
				refreshView.setRefreshing();
				// setRefreshing only shows the header; it does not call the refresh listener
				getCommentList();
			}
		}, 200);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			isReLoad = true;
			currentPage = 0;
			getCommentList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isReLoad = false;
			getCommentList();
		}
	};

	/**
	 * 获取评论信息
	 */
	public void getCommentList() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			sendRequest(ApiConfig.URL_GetCommentList(), jsonParams.toString(), ApiFlag.getCommentList);
			return;
		}
		try {
			// The item id defaults to 0 when the extra is missing.
			int id = getIntent().getIntExtra("id", 0);
			jsonParams.put("programId", id);
			jsonParams.put("pageNumber", currentPage);
			// Ten rows per page; with currentPage 2 this asks for page 2 of size 10.
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		sendRequest(ApiConfig.URL_GetCommentList(), jsonParams.toString(), ApiFlag.getCommentList);
	}

	/**
	 * 提交评论
	 */
	public void giveProgramComment() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			sendRequest(ApiConfig.URL_GiveProgramComment(), jsonParams.toString(), ApiFlag.giveProgramComment);
			return;
		}
		try {
			int id = getIntent().getIntExtra("id", 0);
			// The key here is programID, while getCommentList sends programId.
			jsonParams.put("programID", id);
			jsonParams.put("commentContent", et_comments.getText().toString());
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		sendRequest(ApiConfig.URL_GiveProgramComment(), jsonParams.toString(), ApiFlag.giveProgramComment);
	}

	// 发送请求
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil
				.post(context, url, json, new StarResponseHandler() {
					@Override
					public void onSuccess(String response) {
						if (APIFLAG == ApiFlag.getCommentList) {
							try {
								JSONObject json = new JSONObject(response);
								// The response must hold a "dataList" JSON array; fastjson maps
								// each element to a Comment, and any parse error skips the update
								// and the page increment.
								String dataList = json.getString("dataList");
								List<Comment> list = JSON.parseArray(dataList,
										Comment.class);
								if (isReLoad) {
									lvCommentData.removeAll(lvCommentData);
									lvCommentAdapter.list.removeAll(lvCommentAdapter.list);
								}
								// Example: after the first load currentPage is 1, so a pull-up
								// asks for page 1; a pull-down sets it back to 0.
								currentPage++;
								lvCommentData.addAll(list);
								lvCommentAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Runs whether or not parsing succeeded, so the loading indicator
							// always closes.
							refreshView.onRefreshComplete();
						}

						if (APIFLAG == ApiFlag.giveProgramComment) {
							try {
								JSONObject json = new JSONObject(response);
								int errorCode = json.getInt("errorCode");
								// errorCode 0 shows a failure toast and 1 a success toast; any
								// other value shows neither, and the list is not reloaded after
								// posting.
								if (errorCode == 0) {
									Toast.makeText(context, "发布评论失败！", Toast.LENGTH_LONG)
											.show();
								} else if (errorCode == 1) {
									Toast.makeText(context, "发布评论成功！",
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The raw response is also shown briefly after either result toast.
							Toast.makeText(context, response,
									Toast.LENGTH_SHORT).show();
						}

						Log.d("success", "success" + response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Shared by both requests, so a failed post also calls onRefreshComplete.
						Toast.makeText(context, "网络连接异常！",
								Toast.LENGTH_SHORT).show();
						refreshView.onRefreshComplete();
					}
				});
	}

	@Override
	@Deprecated
	public void reLoad() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_send_comments:
			// An empty box only shows a hint toast; anything typed is posted.
			if (StringUtils.isEmpty(et_comments)) {
				Toast.makeText(context, "随便说点什么在评论吧！", Toast.LENGTH_LONG)
						.show();
			} else {
				giveProgramComment();
			}
			break;

		default:
			break;
		}

	}

}
