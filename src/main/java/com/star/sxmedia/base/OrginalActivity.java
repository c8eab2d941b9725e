/*
 * Base for the app's activities: on creation it registers itself with AppManager, keeps the
 * MainApplication instance, drops the window title and builds a cancelable PostDialog, and it
 * offers string-cache and network helpers.
 */
package com.star.sxmedia.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.star.sxmedia.common.AppManager;
import com.star.sxmedia.utils.ACache;
import com.star.sxmedia.utils.NetWorkUtils;
import com.star.sxmedia.utils.StringUtils;
import com.star.sxmedia.view.PostDialog;

public abstract class OrginalActivity extends FragmentActivity {
	public PostDialog postDialog;
	public MainApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		application = (MainApplication) getApplication();
		// Must run before any content is set; subclasses call setContentView only after this
		// super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		initDialog();
	}

	final void initDialog() {
		postDialog = new PostDialog(this);
		postDialog.setCancelable(true);
	}

	public String getCacheStr(String key) {
		return ACache.get(this).getAsString(key);
	}

	public void setCacheStr(String key, String value) {
		// Empty values are not written, so an earlier cached value stays.
		if (!StringUtils.isEmpty(value)) {
			ACache.get(this).put(key, value);
		}
	}

	public boolean hasNetWork() {
		return NetWorkUtils.isNetworkAvailable(this);
	}
}
