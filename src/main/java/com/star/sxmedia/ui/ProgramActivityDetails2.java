/*
 * Shows one program's details, keyed by the integer "id" intent extra, with three tabs that swap a
 * detail panel, an episode list and a comment list into one container. onCreate builds the views
 * and at once requests the program info; the episode and comment lists are fetched the first time
 * their tab is opened and reused after that. Every request goes through sendRequest, whose success
 * callback routes the response body by an ApiFlag value to the matching handler. Each of the three
 * fetches records in hasNetwork whether the network was up; online responses are cached per id,
 * and when offline the cached string is replayed through the same handler.
 */
package com.star.sxmedia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.adapter.ListRecommendAdapter;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.base.NormalActivity;
import com.star.sxmedia.common.Log;
import com.star.sxmedia.model.Comment;
import com.star.sxmedia.model.ProgramInfo;
import com.star.sxmedia.model.XJData;
import com.star.sxmedia.utils.Constant;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.ImageCycleView;
import com.star.sxmedia.view.IndirectorView;
import com.star.sxmedia.view.SquareGridView;
import com.star.sxmedia.view.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so onClick dispatches on the clicked view id for the tabs, the
 * send button, the group button and the more-episodes link.
 */
public class ProgramActivityDetails2 extends NormalActivity implements View.OnClickListener {
	private SquareGridView gv_video;
	private LinearLayout ll_tip;
	private LinearLayout ll_comments;
	/**
	 * Set by each fetch method from hasNetWork() at request time, then read by onClick, the result
	 * handlers and onFailure, so it holds the last check rather than live connectivity.
	 */
	private boolean hasNetwork;
	private IndirectorView indirectorView;
	View layout_ad;
	private LinearLayout ll_pro_detail_operate;
	private TextView tv_xq;
	private TextView tv_xj;
	private TextView tv_pl;
	/**
	 * Built in onCreate and passed by the carousel listener to each displayImage call.
	 */
	private DisplayImageOptions options;
	private ArrayList<String> picUrls = new ArrayList<String>();
	private ImageLoader lorder = ImageLoader.getInstance();
	/**
	 * Carousel callbacks: clicks do nothing, and each image URL is loaded through the shared
	 * ImageLoader with the options above.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		@Override
		public void onImageClick(int position, View imageView) {

		}

		// 轮播图
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			lorder.displayImage(imageURL, imageView, options);
		}
	};
	LayoutInflater inflater = null;
	private TextView tv_detail_title;
	private TextView tv_detail_details;
	private TextView tv_detail_grade;
	private LinearLayout ll_add_group;
	private View detailView = null;
	/**
	 * Parsed from the program-info response; its recommendList feeds the grid adapter.
	 */
	private ProgramInfo programInfo;
	/**
	 * An empty list is what makes the episode tab fetch; once it is filled, tab clicks only
	 * re-attach xjView.
	 */
	private ArrayList<XJData> xjList = new ArrayList<XJData>();
	private View xjView = null;
	private TextView tv_xj_more;
	private LinearLayout ll_xj;
	/**
	 * Same role as xjList for the comment tab: empty means fetch, non-empty means re-attach
	 * comView.
	 */
	private ArrayList<Comment> comList = new ArrayList<Comment>();
	private LinearLayout ll_comment;
	private LinearLayout ll_more_comments;
	private View comView = null;
	/**
	 * Cache key prefixes; the id, and for the lists also page 0 and size 10, are appended by
	 * string concatenation, so program 42 gives programDetails42 and programPeriodicalList42010.
	 */
	private String programDetails = "programDetails";
	private String programPeriodicalList = "programPeriodicalList";
	private String comments = "comments";
	private EditText et_comments;
	private TextView tv_send_comments;
	/**
	 * Request code for the login screen opened from the group button; onActivityResult only
	 * forwards to super.
	 */
	private final int LoginRequest1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetBaseContentView(R.layout.activity_program_details);

		// Loading, empty-URI and failure placeholders all use the launcher icon; images are cached
		// on disk but not in memory and decoded as RGB_565 with in-sample scaling.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.resetViewBeforeLoading(true).delayBeforeLoading(0).cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
		// The inflater must exist before initView, which inflates the three tab panels with it.
		inflater = LayoutInflater.from(context);
		initView();
		getProgramInfo();
	}

	private void initView() {
		// btn_back comes from the base class, and its parent must be a RelativeLayout for this
		// cast to hold.
		RelativeLayout.LayoutParams paramTest = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
		paramTest.leftMargin = 10;
		btn_back.setLayoutParams(paramTest);
		setTitleText("详情");
		setTitleTextColor(getResources().getColor(R.color.white));
		gv_video = (SquareGridView) findViewById(R.id.gv_video);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		indirectorView = (IndirectorView) findViewById(R.id.indview);
		ll_pro_detail_operate = (LinearLayout) findViewById(R.id.ll_pro_detail_operate);
		tv_xq = (TextView) findViewById(R.id.tv_xq);
		tv_xj = (TextView) findViewById(R.id.tv_xj);
		tv_pl = (TextView) findViewById(R.id.tv_pl);
		tv_xq.setOnClickListener(this);
		tv_xj.setOnClickListener(this);
		tv_pl.setOnClickListener(this);
		layout_ad = findViewById(R.id.layout_ad);
		// The banner spans the screen width with a height of width/15*8; a width of 1080 gives 72
		// times 8, which is 576.
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout_ad.getLayoutParams();
		param.width = MainApplication.SCREEN_WIDTH;
		float h = MainApplication.SCREEN_WIDTH / 15 * 8;
		param.height = (int) h;
		layout_ad.setLayoutParams(param);
		// The three panels are inflated once without a parent and kept in fields; the tabs swap
		// them in and out of ll_pro_detail_operate instead of inflating them again.
		detailView = inflater.inflate(R.layout.view_detail, null);
		tv_detail_title = (TextView) detailView.findViewById(R.id.tv_detail_title);
		tv_detail_details = (TextView) detailView.findViewById(R.id.tv_detail_details);
		tv_detail_grade = (TextView) detailView.findViewById(R.id.tv_detail_grade);
		ll_add_group = (LinearLayout) detailView.findViewById(R.id.ll_add_group);
		ll_add_group.setOnClickListener(this);
		// Attaching the detail panel here makes the first tab the one shown before any click.
		ll_pro_detail_operate.removeAllViews();
		ll_pro_detail_operate.addView(detailView);
		xjView = inflater.inflate(R.layout.view_xj, null);
		tv_xj_more = (TextView) xjView.findViewById(R.id.tv_xj_more);
		tv_xj_more.setOnClickListener(this);
		ll_xj = (LinearLayout) xjView.findViewById(R.id.ll_xj);
		comView = inflater.inflate(R.layout.view_comment, null);
		ll_comment = (LinearLayout) comView.findViewById(R.id.ll_comment);
		ll_more_comments = (LinearLayout) comView.findViewById(R.id.ll_more_comments);
		ll_more_comments.setOnClickListener(this);
		et_comments = (EditText) findViewById(R.id.et_comments);
		tv_send_comments = (TextView) findViewById(R.id.tv_send_comments);
		tv_send_comments.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab branch calls setTab to recolor the labels, toggles the tip, grid and comment
		// bar, then swaps the panel.
		switch (v.getId()) {
		case R.id.tv_send_comments:
			// An empty input shows a hint and stops before any request; the network flag used next
			// is the one left by the last fetch.
			if (StringUtils.isEmpty(et_comments)) {
				Toast.makeText(context, "随便说点什么在评论吧！", Toast.LENGTH_LONG).show();
				return;
			}
			if (hasNetwork)
				giveProgramComment();
			else
				Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_xq:
			setTab(1);
			ll_tip.setVisibility(View.VISIBLE);
			gv_video.setVisibility(View.VISIBLE);
			ll_comments.setVisibility(View.GONE);
			ll_pro_detail_operate.removeAllViews();
			ll_pro_detail_operate.addView(detailView);
			break;
		case R.id.tv_xj:
			setTab(2);
			ll_tip.setVisibility(View.VISIBLE);
			gv_video.setVisibility(View.VISIBLE);
			ll_comments.setVisibility(View.GONE);
			// On the first visit the fetch runs and its handler attaches xjView, so the else
			// branch only handles later visits.
			if (xjList.size() == 0) {
				getProgramPeriodicalList();
			} else {
				ll_pro_detail_operate.removeAllViews();
				ll_pro_detail_operate.addView(xjView);
			}
			break;
		case R.id.tv_pl:
			setTab(3);
			ll_tip.setVisibility(View.GONE);
			gv_video.setVisibility(View.GONE);
			ll_comments.setVisibility(View.VISIBLE);
			// The comment tab hides the tip and grid and shows the comment input bar instead.
			if (comList.size() == 0) {
				getCommentList();
			} else {
				ll_pro_detail_operate.removeAllViews();
				ll_pro_detail_operate.addView(comView);
			}
			break;
		case R.id.ll_add_group:
			// With no logged-in user the login screen opens instead of a request; with a user and
			// the last fetch online, getRockNumber runs.
			if (MainApplication.getU() == null) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivityForResult(loginIntent, LoginRequest1);
			} else if (hasNetwork) {
				getRockNumber();
			} else
				Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_xj_more:
			Intent intent = new Intent(context, ProgramPeriodicalListActivity.class);
			// Passes the same id extra on, defaulting to 0 here too.
			intent.putExtra("id", getIntent().getIntExtra("id", 0));
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 1 selects the detail tab, 2 the episode tab and any other value the comment tab; the
	 * selected label gets 0xfffe5151 and the other two opaque black.
	 */
	private void setTab(int type) {
		if (type == 1) {
			indirectorView.setSelected(1);
			tv_xq.setTextColor(0xfffe5151);
			tv_xj.setTextColor(0xff000000);
			tv_pl.setTextColor(0xff000000);
		} else if (type == 2) {
			indirectorView.setSelected(2);
			tv_xq.setTextColor(0xff000000);
			tv_xj.setTextColor(0xfffe5151);
			tv_pl.setTextColor(0xff000000);
		} else {
			indirectorView.setSelected(3);
			tv_xq.setTextColor(0xff000000);
			tv_xj.setTextColor(0xff000000);
			tv_pl.setTextColor(0xfffe5151);
		}
	}

	@Override
	@Deprecated
	public void reLoad() {

	}

	// 获取节目详情
	public void getProgramInfo() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		try {
			int id = getIntent().getIntExtra("id", 0);
			// The id goes under the key progreamId here; the list requests use programId and the
			// comment post uses programID.
			jsonParams.put("progreamId", id);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		// Online: set the flag and post. Offline: toast, then replay the cached body for this id
		// through the same handler, doing nothing if nothing was cached.
		if (hasNetWork()) {
			hasNetwork = true;
			sendRequest(ApiConfig.URL_GetProgramInfo(), jsonParams.toString(), ApiFlag.getProgramInfo);
		} else {
			hasNetwork = false;
			Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			String result = getCacheStr(programDetails + getIntent().getIntExtra("id", 0));
			if (null != result)
				getProgramInfoResult(result);
		}

	}

	// 根据ID获取节目详情返回结果
	private void getProgramInfoResult(String response) {
		Log.d("getProgramInfoResult", "getProgramInfoResult" + response);
		try {
			// Only bodies that arrived while online are cached, so replaying a cached body does
			// not write it again.
			if (hasNetwork)
				setCacheStr(programDetails + getIntent().getIntExtra("id", 0), response);
			this.showContentView();
			// A parse failure is printed by the catch below and leaves the text views unfilled,
			// though the content view is already shown.
			programInfo = JSON.parseObject(response, ProgramInfo.class);
			ListRecommendAdapter adapter = new ListRecommendAdapter(context, programInfo.recommendList,
					R.layout.item_recommend);
			gv_video.setAdapter(adapter);
			tv_detail_grade.setText(programInfo.getGrade() + "分");
			tv_detail_details.setText(programInfo.getDetail());
			tv_detail_title.setText(programInfo.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取节目期数
	public void getProgramPeriodicalList() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		try {
			jsonParams.put("programId", getIntent().getIntExtra("id", 0));
			// Only the first page of 10 items is requested; the same 0 and 10 appear in the cache
			// key.
			jsonParams.put("pageNumber", 0);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		if (hasNetWork()) {
			hasNetwork = true;
			sendRequest(ApiConfig.URL_GetProgramPeriodicalList(), jsonParams.toString(), ApiFlag.getProgramPeriodicalList);
		} else {
			hasNetwork = false;
			Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			// This key must match the one written in getProgramPeriodicalListResult, or the
			// offline replay finds nothing.
			String result = getCacheStr(programPeriodicalList + getIntent().getIntExtra("id", 0) + 0 + 10);
			if (null != result)
				getProgramPeriodicalListResult(result);
		}
	}

	// 获取节目期数返回结果
	private void getProgramPeriodicalListResult(String response) {
		if (hasNetwork)
			setCacheStr(programPeriodicalList + getIntent().getIntExtra("id", 0) + 0 + 10, response);
		try {
			JSONObject json = new JSONObject(response);
			String dataList = json.getString("dataList");
			List<XJData> list = JSON.parseArray(dataList, XJData.class);
			// New items are appended and every item in xjList then gets a row; onClick calls this
			// only while xjList is empty, so each row is added once, and an empty dataList leaves
			// the list empty so the next tab click fetches again.
			xjList.addAll(list);
			for (int i = 0; i < xjList.size(); i++) {
				XJData xj = xjList.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.item_xj, null);
				TextView tv_item_xj = (TextView) itemView.findViewById(R.id.tv_item_xj);
				tv_item_xj.setText(xj.getProgramPeriods() + ":" + xj.getProgramPeriodsTitle());
				ll_xj.addView(itemView);
			}
			// Attaching here is what shows the panel on the first visit.
			ll_pro_detail_operate.removeAllViews();
			ll_pro_detail_operate.addView(xjView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 获取评论列表
	public void getCommentList() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		try {
			int id = getIntent().getIntExtra("id", 0);
			jsonParams.put("programId", id);
			jsonParams.put("pageNumber", 0);
			jsonParams.put("pageCount", 10);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		if (hasNetWork()) {
			hasNetwork = true;
			sendRequest(ApiConfig.URL_GetCommentList(), jsonParams.toString(), ApiFlag.getCommentList);
		} else {
			hasNetwork = false;
			Toast.makeText(context, "暂无网络", Toast.LENGTH_LONG).show();
			String result = getCacheStr(comments + getIntent().getIntExtra("id", 0) + 0 + 10);
			if (null != result)
				getCommentListResult(result);
		}

	}

	// 获取评论列表返回结果
	private void getCommentListResult(String response) {
		if (hasNetwork)
			setCacheStr(comments + getIntent().getIntExtra("id", 0) + 0 + 10, response);
		try {
			JSONObject json = new JSONObject(response);
			String dataList = json.getString("dataList");
			List<Comment> list = JSON.parseArray(dataList, Comment.class);
			// As with episodes, this runs only while comList is empty; each comment becomes a row
			// with nickname, time and content inside comView's ll_comment.
			comList.addAll(list);
			ll_pro_detail_operate.removeAllViews();
			for (int i = 0; i < comList.size(); i++) {
				Comment c = comList.get(i);
				View itemView = getLayoutInflater().inflate(R.layout.item_comments, null);
				TextView tv_item_comment_title = (TextView) itemView.findViewById(R.id.tv_item_comment_title);
				TextView tv_item_comment_time = (TextView) itemView.findViewById(R.id.tv_item_comment_time);
				TextView tv_item_comment_content = (TextView) itemView.findViewById(R.id.tv_item_comment_content);
				ImageView avatarView = (ImageView) itemView.findViewById(R.id.iv_item_comment_tx);
				tv_item_comment_title.setText(c.getNickName());
				tv_item_comment_time.setText(c.getCommentTime());
				tv_item_comment_content.setText(c.getCommentContent());
				ll_comment.addView(itemView);
			}
			ll_pro_detail_operate.removeAllViews();
			ll_pro_detail_operate.addView(comView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike the three fetches, this posts without a connectivity check of its own; onClick checks
	 * login and the flag first, and sendRequest reads the reply's errorCode.
	 */
	public void getRockNumber() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		try {
			int id = getIntent().getIntExtra("id", 0);
			jsonParams.put("programId", id);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		sendRequest(ApiConfig.URL_GetRockNumber(), jsonParams.toString(), ApiFlag.getRockNumber);
	}

	// 发表节目评论
	public void giveProgramComment() {
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {

			}
		}
		try {
			int id = getIntent().getIntExtra("id", 0);
			// The comment text is read from the input at send time.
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

	/**
	 * APIFLAG selects the handler in the success callback through separate if checks; a flag that
	 * matches none is only logged.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.getProgramInfo) {
					getProgramInfoResult(response);
				}
				if (APIFLAG == ApiFlag.getProgramPeriodicalList) {
					getProgramPeriodicalListResult(response);
				}
				if (APIFLAG == ApiFlag.getCommentList) {
					getCommentListResult(response);
				}
				if (APIFLAG == ApiFlag.getRockNumber) {
					try {
						JSONObject json = new JSONObject(response);
						// Each known errorCode constant maps to one toast; a code matching none
						// shows nothing, and a body without errorCode throws into the catch.
						if (json.getInt("errorCode") == Constant.WIN_LUCK_PRIZE_CODE_FLAG_ERROR_DATA) {
							Toast.makeText(context, "数据出错！", Toast.LENGTH_LONG).show();
						} else if (json.getInt("errorCode") == Constant.WIN_LUCK_PRIZE_CODE_FLAG_PROGRAM_NOT_BEGIN) {
							Toast.makeText(context, "节目未开始！", Toast.LENGTH_LONG).show();
						} else if (json.getInt("errorCode") == Constant.WIN_LUCK_PRIZE_CODE_FLAG_SHAKE_TIMES_FULL) {
							Toast.makeText(context, "次数已满！", Toast.LENGTH_LONG).show();
						} else if (json.getInt("errorCode") == Constant.WIN_LUCK_PRIZE_CODE_FLAG_OK) {
							Toast.makeText(context, "数据可用！", Toast.LENGTH_LONG).show();
						} else if (json.getInt("errorCode") == Constant.WIN_LUCK_PRIZE_CODE_FLAG_NOT_LOGIN) {
							Toast.makeText(context, "用户未登录！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (APIFLAG == ApiFlag.giveProgramComment) {
					try {
						JSONObject json = new JSONObject(response);
						// errorCode 0 shows the failure toast and 1 the success toast; in every
						// case the raw response body is then also toasted.
						if (json.getInt("errorCode") == 0) {
							Toast.makeText(context, "发布评论失败！", Toast.LENGTH_LONG).show();
						} else if (json.getInt("errorCode") == 1) {
							Toast.makeText(context, "发布评论成功！", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
				}
				Log.d("success", "success" + response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Errors are toasted only if the last check saw a network.
				if (hasNetwork)
					Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

}
