/*
 * Gives screens a shared frame: onCreate inflates a base layout, makes it the content and looks up
 * a title switcher, a content switcher and an info strip. The content switcher holds a status
 * layer (loading and no-network views) at index 0 and the subclass's page at index 1. Subclasses
 * install their page with SetBaseContentView, then move between layers with showLoadingView,
 * showNoNetworkView and showContentView, which track the visible layer in isShowingContentView. A
 * connectivity receiver is registered in onResume and released in onPause, and posting message 0
 * to popupHandler puts a tap-to-open-settings bar into the info strip.
 */
package com.star.sxmedia.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.star.sxmedia.R;
import com.star.sxmedia.common.Log;

public abstract class BaseActivity extends OrginalActivity {
	public Context context;

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/** 基础的Activity */
	public View view_parent = null;
	public ViewSwitcher baseContentSwitcher;
	public ViewSwitcher baseTitleSwitcher;
	FrameLayout viewstatus;

	public View view_noNetwork;

	View view_loading;
	protected LayoutInflater inflater;
	PopupWindow NoNetwork_popu;

	public View noNetView = null;

	boolean isSetContent = false;

	/**
	 * True when the content switcher shows the subclass's page at index 1 rather than the status
	 * layer at index 0.
	 */
	boolean isShowingContentView = false;
	String TAG = "BaseActivity";

	LinearLayout view_showinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCREATBase");
		context = this;
		inflater = LayoutInflater.from(this);
		// inflater must be set first because getBaseView uses it, and the view must become the
		// content before initCommen, whose findViewById calls search the window's views.
		view_parent = getBaseView();
		setContentView(view_parent);

		initCommen();
		Log.d(TAG, "NAME=" + getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// A new receiver is registered on each resume; onPause unregisters and clears it, so
		// registrations stay paired.
		regeisterConnectivityChangeBroadcast();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
		// Drops any pending message 0 so the no-network bar is not added while the screen is
		// paused.
		popupHandler.removeCallbacksAndMessages(null);
	}

	private void initCommen() {
		baseContentSwitcher = (ViewSwitcher) findViewById(R.id.basecontent_viewswitcher);
		baseTitleSwitcher = (ViewSwitcher) findViewById(R.id.basetitle_viewswitcher);
		viewstatus = (FrameLayout) findViewById(R.id.layout_viewstatus);
		view_noNetwork = viewstatus.findViewById(R.id.view_nonetwork);
		view_loading = viewstatus.findViewById(R.id.view_loading);
		// Tapping the no-network view calls ReloadView, which does nothing here unless a subclass
		// overrides it.
		view_noNetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReloadView();
			}
		});
		view_showinfo = (LinearLayout) findViewById(R.id.common_layout_info);
	}

	public void SetTitleView(View v) {
		Log.d(TAG, "SetTitleView");
		// Keeps at most one view after index 0, so a second call replaces the earlier view rather
		// than stacking another.
		if (baseTitleSwitcher.getChildCount() == 2) {
			baseTitleSwitcher.removeViewAt(1);
		}
		baseTitleSwitcher.addView(v);
	}

	protected void SetBaseContentView(View v) {
		isSetContent = true;
		isShowingContentView = false;
		// Rebuilds the switcher with the status layer at index 0 and the page at index 1; the
		// status layer is what shows first, hence the flag reset above.
		baseContentSwitcher.removeAllViews();
		baseContentSwitcher.addView(viewstatus);
		baseContentSwitcher.addView(v);
		Log.d(TAG, "baseContentSwitcher==" + baseContentSwitcher.getChildCount());
	}

	public void SetBaseContentView(int Resid) {

		View temp = inflater.inflate(Resid, null);
		SetBaseContentView(temp);

	}

	public void showLoadingView() {
		Log.d(TAG, "showLoadingView");
		// Before any page is set the switcher is not toggled; only the loading view's visibility
		// changes.
		if (isSetContent) {
			if (isShowingContentView) {
				baseContentSwitcher.showPrevious();
				isShowingContentView = false;
			}
		}
		view_loading.setVisibility(View.VISIBLE);

	}

	public void showNoNetworkView() {
		Log.d(TAG, "showNoNetworkView");
		if (isSetContent) {
			if (isShowingContentView) {
				// With exactly two children, showNext from index 1 wraps to index 0, so this
				// returns to the status layer just as showPrevious does.
				baseContentSwitcher.showNext();
				isShowingContentView = false;
			}
		}
		// Hiding the loading view leaves the no-network view of the status layer in sight.
		view_loading.setVisibility(View.GONE);
	}

	public void showContentView() {
		Log.d(TAG, "showContentView");

		if (isSetContent) {
			if (!isShowingContentView) {
				Log.d(TAG, "showContentView9999");
				baseContentSwitcher.showNext();
			}
		}
		// Set even when no page exists yet; a later SetBaseContentView resets it to false.
		isShowingContentView = true;
	}

	/**
	 * 无网络提示条，点击后打开系统设置
	 * 
	 * @return
	 */

	private View initNoNetworkView() {
		Log.d(TAG, "initpopu");
		LinearLayout view_popu = null;
		LayoutInflater _inflater = LayoutInflater.from(this);
		view_popu = (LinearLayout) _inflater.inflate(R.layout.popu_topmessage, null);

		view_popu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Above API level 10 the generic settings action is used; older releases get an
				// explicit settings component with the VIEW action.
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				} else { // 设置
					intent = new Intent();
					ComponentName comp = new ComponentName("com.android.settings",
							"com.android.settings.setComponent");
					intent.setComponent(comp);
					intent.setAction("android.intent.action.VIEW");
				}
				startActivity(intent);
			}
		});
		return view_popu;
	}

	public void ReloadView() {
	}

	public LinearLayout getBaseView() {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_baseview, null);
		return layout;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	NetworkChangeReceiver receiver;

	class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "PfDataTransReceiver receive action " + action);
			// Only logs the change; no layer is switched here.
			if (TextUtils.equals(action, BaseActivity.CONNECTIVITY_CHANGE_ACTION)) {
				Log.d(TAG, "网络变化了");
			}
		}

	}

	protected void regeisterConnectivityChangeBroadcast() {
		// Overwrites the field, so it relies on onPause having unregistered the previous receiver.
		receiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		registerReceiver(receiver, filter);
	}

	public synchronized void addinfoView(View v) {
		// Clearing first means the strip holds just the newest view, at full width and its own
		// height.
		removeinfoView();
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view_showinfo.addView(v, parmas);
	}

	public synchronized void removeinfoView() {
		if (view_showinfo.getChildCount() > 0) {
			view_showinfo.removeAllViews();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Created without a looper argument, so it uses the looper of the thread that constructs the
	 * activity; message 0 inflates a fresh bar each time and replaces whatever the strip held.
	 */
	public final Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.d(TAG, "popu——show");
				noNetView = initNoNetworkView();
				addinfoView(noNetView);

				break;
			default:
				break;
			}
		}
	};
}
