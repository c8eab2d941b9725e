/*
 * Application object that sets up process-wide state when the process starts. It keeps a static
 * handle to itself, the screen width in pixels and the logged-in user. It also configures the
 * image loader so that every display call caches in memory and on disk. clearAppCache wipes the
 * string cache, both image loader caches, and WebView's databases and cache folders.
 */
package com.star.sxmedia.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.star.sxmedia.model.UserInfo;
import com.star.sxmedia.utils.ACache;

import java.io.File;

public class MainApplication extends Application {
	public static int SCREEN_WIDTH;
	public static int programId;

	private static MainApplication instance;
	/** 当前登录用户, null 表示未登录 */
	private static UserInfo u;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once when the process starts, in pixels.
		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		// ImageLoader must be initialised before any display call, so this runs in onCreate,
		// before any activity is created.
		ImageLoader.getInstance().init(config);
	}

	public static MainApplication getInstance() {
		return instance;
	}

	public static UserInfo getU() {
		return u;
	}

	public static void setU(UserInfo user) {
		u = user;
	}

	/**
	 * 清除app缓存
	 */
	public void clearAppCache() {
		ACache.get(this).clear();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// WebView缓存
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		deleteDir(new File(getCacheDir(), "WebView"));
		deleteDir(new File(getCacheDir(), "webviewCache"));
	}

	/**
	 * Deletes depth-first. listFiles returns null for a plain file or a missing path, which ends
	 * the recursion. Children go first because File.delete fails on a directory that is not empty.
	 * Failed deletes are ignored.
	 */
	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		dir.delete();
	}
}
