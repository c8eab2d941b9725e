/*
 * Shows a paged list of a program's episodes, with a banner image loaded from the intent's "url"
 * extra. On creation the screen sets up the banner loader options, the list adapter and the
 * pull-to-refresh list, then fires the first page request after a 200 ms delay.
 * getProgramPeriodicalList builds a JSON body from the intent's program id and currentPage and
 * posts it through sendRequest. The success callback parses "dataList", clears the shared list
 * when isReLoad is set, appends the page and advances currentPage. Pulling down resets to page 0
 * in reload mode, and pulling up keeps the page counter and appends.
 */
package com.star.sxmedia.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ListXJDataAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.model.XJData;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgramPeriodicalListActivity extends NormalActivity{
	private ImageView adImg;
	
	/**
	 * 新集数据列表
	 */
	private ListXJDataAdapter lvXJDataAdapter;
	/**
	 * Backing list handed to the adapter; the success callback changes it in place and then
	 * notifies the adapter.
	 */
	private List<XJData> lvXJDataData = new ArrayList<XJData>();
	/**
	 * 上拉加载、下拉刷新布局
	 */
	private PullToRefreshListView refreshView;
	/** 加载更多或者刷新重新加载数据，true代表刷新（重新加载），false代表更多（追加加载） */
	private boolean isReLoad = true;
	/** 视频新集第一页从0开始 */
	private int currentPage = 0;
	/**
	 * Image options used only for the banner view.
	 */
	private DisplayImageOptions options;
	private ImageLoader lorder = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_xj_more);
		showContentView();
		initView();
	}
	
	private void initView() {
		// The same placeholder shows while loading, for an empty URI and on failure; the banner is
		// cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_no_banner_sxntv)
				.showImageForEmptyUri(R.drawable.pic_no_banner_sxntv)
				.showImageOnFail(R.drawable.pic_no_banner_sxntv)
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(0).cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
		setTitleText("选集");
        //控制图标移动
        RelativeLayout.LayoutParams paramTest =(RelativeLayout.LayoutParams) btn_back.getLayoutParams();
        paramTest.leftMargin = MarginConfig.getMarginLeft(context);
        btn_back.setLayoutParams(paramTest);
		adImg = (ImageView) findViewById(R.id.ad_view);
		adImg.setScaleType(ImageView.ScaleType.FIT_XY);
		// A missing "url" extra passes null, which shows the empty-URI placeholder.
		lorder.displayImage(getIntent().getStringExtra("url"), adImg, options);
		refreshView = (PullToRefreshListView)findViewById(R.id.lv_xj);
		refreshView.setOnRefreshListener(listener);
		// BOTH turns on pull-down and pull-up, which route to the listener's two callbacks.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
	
	    refreshView.setDividerDrawable(null); // 去掉分割线
	    
		lvXJDataAdapter = new ListXJDataAdapter(context, lvXJDataData, R.layout.item_list_xj);
		refreshView.setAdapter(lvXJDataAdapter);
		//初始化刷新文件信息
		refreshView.getLoadingLayoutProxy(false, true).setPullLabel("");
		// getLoadingLayoutProxy(false, true) targets only the end (pull-up) layout, so these
		// labels change only the load-more footer.
		refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加");
		//执行刷新操作
		isReLoad = false;
		// The first load runs in append mode, but the list is empty and currentPage is 0, so the
		// result matches a reload.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshView.setRefreshing();
				// setRefreshing only shows the header; it does not call the refresh listener
				getProgramPeriodicalList();
			}
		}, 200);
	}

	@Override
	@Deprecated
	public void reLoad() {
		
	}
	 /**
     * 获取节目期数列表
	 */
	public void getProgramPeriodicalList() {
		JSONObject jsonParams = null;
		try {
			jsonParams =  new JSONObject();
		} catch (Exception e1) {
			sendRequest(ApiConfig.URL_GetProgramPeriodicalList(), jsonParams.toString(), ApiFlag.getProgramPeriodicalList);
			return;
		}
		try {
			// Defaults to program id 0 when the "id" extra is absent; pageCount asks for 10 rows
			// per page.
			jsonParams.put("programId", getIntent().getIntExtra("id", 0));
			jsonParams.put("pageNumber", currentPage);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
			}
		}
		sendRequest(ApiConfig.URL_GetProgramPeriodicalList(), jsonParams.toString(), ApiFlag.getProgramPeriodicalList);
	}
	/**
	 * pullListView的OnRefresh
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			//刷新
			isReLoad = true;
			// Resetting before the request makes the server return the first page again.
			currentPage = 0;
			getProgramPeriodicalList();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//更多
			isReLoad = false;
			// currentPage already names the next page, because each successful load increments it;
			// after two loads this requests pageNumber 2.
			getProgramPeriodicalList();
		}
	};
	/**
	 * Handler used here only to delay the first load.
	 */
	Handler handler = new Handler();

	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// 获取节目期数列表
				if (APIFLAG == ApiFlag.getProgramPeriodicalList) {
					try {
						JSONObject json = new JSONObject(response);
						String dataList = json.getString("dataList");
						List<XJData> list = JSON.parseArray(dataList, XJData.class);
						// 如果刷新，则将数组中所有内容清空，再向里添加。
						if (isReLoad) {
							lvXJDataData.removeAll(lvXJDataData);
							lvXJDataAdapter.list
									.removeAll(lvXJDataAdapter.list);
						}
						// Advances after every parsed response, even an empty page; a parse error
						// skips the increment, so the same page is asked for again.
						currentPage++;
						lvXJDataData.addAll(list);
						lvXJDataAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Hides the spinner after both success and parse failure, but only for this
					// request type.
					refreshView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The list and currentPage stay unchanged, so the next pull retries the same page.
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
				refreshView.onRefreshComplete();
			}
		});
	}
}
