/*
 * Static UI helpers. One clears the app cache on a worker thread and reports the outcome with a
 * toast on the calling thread. The other asks for confirmation in a two-button dialog before
 * handing off to the app manager to exit.
 */
package com.star.sxmedia.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.common.AppManager;
import com.star.sxmedia.view.NormalDialog;
import com.star.sxmedia.view.Toast;

public class UIHelper {


	/**
	 * 清除app缓存
	 * 
	 * @param activity
	 */
	public static void clearAppCache(Activity activity) {
		final MainApplication app = (MainApplication) activity.getApplication();
		// Handler() binds to the calling thread's Looper, so clearAppCache must be called on a
		// thread that has one, normally the main thread; the toast then shows there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(app, "缓存清除成功！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(app, "缓存清除失败！", Toast.LENGTH_LONG).show();
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// what ends as 1 on success or -1 if clearAppCache throws; handleMessage treats
				// every value other than 1 as failure.
				try {
					app.clearAppCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 退出
	 * 
	 * @param context
	 */
public static void Exit(final Context context){
	final NormalDialog exitDialog = new NormalDialog(context,true);
	exitDialog.setTitleText("退出提醒");
	exitDialog.setContentText("您确定要退出吗？");
	// The left button confirms and the right cancels; NormalDialog shows only the buttons whose
	// text was set.
	exitDialog.setLeft("确定");
	exitDialog.setRight("取消");
	exitDialog.setDialogListener(new NormalDialog.OnNormalDialogListener() {
		
		@Override
		public void onCheckClicl(NormalDialog dialog, boolean flag) {
		}
		
		@Override
		public void OnRightClick(NormalDialog dialog) {
			exitDialog.dismiss();
		}
		
		@Override
		public void OnLeftClick(NormalDialog dialog) {
			exitDialog.dismiss();
			AppManager.getAppManager().AppExit(context);
		}
	});
	exitDialog.show();
}
}
