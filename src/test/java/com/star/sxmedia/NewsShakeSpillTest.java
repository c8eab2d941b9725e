/*
 * Tests the news-centre, shake and spill tabs of MainActivity under Robolectric on a 360×640 dp
 * screen. Small helpers turn the screen into data: rows reads the visible message rows, messages
 * counts the list's data rows, and prizeDialog opens and closes the dialog a shake started. The
 * other helpers act like a user or a device: drag and press send touch gestures, and sample sends
 * an accelerometer reading. The tests share two static values: the default time zone, which zone()
 * puts back after each test, and one accelerometer that openMain registers. Each UI action is
 * followed by waitFor, so the main looper runs before the next check.
 */
package com.star.sxmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.star.sxmedia.api.ApiConfig;
import com.star.sxmedia.fragement.NewsCenterFragment;
import com.star.sxmedia.ui.LoadUrlActivity;
import com.star.sxmedia.ui.LoginActivity;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.ProgramMessDetailActivity;
import com.star.sxmedia.ui.WinPrizeDialogActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The news-centre, shake and spill tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsShakeSpillTest extends TestSupport {

	/**
	 * The default zone is captured once, when the class loads. The news test changes the zone, so
	 * zone() restores this value after each test to stop the change reaching later tests.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void zone() {
		TimeZone.setDefault(ZONE);
	}

	/** The message texts shown in the list, one row a line: platform|content. */
	private static List<String> rows(ListView list) {
		// Only the children currently laid out are read, so rows that are scrolled out of view are
		// missing from the result.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView content = row.findViewById(R.id.message_content_textview_id);
			// Children without a message-content view are skipped, such as the list's non-message
			// rows.
			if (content != null) {
				rows.add(((TextView) row.findViewById(R.id.message_platform_textview_id)).getText() + "|" + content.getText());
			}
		}
		return rows;
	}

	private static int messages(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Header and footer views added to the list are subtracted, so only message rows are
		// counted. For example, a count of 12 with one header and one footer gives 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags the list by dy pixels, as a finger does. */
	private static void drag(View view, int dy) throws Exception {
		// Running the looper once first lets layout finish, so the width and height read below are
		// real sizes.
		TestSupport.waitFor(() -> true);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 10 ms apart, each cover a tenth of dy. A negative dy such as -600 drags
			// upward, which pulls up at the end of the list. A positive dy pulls down.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		TestSupport.waitFor(() -> true);
	}

	/** Presses a finger on the row at list position pos for as long as the given time. */
	private static void press(PullToRefreshListView view, int pos, long ms) throws Exception {
		TestSupport.waitFor(() -> true);
		ListView list = view.getRefreshableView();
		// getChildAt counts only visible children, so the list position is turned into a child
		// index by subtracting the first visible position.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the looper clock by ms while the finger is down lets delayed callbacks, such
		// as long-press detection, run before ACTION_UP.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void newsCentreListsPagesIgnoresAndOpensMessages() throws Exception {
		// a zone where the messages (sent in the last hours) fall in the evening, so a 12-hour clock would show
		int hour = (20 - (int) (System.currentTimeMillis() / 3600000 % 24) + 24) % 24;
		// The current UTC hour comes from epoch hours mod 24, and hour is the offset that turns it
		// into 20. Offsets above 14 wrap to negative ones. For example, UTC 03 gives hour 17,
		// which becomes GMT-7, and 03 − 7 is 20. UTC 10 gives GMT+10.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hour > 14 ? hour - 24 : hour)));
		signUp("pass77");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab_news_center).performClick();
		PullToRefreshListView view = main.findViewById(R.id.message_list_id);
		ListView list = view.getRefreshableView();
		// Ten messages is the first page of the list.
		TestSupport.waitFor(() -> messages(view) == 10);
		// The first message row is child 1 and list position 1, which is also the first entry that
		// rows() returns.
		View top = list.getChildAt(1);
		assertEquals("都市青春频道|今晚八点《秦腔大舞台》擂台赛决赛，敬请收看。", rows(list).get(0));
		String shownTime = ((TextView) top.findViewById(R.id.message_time_textview_id)).getText().toString();

		// a tap opens the message with its time and text
		list.performItemClick(top, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		NewsCenterFragment.ProgramMess mess = (NewsCenterFragment.ProgramMess) detail.getSerializableExtra("programmess");
		// The list shows the send time as yyyy-MM-dd HH:mm in the default zone. The message was
		// sent in the evening, so a 12-hour format would fail this 24-hour match.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(mess.getMessageSendTime())), shownTime);
		ProgramMessDetailActivity shown = Robolectric.buildActivity(ProgramMessDetailActivity.class, detail).setup().get();
		assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(mess.getMessageSendTime())),
				((TextView) shown.findViewById(R.id.message_detail_time_textview_id)).getText().toString());
		assertEquals("今晚八点《秦腔大舞台》擂台赛决赛，敬请收看。", ((TextView) shown.findViewById(R.id.message_detail_id)).getText().toString());

		// a long press ignores one message; pulling up at the end then loads all the rest, and again finds no more
		press(view, 1, 800);
		TestSupport.waitFor(() -> rows(list).get(0).startsWith("欢乐摇一摇|《欢乐摇一摇》活动已开始"));
		// Two pull-ups are made: the first loads the remaining messages, up to 14, and the second
		// finds none, so the count stays 14.
		for (int i = 0; i < 2; i++) {
			list.setSelection(list.getCount() - 1);
			drag(view, -600);
			TestSupport.waitFor(() -> !view.isRefreshing());
			assertEquals(14, messages(view));
		}
		assertEquals("新闻资讯频道|感谢您的反馈，我们会持续改进。", rows(list).get(rows(list).size() - 1));
		// Scrolling back to position 8 makes rows in the middle of the list laid out again, so
		// rows() can see them.
		list.setSelection(8);
		TestSupport.waitFor(() -> true);
		assertTrue(rows(list).contains("新闻资讯频道|《音乐现场》本周六晚特别演出。"));

		// ignore all empties the list, and the next load stays empty
		main.findViewById(R.id.ignore_news).performClick();
		TestSupport.waitFor(() -> messages(view) == 0);
		// A downward drag refreshes the list, and after ignore-all it still brings no messages.
		drag(view, 600);
		TestSupport.waitFor(() -> !view.isRefreshing());
		assertEquals(0, messages(view));
	}

	/**
	 * One sensor object is shared by all tests, so sample() can name the same sensor that openMain
	 * registered.
	 */
	private static final Sensor ACCELEROMETER = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	/** Opens MainActivity on a phone with an accelerometer. */
	private static ActivityController<MainActivity> openMain() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// The sensor is added before setup() runs the lifecycle. The activity can therefore find
		// an accelerometer when it registers its listener.
		shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(ACCELEROMETER);
		return controller.setup();
	}

	/** One accelerometer sample, sent to the listeners as the phone's sensor does; ShakeUtils keeps samples 70 ms apart. */
	private static void sample(Activity activity, float x, float y, float z) throws Exception {
		// The 80 ms wall-clock pause is longer than that spacing, so each call counts as a new
		// sample.
		Thread.sleep(80);
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(ACCELEROMETER).setValues(new float[] { x, y, z }).build());
		// Idling here lets the app's reaction to the sample run before the caller checks it.
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void shakeLoggedOutAsksForLoginAndRuleLinkOpensItsPage() throws Exception {
		MainActivity main = openMain().get();
		for (int i = 0; i < 3; i++) {
			sample(main, 0.3f, 0.2f, 9.8f); // a phone lying still is no shake
		}
		assertNull(shadowOf(main).getNextStartedActivity());
		// A strong reading counts as a shake. Logged out, it starts LoginActivity.
		sample(main, 12f, 3f, 18f);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.ll_tab_shake).performClick();
		main.findViewById(R.id.shake_program_rule_id).performClick();
		Intent rule = shadowOf(main).getNextStartedActivity();
		// The rule link's intent is opened in LoadUrlActivity, and its WebView should have loaded
		// the rule URL.
		LoadUrlActivity page = Robolectric.buildActivity(LoadUrlActivity.class, rule).setup().get();
		assertEquals(ApiConfig.URL_ShakeRule(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("活动规则"));
	}

	/** The dialog the shake tab opened next, as it shows. */
	private static String prizeDialog(MainActivity main) throws Exception {
		// Taking the next started intent consumes it, so later checks see only newer starts.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WinPrizeDialogActivity.class.getName(), next.getComponent().getClassName());
		WinPrizeDialogActivity dialog = Robolectric.buildActivity(WinPrizeDialogActivity.class, next).setup().get();
		String text = ((TextView) dialog.findViewById(R.id.text_view_tile_winprize_id)).getText().toString();
		// The dialog's button must finish the dialog activity.
		dialog.findViewById(R.id.button_tip_winprize_id).performClick();
		assertTrue(dialog.isFinishing());
		return text;
	}

	@Test
	public void shakesWinThreeTimesThenAreUsedUp() throws Exception {
		signUp("pass77");
		ActivityController<MainActivity> controller = openMain();
		MainActivity main = controller.get();
		VideoView video = main.findViewById(R.id.shake_image_id);
		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		// The shake listener is active on the home tab, but a shake there changes nothing.
		sample(main, 12f, 3f, 18f); // on the home tab a shake does nothing
		assertEquals(View.GONE, video.getVisibility());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.ll_tab_shake).performClick();
		String pkg = "android.resource://" + main.getPackageName() + "/";
		// The three wins of 5, 10 and 20 come from three shakes. A fourth shake, marked by 0,
		// reports the round as used up and ends the loop.
		for (int prize : new int[] { 5, 10, 20, 0 }) {
			sample(main, 12f, 3f, 18f);
			assertEquals(View.VISIBLE, video.getVisibility());
			assertEquals(pkg + R.raw.shake_again, shadowOf(video).getVideoURIString());
			assertTrue(shadowOf(vibrator).isVibrating());
			// Each shake plays the shake_again video and vibrates for 1000 ms.
			assertEquals(1000, shadowOf(vibrator).getMilliseconds());
			TestSupport.waitFor(() -> true);
			// Robolectric does not play video, so completion is fired by hand. After a win, the
			// app then switches to the shake_sucess video and opens the dialog only when that
			// video completes.
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			if (prize == 0) {
				TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
				assertEquals("本轮摇奖次数已用完，请等下一轮再来", prizeDialog(main));
				break;
			}
			TestSupport.waitFor(() -> (pkg + R.raw.shake_sucess).equals(shadowOf(video).getVideoURIString()));
			assertNull(shadowOf(main).getNextStartedActivity());
			shadowOf(video).getOnCompletionListener().onCompletion(null);
			// The dialog names the prize and the time for the next shake, in HH:mm form.
			assertTrue(prizeDialog(main).matches("恭喜，摇奖成功！你中了" + prize + "元宝,请在\\d\\d:\\d\\d再摇"));
			// Advancing one second ends the 1000 ms vibration before the next shake.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(shadowOf(vibrator).isVibrating());
		}
		// a shake whose answers come after the app has closed
		sample(main, 12f, 3f, 18f);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// The activity is destroyed while the shake's answers are still pending.
		controller.pause().stop().destroy();
		// Waiting two seconds of wall clock lets late answers arrive and run after the activity is
		// gone. The test passes as long as none of them throws.
		long settled = System.currentTimeMillis() + 2000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
	}

	@Test
	public void spillTabShowsItsBoldTitleAndTexts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_tab_spill).performClick();
		TextView title = main.findViewById(R.id.spill_title_id);
		assertEquals("我要爆料", title.getText().toString());
		// Bold is checked through the paint's fake-bold flag.
		assertTrue(title.getPaint().isFakeBoldText());
		// Texts are collected from the title's parent, so they cover the whole spill panel.
		String texts = TestSupport.texts((View) title.getParent());
		assertTrue(texts.contains("拍下照片或视频") && texts.contains("爆料方式") && texts.contains("声明：爆料内容须真实"));
	}
}
