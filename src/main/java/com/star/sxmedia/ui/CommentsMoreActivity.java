/*
 * Shows the comments of one program, picked by the "id" intent extra, in a pull-to-refresh list
 * loaded ten at a time, with an input box for a new comment. initView sets up the list and
 * schedules the first request. getCommentList builds the JSON body from the program id and
 * currentPage, and sendRequest posts it and merges the "dataList" array into the list. The refresh
 * listener and the success callback share isReLoad and currentPage, so a pull-down replaces the
 * list starting from page 0 and a pull-up appends the next page.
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
import com.star.sxmedia.model.Comment;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 更多评论
 */
public class CommentsMoreActivity extends NormalActivity implements
		View.OnClickListener {

	private List<Comment> lvCommentData = new ArrayList<Comment>();
	private ListCommentAdapter lvCommentAdapter;
	private PullToRefreshListView refreshView;
	/**
	 * isReLoad decides whether the next successful response replaces the comments or is appended
	 * to them. currentPage counts how many responses have been parsed since the last reset, and is
	 * the next page to request.
	 */
	private boolean isReLoad = true;
	private int currentPage = 0;

	private TextView tv_send_comments;
	private EditText et_comments;

	Handler handler = new Handler();

	/**
	 * Pull-down sets page 0 and replace mode. Pull-up leaves currentPage as it is, so after the
	 * first load it requests page 1.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_comments_more);
		// The content view is shown at once here, not after the first response arrives.
		showContentView();
		initView();
	}

	private void initView() {

		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		// The cast requires the back button's parent to be a RelativeLayout; the left margin is a
		// fixed 10 pixels.
		paramTest.leftMargin = 10;
		btn_back.setLayoutParams(paramTest);

		setTitleText("更多评论");
		setTitleTextColor(getResources().getColor(R.color.white));

		et_comments = (EditText) findViewById(R.id.et_comments);
		tv_send_comments = (TextView) findViewById(R.id.tv_send_comments);
		// Clicks on the send label are routed to onClick below.
		tv_send_comments.setOnClickListener(this);

		refreshView = (PullToRefreshListView) findViewById(R.id.lv_comments);
		refreshView.setOnRefreshListener(listener);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setDividerDrawable(null);

		lvCommentAdapter = new ListCommentAdapter(context, lvCommentData,
				R.layout.item_comments);
		refreshView.setAdapter(lvCommentAdapter);

		// The (false, true) proxy changes only the footer labels used when pulling up.
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");// 上拉时的文本
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");// 刷新时的文本
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"放开以加载");// 可释放时的文本

		// With replace mode off and currentPage at 0, the first response is appended to the empty
		// list.
		isReLoad = false;

		// The first load is requested 200 ms later, with the list in its refreshing state, which
		// shows the loading indicator.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.setRefreshing();
				// setRefreshing only shows the header; it does not call the refresh listener
				getCommentList();
			}
		}, 200);
	}

	/**
	 * 评论列表
	 */
	public void getCommentList() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			sendRequest(ApiConfig.URL_GetCommentList(), jsonParams.toString(),
					ApiFlag.getCommentList);
			return;
		}
		try {
			// If the "id" extra is missing, it falls back to 0, and that 0 is sent as the
			// programId.
			int id = getIntent().getIntExtra("id", 0);
			jsonParams.put("programId", id);
			// pageNumber is the number of responses parsed since the last reset, for example 2
			// after two loads, while pageCount always stays 10.
			jsonParams.put("pageNumber", currentPage);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		sendRequest(ApiConfig.URL_GetCommentList(), jsonParams.toString(),
				ApiFlag.getCommentList);
	}

	public void sendRequest(final String url, final String json,
			final int APIFLAG) {

		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// Only getCommentList responses are parsed; the success log below runs
						// whatever the flag is.
						if (APIFLAG == ApiFlag.getCommentList) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String dataList = jsonObject
										.getString("dataList");
								List<Comment> list = JSON.parseArray(dataList,
										Comment.class);
								// In replace mode, both the activity's list and the adapter's list
								// field are cleared before the new page is added.
								if (isReLoad) {
									lvCommentData.removeAll(lvCommentData);
									lvCommentAdapter.list.removeAll(lvCommentAdapter.list);
								}
								// The page counter moves on only when the response has parsed, so
								// after a malformed response the same page is requested on the
								// next pull-up.
								currentPage++;
								lvCommentData.addAll(list);
								lvCommentAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Ends the refresh whether parsing succeeded or failed, which hides
							// the spinning header or footer.
							refreshView.onRefreshComplete();
						}
						com.star.sxmedia.common.Log.d("success",
								"success" + response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The toast shows the error's own message rather than a fixed string.
						Toast.makeText(context, error.getMessage(),
								Toast.LENGTH_SHORT).show();
						refreshView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_comments:
			// When the input is empty, a long toast asks for some text; nothing else happens on
			// this click.
			if (StringUtils.isEmpty(et_comments)) {
				Toast.makeText(context, "随便说点什么在评论吧！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	@Deprecated
	public void reLoad() {

	}
}
