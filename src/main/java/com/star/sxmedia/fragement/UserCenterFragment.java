/*
 * Shows the user's profile header (nickname, constellation, city, info text, gender icon, avatar
 * and cover image) and routes taps to the editing, news, group and settings screens. The layout is
 * inflated once in onCreate and returned by onCreateView, which binds views and listeners through
 * initView, so the views exist before lazyLoad or onActivityResult write to them. lazyLoad fills
 * the header from the object returned by MainApplication.getU(), and edits that come back through
 * onActivityResult are written both to the views and to that same object. Avatar and cover changes
 * instead trigger a server refresh through sendRequest, whose success callback stores and shows
 * the new images.
 */
package com.star.sxmedia.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.star.sxmedia.R;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.api.ApiFlag;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.api.StarResponseHandler;
import com.star.sxmedia.base.LazyFragment;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.model.RefreshUser;
import com.star.sxmedia.ui.AddGroupsActivity;
import com.star.sxmedia.ui.EditUserActivity;
import com.star.sxmedia.ui.PersonNewsActivity;
import com.star.sxmedia.ui.SettingActivity;
import com.star.sxmedia.ui.UpdateCoverOrAvtarActivity;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.Toast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends LazyFragment implements View.OnClickListener, View.OnTouchListener {
	private LinearLayout ll_user_back;
	private FrameLayout fl_user_back;
	private ImageView iv_user_back;
	private TextView tv_user_center_nickname;
	private TextView tv_user_center_cons;
	private TextView tv_user_center_city;
	private TextView tv_user_center_info;
	private ImageView iv_user_center_sex;
	private LinearLayout ll_user_news;
	private LinearLayout ll_user_add_group;
	private LinearLayout ll_settings;
	/**
	 * Set in onCreate from the hosting activity; the inflater passed to onCreateView is never
	 * used.
	 */
	LayoutInflater inflater = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	private int bg = R.drawable.pic_big_bg_sxntv;
	private int iconUser = R.drawable.icon_black_center_sxntv;

	private ImageView userImg;
	private Context context;
	private View contentView;
	/**
	 * Request codes passed to startActivityForResult in onClick; onActivityResult uses them to
	 * tell a profile edit (7) from an avatar or cover change (8).
	 */
	private final int editRequest = 7;
	private final int editImgInfo = 8;


	private int man = R.drawable.icon_man_sxntv;
	private int women = R.drawable.icon_lady_sxntv;
	private String manUrl = "drawable://" + man;
	private String womenUrl = "drawable://" + women;

	/**
	 * Starts at 3, which matches neither branch in lazyLoad or onActivityResult, so no gender icon
	 * is loaded until a 0 or 1 arrives.
	 */
	private int gender = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = ImageLoader.getInstance();
		// Cover options: the large background drawable stands in while loading, for an empty URI
		// and on failure; images are cached in memory only, scaled to the target size, and decoded
		// as RGB_565, which has no alpha and uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_big_bg_sxntv) // resource or drawable
		.showImageForEmptyUri(R.drawable.pic_big_bg_sxntv) // resource or drawable
		.showImageOnFail(R.drawable.pic_big_bg_sxntv) // resource or drawable
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(0).cacheInMemory(true)
		.cacheOnDisc(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler())
		.build();

		// Avatar options: same caching and decoding as the cover options, but with the no-avatar
		// drawable as placeholder and a RoundedBitmapDisplayer that rounds the corners with radius
		// 180.
		options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_no_touxiang) // resource or drawable
		.showImageForEmptyUri(R.drawable.icon_no_touxiang) // resource or drawable
		.showImageOnFail(R.drawable.icon_no_touxiang) // resource or drawable
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(0).cacheInMemory(true)
		.cacheOnDisc(false)
		.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(180))
				.handler(new Handler())
				.build();
		context = getActivity();
		inflater = LayoutInflater.from(context);
		// Inflated once with no parent, so every onCreateView call returns this same view instance
		// and no container layout params are applied at inflation.
		contentView = inflater.inflate(R.layout.fragment_user_center, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Binding must happen here, before lazyLoad or onActivityResult, because both write to
		// these views.
		initView();
		return contentView;
	}

	private void initView() {
		ll_user_back = (LinearLayout) contentView.findViewById(R.id.ll_user_back);
		fl_user_back = (FrameLayout) contentView.findViewById(R.id.fl_user_back);
		iv_user_back = (ImageView) contentView.findViewById(R.id.iv_user_back);

		tv_user_center_nickname = (TextView) contentView.findViewById(R.id.tv_user_center_nickname);
		tv_user_center_cons = (TextView) contentView.findViewById(R.id.tv_user_center_cons);
		tv_user_center_city = (TextView) contentView.findViewById(R.id.tv_user_center_city);
		tv_user_center_info = (TextView) contentView.findViewById(R.id.tv_user_center_info);
		iv_user_center_sex = (ImageView) contentView.findViewById(R.id.iv_user_center_sex);

		ll_user_news = (LinearLayout) contentView.findViewById(R.id.ll_user_news);
		ll_user_add_group = (LinearLayout) contentView.findViewById(R.id.ll_user_add_group);
		ll_settings = (LinearLayout) contentView.findViewById(R.id.ll_settings);

		ll_user_news.setOnClickListener(this);
		ll_user_add_group.setOnClickListener(this);
		ll_settings.setOnClickListener(this);

		contentView.findViewById(R.id.ll_edit_user).setOnClickListener(this);

		// 用户头像
		userImg = (ImageView) contentView.findViewById(R.id.user_img);
		userImg.setOnClickListener(this);
		userImg.setOnTouchListener(this);

		ll_user_back.setOnClickListener(this);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed, so the avatar still goes on to deliver the
		// tap to onClick.
		return false;
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused and each case only sets the target class and extras. The avatar and
		// the background layout open the same screen, told apart by imgtype 0 or 1; those two and
		// ll_edit_user expect a result, while news, groups and settings are plain starts.
		Intent i = new Intent();
		switch (v.getId()) {

		case R.id.user_img:
			i.setClass(getActivity(), UpdateCoverOrAvtarActivity.class);
			i.putExtra("imgtype", 0);
			startActivityForResult(i, editImgInfo);
			break;
		case R.id.ll_user_back:
			i.setClass(getActivity(), UpdateCoverOrAvtarActivity.class);
			i.putExtra("imgtype", 1);
			startActivityForResult(i, editImgInfo);
			break;
		case R.id.ll_edit_user:
			i.setClass(getActivity(), EditUserActivity.class);
			startActivityForResult(i, editRequest);
			break;
		case R.id.ll_user_news:
			i.setClass(getActivity(), PersonNewsActivity.class);
			startActivity(i);
			break;

		case R.id.ll_user_add_group:
			i.setClass(getActivity(), AddGroupsActivity.class);
			startActivity(i);
			break;
		case R.id.ll_settings:
			i.setClass(getActivity(), SettingActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing "gender" extra gives 3, which keeps the current icon.
		if (requestCode == editRequest && resultCode == EditUserActivity.editResponseFlag) {
			// Any value, including one other than 0 or 1, is written through setGender, even when
			// no icon change follows.
			gender = data.getIntExtra("gender", 3);
			MainApplication.getU().setGender(gender);

			if (gender == 1) {
				imageLoader.displayImage(manUrl, iv_user_center_sex, options);
			} else
				if (gender == 0) {
					imageLoader.displayImage(womenUrl, iv_user_center_sex, options);
				}

			// Each text field is applied only when its extra is non-empty, so an empty or absent
			// extra leaves the old value both on screen and in the shared user object.
			if (!StringUtils.isEmpty(data.getStringExtra("name"))) {
				tv_user_center_nickname.setText(data.getStringExtra("name"));
				MainApplication.getU().setNickName(data.getStringExtra("name"));
			}
			if (!StringUtils.isEmpty(data.getStringExtra("cons"))) {
				tv_user_center_cons.setText(data.getStringExtra("cons"));
				MainApplication.getU().setUserConstellation(data.getStringExtra("cons"));
			}
			if (!StringUtils.isEmpty(data.getStringExtra("city"))) {
				tv_user_center_city.setText(data.getStringExtra("city"));
				MainApplication.getU().setLocationCity(data.getStringExtra("city"));
			}
			if (!StringUtils.isEmpty(data.getStringExtra("info"))) {
				tv_user_center_info.setText(data.getStringExtra("info"));
				MainApplication.getU().setUserInfoDetail(data.getStringExtra("info"));
			}
		}
		if (requestCode == editImgInfo && resultCode == UpdateCoverOrAvtarActivity.editImgFlag) {
			// The result Intent is not read here; the new avatar and cover URLs are fetched from
			// the server instead.
			refreshUser();
		}
	}

	private void refreshUser() {
		// The request body is an empty JSON object, "{}"; the flag is what routes the response
		// inside sendRequest.
		JSONObject jsonParams = new JSONObject();
		sendRequest(ApiConfig.URL_RefreshUser(), jsonParams.toString(), ApiFlag.refreshUser);
	}

	/**
	 * Posts json to url and handles the reply by APIFLAG: only ApiFlag.refreshUser has a success
	 * branch, so a success for any other flag is ignored, while any failure shows a short
	 * network-error toast.
	 */
	public void sendRequest(String url, String json, final int APIFLAG) {
		AsyncHttpClientUtil.post(context, url, json, new StarResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (APIFLAG == ApiFlag.refreshUser) {
					String avatar;
					String cover;
					try {
						// The response must contain a "maps" field; getString returns it as text
						// and fastjson maps that onto RefreshUser. A missing "maps" throws
						// JSONException, which is only logged, leaving the stored and displayed
						// images unchanged.
						String maps = new JSONObject(response).getString("maps");
						RefreshUser r = JSON.parseObject(maps, RefreshUser.class);
						avatar = r.getAvatar();
						cover = r.getCover();
						// Stored before display so later lazyLoad calls show the refreshed images
						// too.
						MainApplication.getU().setAvatar(avatar);
						MainApplication.getU().setCover(cover);
						imageLoader.displayImage(avatar, userImg, options2);
						imageLoader.displayImage(cover, iv_user_back, options);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(context, "网络连接异常！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void lazyLoad() {

		// Does nothing when MainApplication.getU() returns null, leaving the layout's default
		// texts and images.
		if (MainApplication.getU() != null) {
			tv_user_center_nickname.setText(MainApplication.getU().getNickName());
			tv_user_center_cons.setText(MainApplication.getU().getUserConstellation());
			tv_user_center_city.setText(MainApplication.getU().getLocationCity());
			tv_user_center_info.setText(MainApplication.getU().getUserInfoDetail());
			// Mirrors the shared value; as in onActivityResult, only 1 and 0 change the icon.
			gender = MainApplication.getU().getGender();
			String Avatar = MainApplication.getU().getAvatar();
			String Cover = MainApplication.getU().getCover();

			if (gender == 1) {
				imageLoader.displayImage(manUrl, iv_user_center_sex, options);
			} else
				if (gender == 0) {
					imageLoader.displayImage(womenUrl, iv_user_center_sex, options);
				}
			// A null or empty avatar or cover URL makes the loader show the options' empty-URI
			// placeholder.
			imageLoader.displayImage(Avatar, userImg, options2);
			imageLoader.displayImage(Cover, iv_user_back, options);
		}

	}

}
