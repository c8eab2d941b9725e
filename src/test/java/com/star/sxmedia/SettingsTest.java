/*
 * Robolectric tests of the settings screen as reached from the app: each test logs in, opens
 * MainActivity, waits until the home data has been cached, switches to the user centre and opens
 * SettingActivity from there. The tests check that the info rows open titled web pages, that
 * clearing the cache removes the cached home data, that exit shows a confirmation dialog, and that
 * feedback refuses blank text and closes after a successful send.
 */
package com.star.sxmedia;

import static com.star.sxmedia.TestSupport.click;
import static com.star.sxmedia.TestSupport.next;
import static com.star.sxmedia.TestSupport.toast;
import static com.star.sxmedia.TestSupport.type;
import static com.star.sxmedia.TestSupport.waitToast;
import static com.star.sxmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.ui.FeedBackActivity;
import com.star.sxmedia.ui.LoadUrlActivity;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.SettingActivity;
import com.star.sxmedia.utils.ACache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {
	private MainActivity main;
	private SettingActivity settings;

	/** Logged in, the home tab loaded, settings opened from the user centre. */
	@Before
	public void openSettings() throws Exception {
		TestSupport.login("13800138000", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ACache cache = ACache.get(main);
		// Waiting for these two cache keys ensures the clear-cache test has cached entries to
		// remove.
		waitFor(() -> cache.getAsString("homeFragementPrograms0") != null && cache.getAsString("banner") != null);
		click(main, R.id.ll_tab_user_center);
		// A condition that is always true idles the looper once, letting the tab switch settle
		// before the settings row is clicked.
		waitFor(() -> true);
		click(main, R.id.ll_settings);
		settings = next(main, SettingActivity.class);
	}

	@Test
	public void pagesOpenWithTheirTitles() throws Exception {
		// The three arrays line up by index: row, expected page title and the URL the WebView
		// should load.
		int[] rows = { R.id.ll_setting_user_aggrement, R.id.ll_setting_help, R.id.ll_setting_about_us };
		String[] titles = { "用户协议", "使用帮助", "关于我们" };
		String[] urls = { ApiConfig.URL_Rule(), ApiConfig.URL_Help(), ApiConfig.URL_About() };
		for (int i = 0; i < rows.length; i++) {
			click(settings, rows[i]);
			LoadUrlActivity page = next(settings, LoadUrlActivity.class);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
			// Robolectric's WebView shadow records the last URL loaded, which must be the URL
			// built by ApiConfig.
			assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}
	}

	@Test
	public void clearCacheEmptiesTheCachedHomePages() throws Exception {
		click(settings, R.id.ll_setting_clear);
		waitToast("缓存清除成功！");
		ACache cache = ACache.get(settings);
		assertNull(cache.getAsString("homeFragementPrograms0"));
		assertNull(cache.getAsString("banner"));
	}

	@Test
	public void exitOpensTheExitDialog() {
		click(settings, R.id.ll_setting_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("您确定要退出吗？"));
	}

	@Test
	public void feedbackRefusesEmptyAndIsSent() throws Exception {
		click(settings, R.id.ll_setting_feedback);
		FeedBackActivity feedback = next(settings, FeedBackActivity.class);
		// Both the empty text and the text of spaces and a newline are refused, and the screen
		// stays open.
		for (String empty : new String[] { "", "  \n " }) {
			type(feedback, R.id.et_feed_back_content, empty);
			// The title-bar text view acts as the send button.
			click(feedback, R.id.tv_title_setting);
			assertEquals("请说两句在反馈吧！", toast());
		}
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_feed_back_content, "希望增加节目回看 " + System.nanoTime());
		click(feedback, R.id.tv_title_setting);
		waitToast("反馈成功！");
		// A successful send finishes the feedback screen.
		assertTrue(feedback.isFinishing());
	}
}
