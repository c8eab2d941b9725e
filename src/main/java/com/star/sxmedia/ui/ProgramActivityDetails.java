/*
 * Shows one programme's detail screen with three tabs (details, episode list, comments) and lets
 * the user post a comment and join or leave the programme's group. Each getX method builds a JSON
 * body keyed by the static MainApplication.programId and posts it through sendRequest, whose
 * handler routes the answer by ApiFlag to the matching getXResult method. Each result method
 * caches the raw answer as a string and renders into ll_pro_detail_operate, the single container
 * whose child is swapped between detailView, xjView and comView. When there is no network, the
 * getX methods replay the cached string instead of posting. The shared state is hasNetwork, set by
 * the last load call, plus currentPage and isReLoad for comment paging.
 */
package com.star.sxmedia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ListCommentAdapter;
import com.star.sxmedia.adapter.ListRecommendAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.MarginConfig;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.Log;
import com.star.sxmedia.model.Comment;
import com.star.sxmedia.model.ProgramInfo;
import com.star.sxmedia.model.XJData;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.ImageCycleView;
import com.star.sxmedia.view.IndirectorView;
import com.star.sxmedia.view.SquareGridView;
import com.star.sxmedia.view.SquareListView;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnClickListener lets one switch in onClick handle the tab labels, the send button,
 * the group toggle, the show-more link and the episode "more" link.
 */
public class ProgramActivityDetails extends NormalActivity implements
		View.OnClickListener {
	private EditText et_comments;
	private TextView tv_send_comments;
	private PullToRefreshScrollView scv_pro_detail;
	private ImageView layout_ad;
	private LinearLayout ll_xj;
	private ArrayList<String> picUrls = new ArrayList<String>();
	private ImageLoader lorder = ImageLoader.getInstance();
	private SquareListView lv_comments;
	/**
	 * Holds the index of the last tapped recommendation and is read inside the same click handler.
	 */
	int posotion = 0;
	LayoutInflater inflater = null;
	private DisplayImageOptions options;
	private LinearLayout detailMore;

	/**
	 * Stays null until a details answer has been parsed, so click paths that read it depend on
	 * that load having finished.
	 */
	private ProgramInfo programInfo;
	/**
	 * Set by whichever of getProgramInfo, getProgramPeriodicalList or getCommentList ran last, not
	 * rechecked per click. Result handlers cache answers only when it is true, and the send and
	 * group clicks refuse to act when it is false.
	 */
	private boolean hasNetwork;
	/** This screen's programme; MainApplication.programId is shared with the screens it opens. */
	private int programId = MainApplication.programId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_program_details);
		// Cover images show the same placeholder while loading, for an empty URI and on failure,
		// and are cached on disk only. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_no_banner_sxntv)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pic_no_banner_sxntv)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pic_no_banner_sxntv)
				// 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.delayBeforeLoading(0).cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();

		// Must be set before initView, which inflates the three tab views with it.
		inflater = LayoutInflater.from(context);

		// initView must run first, because an offline cache hit makes getProgramInfo call
		// getProgramInfoResult synchronously, and that method writes into the views initView looks
		// up.
		initView();
		getProgramInfo();

	}

	private LinearLayout ll_add_group;
	private TextView addGroup;
	private ImageView addGroupIcon;

	private TextView tv_xj_more;
	private LinearLayout ll_pro_detail_operate;
	/**
	 * These three tab views are each inflated once. At most one of them is a child of
	 * ll_pro_detail_operate at a time.
	 */
	private View detailView = null;
	private TextView tv_detail_title;
	private TextView tv_detail_details;

	private TextView tv_detail_grade;
	private IndirectorView indirectorView;
	private View xjView = null;
	private ArrayList<XJData> xjList = new ArrayList<XJData>();
	private View comView = null;
	/**
	 * This list is handed to lvCommentAdapter, and a reload clears it together with the adapter's
	 * own list.
	 */
	private List<Comment> lvCommentData = new ArrayList<Comment>();
	private ListCommentAdapter lvCommentAdapter;

	private TextView tv_xq;
	private TextView tv_xj;
	private TextView tv_pl;
	private SquareGridView gv_video;
	private LinearLayout ll_comments;
	private LinearLayout ll_tip;
	private View v_tip;
	/**
	 * The cache keys are a prefix plus programId, with page number and page size appended for the
	 * lists. For example, "comments" + 42 + 0 + 10 gives "comments42010".
	 */
	private String programDetails = "programDetails";
	private String programPeriodicalList = "programPeriodicalList";
	private String comments = "comments";
	/**
	 * When true, the next comment answer replaces the list; when false, it is appended for paging.
	 */
	private boolean isReLoad = true;
	/**
	 * The next comment page to request. It is incremented only after an answer has been parsed.
	 */
	private int currentPage = 0;

	/**
	 * 初始化View
	 */
	private void initView() {
		// 适配
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back
				.getLayoutParams();
		// The back button's left margin comes from MarginConfig so it lines up across screen
		// sizes.
		paramTest.leftMargin = MarginConfig.getMarginLeft(context);
		btn_back.setLayoutParams(paramTest);
		setTitleText("详情");
		setTitleTextColor(getResources().getColor(R.color.white));
		scv_pro_detail = (PullToRefreshScrollView) this
				.findViewById(R.id.scv_pro_detail);
		// Pull-to-refresh stays off on the details and episode tabs. Only the comments tab turns
		// on pull-up.
		scv_pro_detail.setMode(PullToRefreshBase.Mode.DISABLED);
		v_tip = this.findViewById(R.id.v_tip);
		layout_ad = (ImageView) findViewById(R.id.layout_ad);
		layout_ad.setScaleType(ImageView.ScaleType.FIT_XY);
		tv_xq = (TextView) findViewById(R.id.tv_xq);
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		tv_pl = (TextView) findViewById(R.id.tv_pl);
		tv_xq.setOnClickListener(this);
		tv_xj.setOnClickListener(this);
		tv_pl.setOnClickListener(this);
		indirectorView = (IndirectorView) findViewById(R.id.indview);

		ll_pro_detail_operate = (LinearLayout) findViewById(R.id.ll_pro_detail_operate);
		detailView = inflater.inflate(R.layout.view_detail, null);
		tv_detail_title = (TextView) detailView
				.findViewById(R.id.tv_detail_title);
		tv_detail_details = (TextView) detailView
				.findViewById(R.id.tv_detail_details);

		tv_detail_grade = (TextView) detailView
				.findViewById(R.id.tv_detail_grade);
		ll_add_group = (LinearLayout) detailView
				.findViewById(R.id.ll_add_group);
		addGroup = (TextView) detailView.findViewById(R.id.add_roup);
		addGroupIcon = (ImageView) detailView.findViewById(R.id.add_roup_icon);
		detailMore = (LinearLayout) detailView
				.findViewById(R.id.ll_detail_more);
		detailMore.setOnClickListener(this);
		ll_add_group.setOnClickListener(this);
		// The details view is shown first. The other tab views are attached only once their data
		// arrives or when their tab is chosen again.
		ll_pro_detail_operate.removeAllViews();
		ll_pro_detail_operate.addView(detailView);

		// 选集初始化
		xjView = inflater.inflate(R.layout.view_xj, null);
		tv_xj_more = (TextView) xjView.findViewById(R.id.tv_xj_more);
		tv_xj_more.setOnClickListener(this);
		ll_xj = (LinearLayout) xjView.findViewById(R.id.ll_xj);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		//推荐视频
		gv_video =(SquareGridView) findViewById(R.id.gv_video);
		// 评论初始化
		comView = inflater.inflate(R.layout.view_comment, null);
		lvCommentAdapter = new ListCommentAdapter(context, lvCommentData,
				R.layout.item_comments);
		lv_comments = (SquareListView)comView
				.findViewById(R.id.lv_comments);
		lv_comments.setAdapter(lvCommentAdapter);
		// 评论输入
		et_comments = (EditText) findViewById(R.id.et_comments);
		tv_send_comments = (TextView) findViewById(R.id.tv_send_comments);
		tv_send_comments.setOnClickListener(this);
		// The listener fires only in the modes set by setMode, so it acts only on the comments
		// tab.
		scv_pro_detail.setOnRefreshListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_comments:// 发布评论
			// An empty input shows a hint and nothing is sent.
			if (StringUtils.isEmpty(et_comments)) {
				Toast.makeText(context, "随便说点什么在评论吧！", Toast.LENGTH_LONG)
						.show();
			} else {
				// 登录确认
				if (hasNetwork) {

					// A user who is not logged in is sent to the login screen, and the comment is
					// not posted; they must tap send again afterwards.
					if (MainApplication.getU() == null) {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					} else {
						giveProgramComment();
					}
				} else {
					Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.tv_xq:// 详情
			setTab(1);
			setTitleText("详情");
			v_tip.setVisibility(View.VISIBLE);
			ll_tip.setVisibility(View.VISIBLE);
			gv_video.setVisibility(View.VISIBLE);
			ll_comments.setVisibility(View.GONE);
			ll_pro_detail_operate.removeAllViews();
			ll_pro_detail_operate.addView(detailView);
			scv_pro_detail.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case R.id.tv_xj:// 选集
			setTab(2);
			setTitleText("选集");
			ll_tip.setVisibility(View.VISIBLE);
			v_tip.setVisibility(View.VISIBLE);
			gv_video.setVisibility(View.VISIBLE);
			ll_comments.setVisibility(View.GONE);
			// Episodes are requested only while xjList is empty, and then
			// getProgramPeriodicalListResult attaches xjView. Otherwise the cached view is
			// reattached at once.
			if (xjList.size()==0) {// 判断是否有数据
				getProgramPeriodicalList();
			} else {
				
				ll_pro_detail_operate.removeAllViews();
				ll_pro_detail_operate.addView(xjView);
			}
			scv_pro_detail.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case R.id.tv_pl:// 评论
			setTab(3);
			setTitleText("评论");
			v_tip.setVisibility(View.GONE);
			ll_tip.setVisibility(View.GONE);
			gv_video.setVisibility(View.GONE);
			ll_comments.setVisibility(View.VISIBLE);
			// Comments are fetched only while none are held, and getCommentListResult then
			// attaches comView. Pull-up paging is enabled below.
			if (lvCommentData.size() == 0) {// 判断是否有数据
				getCommentList();
			} else {
				ll_pro_detail_operate.removeAllViews();
				ll_pro_detail_operate.addView(comView);
			}
			scv_pro_detail.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			break;

		case R.id.ll_add_group:// 加入组
			// Logged-out users go to login with request code LoginRequest1. onActivityResult only
			// calls super, so no join follows automatically.
			if (MainApplication.getU() == null) {

				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivityForResult(loginIntent, LoginRequest1);
			} else {
				if (hasNetwork) {
					// Whether this joins or leaves is decided inside getRockNumber from the
					// current label text.
					getRockNumber();
				} else {
					Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
				}

			}

			break;
		case R.id.ll_detail_more:
			// This hides the link and replaces the 100-character preview with the full detail
			// text.
			detailMore.setVisibility(View.GONE);
			if (programInfo.getDetail() != null
					&& programInfo.getDetail().length() != 0) {
				tv_detail_details.setText(programInfo.getDetail());
			}
			break;
		case R.id.tv_xj_more:
			// Opens the full episode list with the programme id and cover URL. The URL is null if
			// the details have not loaded yet.
			Intent i = new Intent(context, ProgramPeriodicalListActivity.class);
			i.putExtra("id",MainApplication.programId);
			i.putExtra("id",MainApplication.programId);
			i.putExtra("url", programInfo == null ? null : programInfo.getProgramCover());
			startActivity(i);
			break;
		}
	}

	/**
	 * Request code passed with the login intent from the group click.
	 */
	private final int LoginRequest1 = 1;

	@Override
	protected void onResume() {
		super.onResume();
		// Back from a recommended programme's screen, the shared id is this screen's again.
		MainApplication.programId = programId;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * Type 1 selects details and 2 selects episodes; any other value selects comments. The chosen
	 * label turns red (0xFFFE5151), the other two turn grey (0xFF333333), and the indicator moves
	 * to the same index.
	 */
	private void setTab(int type) {
		if (type == 1) {
			indirectorView.setSelected(1);
			tv_xq.setTextColor(0xFFFE5151);
			tv_xj.setTextColor(0xFF333333);
			tv_pl.setTextColor(0xFF333333);
		} else if (type == 2) {
			indirectorView.setSelected(2);
			tv_xq.setTextColor(0xFF333333);
			tv_xj.setTextColor(0xFFFE5151);
			tv_pl.setTextColor(0xFF333333);
		} else {
			indirectorView.setSelected(3);
			tv_xq.setTextColor(0xFF333333);
			tv_xj.setTextColor(0xFF333333);
			tv_pl.setTextColor(0xFFFE5151);
		}
	}

	@Override
	@Deprecated
	public void reLoad() {
	}

	/**
	 * 请求节目内容单条数据
	 */
	public void getProgramInfo() {
		JSONObject jsonParams = new JSONObject();
		try {
			int id = MainApplication.programId;
			jsonParams.put("progreamId", id);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
		// hasNetWork() is the base-class check; the field records its outcome. Offline, the cached
		// answer is rendered with hasNetwork false, so it is not written back to the cache.
		if (hasNetWork()) {
			hasNetwork = true;
			sendRequest(ApiConfig.URL_GetProgramInfo(), jsonParams.toString(),
					ApiFlag.getProgramInfo);
		} else {
			hasNetwork = false;
			Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			String result = getCacheStr(programDetails
					+ MainApplication.programId);
			if (result != null) {
				getProgramInfoResult(result);
			}
		}
	}

	private void getProgramInfoResult(String response) {
		// 节目内容显示
		Log.d("getProgramInfoResult", "getProgramInfoResult" + response);
		try {
			// 网络缓存
			if (hasNetwork) {
				setCacheStr(programDetails + MainApplication.programId,
						response);
			}

			showContentView();
			programInfo = JSON.parseObject(response, ProgramInfo.class);
			ListRecommendAdapter re=new ListRecommendAdapter(context, programInfo.recommendList, R.layout.item_recommend);
			gv_video.setAdapter(re);
			tv_detail_grade.setText(programInfo.getGrade() + "分");
			// Details longer than 100 characters are cut. For example, 250 characters show the
			// first 100 plus "..." and reveal the more link, which restores the full text.
			if (programInfo.getDetail().length()>100) {
				detailMore.setVisibility(View.VISIBLE);
				tv_detail_details.setText(programInfo.getDetail().substring(0, 100)+"...");
			}else{
				tv_detail_details.setText(programInfo.getDetail());	
			}
			tv_detail_title.setText(programInfo.getTitle());
			// 显示节目封面
			lorder.displayImage(programInfo.getProgramCover(), layout_ad,
					options);
			// Only the joined state changes the label and icon. Otherwise the layout's default
			// label stays, and getRockNumber reads that label.
			if (programInfo.isAddGroup) {
				addGroup.setText("已加入");
				addGroupIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_duihao_sxntv));
			}
			
			//推荐视频列表项监听
			gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					posotion = arg2;
					Intent i = new Intent(context, ProgramActivityDetails.class);
					MainApplication.programId = Integer.parseInt(programInfo.recommendList.get(posotion).recommendProgreamId);
					startActivity(i);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取节目期刊列表
	 */
	public void getProgramPeriodicalList() {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("programId", MainApplication.programId);
			jsonParams.put("pageNumber", 0);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
		if (hasNetWork()) {
			hasNetwork = true;
			sendRequest(ApiConfig.URL_GetProgramPeriodicalList(),
					jsonParams.toString(),
					ApiFlag.getProgramPeriodicalList);

		} else {
			hasNetwork = false;
			Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			String result = getCacheStr(programPeriodicalList
					+ MainApplication.programId + 0 + 10);
			if (result != null) {
				getProgramPeriodicalListResult(result);
			}
		}
	}

	private void getProgramPeriodicalListResult(String response) {
		if (hasNetwork) {
			setCacheStr(programPeriodicalList + MainApplication.programId + 0
					+ 10, response);
		}
		try {
			JSONObject obj = new JSONObject(response);
			// A missing "dataList" throws JSONException, which is caught below and leaves the
			// previous rows in place.
			String dataList = obj.getString("dataList");
			List<XJData> list = JSON.parseArray(dataList, XJData.class);
			// The answer replaces xjList and its rows, so a second answer to the same first-page
			// request does not add them again.
			xjList.clear();
			ll_xj.removeAllViews();
			xjList.addAll(list);
			for (int i = 0; i < xjList.size(); i++) {
				XJData xj = xjList.get(i);
				// Each episode becomes one row reading "periods:title".
				View itemView = getLayoutInflater().inflate(R.layout.item_xj, null);
				TextView tv_item_xj = (TextView) itemView.findViewById(R.id.tv_item_xj);
				tv_item_xj.setText(xj.getProgramPeriods() + ":"
						+ xj.getProgramPeriodsTitle());
				ll_xj.addView(itemView);
			}
			
			ll_pro_detail_operate.removeAllViews();
			ll_pro_detail_operate.addView(xjView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取评论列表
	 */
	public void getCommentList() {
		JSONObject jsonParams = new JSONObject();
		try {
			int id = MainApplication.programId;
			jsonParams.put("programId", id);
			jsonParams.put("pageNumber", currentPage);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
		if (hasNetWork()) {
			hasNetwork = true;
			sendRequest(ApiConfig.URL_GetCommentList(), jsonParams.toString(),
					ApiFlag.getCommentList);

		} else {
			hasNetwork = false;
			Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			// Offline, the cached copy of the page currentPage asks for is read.
			String result = getCacheStr(comments + MainApplication.programId
					+ currentPage + 10);
			if (result != null) {
				getCommentListResult(result);
			} else {
				// With no cached page, the pull-up indicator is stopped here, because no result
				// handler will run.
				scv_pro_detail.onRefreshComplete();
			}
		}
	}

	/**
	 * 获取评论列表结果处理
	 * 
	 * @param response
	 */
	private void getCommentListResult(String response) {
		// The key uses currentPage before its increment below, matching the key getCommentList
		// read for the same page.
		if (hasNetwork) {
			setCacheStr(comments + MainApplication.programId + currentPage + 10,
					response);
		}
		try {
			ll_pro_detail_operate.removeAllViews();
			JSONObject obj = new JSONObject(response);
			String dataList = obj.getString("dataList");
			List<Comment> list = JSON.parseArray(dataList, Comment.class);
			// A reload clears both the activity's list and the adapter's list before the new page
			// is added.
			if (isReLoad) {
				lvCommentData.removeAll(lvCommentData);
				lvCommentAdapter.list.removeAll(lvCommentAdapter.list);
			}
			// For example, after page 0 arrives currentPage becomes 1, so the next pull-up asks
			// for page 1.
			currentPage++;
			lvCommentData.addAll(list);
			lvCommentAdapter.notifyDataSetChanged();
			ll_pro_detail_operate.removeAllViews();
			ll_pro_detail_operate.addView(comView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This stops the pull-up indicator, whether or not the answer parsed.
		scv_pro_detail.onRefreshComplete();
	}

	/**
	 * 加入组 或取消加入组
	 */
	public void getRockNumber() {
		// 加入组操作
		if ("加入组".equals(addGroup.getText().toString().trim())) {
			JSONObject jsonParams = new JSONObject();
			try {
				int id = MainApplication.programId;
				jsonParams.put("programID", id);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
				}
			}
			sendRequest(ApiConfig.URL_GetRockNumber(), jsonParams.toString(),
					ApiFlag.getRockNumber);
		}else{// 取消加入组操作
			JSONObject jsonParams = new JSONObject();
			try {
				int id = MainApplication.programId;
				jsonParams.put("programId", id);
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e2) {
				}
			}
			sendRequest(ApiConfig.URL_OutRockNumber(), jsonParams.toString(),
					ApiFlag.outRockNumber);
		}
	}

	/**
	 * 发布评论接口
	 */
	public void giveProgramComment() {
		JSONObject jsonParams = new JSONObject();
		try {
			int id = MainApplication.programId;
			jsonParams.put("programID", id);
			jsonParams.put("commentContent", et_comments.getText().toString());
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
		sendRequest(ApiConfig.URL_GiveProgramComment(), jsonParams.toString(),
				ApiFlag.giveProgramComment);
	}

	/**
	 * 统一网络请求
	 * 
	 * @param url
	 * @param json
	 * @param APIFLAG
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json,
				new StarResponseHandler() {

					// 请求成功调用
					@Override
					public void onSuccess(String response) {
						// 请求节目详情
						if (APIFLAG == ApiFlag.getProgramInfo) {
							getProgramInfoResult(response);
						}
						// 请求节目期刊
						if (APIFLAG == ApiFlag.getProgramPeriodicalList) {
							getProgramPeriodicalListResult(response);
						}
						// 请求评论列表
						if (APIFLAG == ApiFlag.getCommentList) {
							getCommentListResult(response);
						}
						// 加入组请求处理
						if (APIFLAG == ApiFlag.getRockNumber) {
							try {
								JSONObject obj = new JSONObject(response);
								int errorCode = obj.getInt("errorCode");
								// For joining, errorCode 0 means failure and 1 means success. Any
								// other code changes nothing and shows nothing.
								if (errorCode == 0) {
									Toast.makeText(context, "数据出错！",
											Toast.LENGTH_LONG).show();
								} else if (errorCode == 1) {// 成功
									// 只要是成功就进行图标和文字显示的改变
									addGroup.setText("已加入");
									addGroupIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_duihao_sxntv));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 取消加入组操作
						if (APIFLAG == ApiFlag.outRockNumber) {
							try {
								JSONObject obj = new JSONObject(response);
								int errorCode = obj.getInt("errorCode");
								// For leaving, any errorCode other than 1 is treated as failure.
								if (errorCode==1) {//成功返回
									addGroup.setText("加入组");
									addGroupIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_sxntv));
								}else{
									Toast.makeText(context, "取消加入组未成功",
											Toast.LENGTH_SHORT).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

						// 发布评论处理结果
						if (APIFLAG == ApiFlag.giveProgramComment) {
							try {
								JSONObject obj = new JSONObject(response);
								int errorCode = obj.getInt("errorCode");
								if (errorCode == 0) {
									Toast.makeText(context, "发布评论失败！",
											Toast.LENGTH_LONG).show();
								} else if (errorCode == 1) {
									Toast.makeText(context, "发布评论成功！",
											Toast.LENGTH_LONG).show();
									// After a post, paging resets to page 0 with replace on, so
									// the reload shows the new comment in the refreshed list.
									isReLoad = true;
									currentPage = 0;
									getCommentList();
									et_comments.setText("");
									// 输入法收缩
									InputMethodManager imm = (InputMethodManager) getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											et_comments.getWindowToken(), 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The raw response text is also shown in a short toast after the
							// outcome toast, whatever the errorCode.
							Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
						}
						Log.d("success", "success" + response);
					}

					// 请求失败调用
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The error toast is skipped when offline, since the load call already
						// showed one. The refresh indicator is always stopped so a failed page
						// request does not leave it spinning.
						if (hasNetwork) {
							Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT)
									.show();
						}
						scv_pro_detail.onRefreshComplete();
					}
				});

	}

	// 评论列表的下拉/上拉刷新监听
	PullToRefreshBase.OnRefreshListener2<ScrollView> listener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			isReLoad = true;
			currentPage = 0;
			getCommentList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			isReLoad = false;
			getCommentList();
		}
	};

	/**
	 * Loads each URL with the same display options as the cover. Image clicks do nothing.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			lorder.displayImage(imageURL, imageView, options);
		}

	};
}
