package com.star.sxmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.star.sxmedia.api.AsyncHttpClientUtil;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.LoginActivity;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.RegisterActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in (stubs/server.py) once per JVM and runs the main looper until a screen settles. */
public abstract class TestSupport {

	/** Each test starts logged out and, like a new process, on the home tab. */
	@Before
	public void loggedOut() throws Exception {
		MainApplication.setU(null);
		Field tab = MainActivity.class.getDeclaredField("currentViewPageIndex");
		tab.setAccessible(true);
		tab.setInt(null, 0);
	}

	/** The test's windows close with it, so that no pending layout of its views runs in the next test; the network is back up. */
	@After
	public void closeWindows() throws Exception {
		network(true);
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			windows.removeView(windows.getRootView(name), true);
		}
	}

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (System.getProperty("sxmedia.baseUrl") != null) {
			return;
		}
		final Process server = new ProcessBuilder("python3", "stubs/server.py", "0")
				.directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		String base = line.substring(line.indexOf("http://"));
		System.setProperty("sxmedia.baseUrlCity", base + "/star/");
		System.setProperty("sxmedia.baseUrl", base + "/sxmedia");
	}

	/** Takes the network down (the app's HTTP client then goes through a closed port and gives up at once) or up. */
	static void network(boolean up) throws Exception {
		AsyncHttpClient client = AsyncHttpClientUtil.getHttpClientInstance();
		if (up) {
			client.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		} else {
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			client.setProxy("127.0.0.1", closed.getLocalPort());
			client.setMaxRetriesAndTimeout(0, 0);
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** Logs in through LoginActivity, as the user does. */
	public static void login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_login_name)).setText(phone);
		((EditText) login.findViewById(R.id.ed_login_pass)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> MainApplication.getU() != null);
	}

	/** The text of the app's latest toast (view.Toast shows its text in its own layout, android.widget.Toast its own). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t);
	}

	static String text(Toast t) {
		return ((TextView) t.getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** Waits until the app has shown this toast (among others, e.g. the home tab's), then forgets the shown ones. */
	static void waitToast(String text) throws InterruptedException {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		try {
			waitFor(() -> shown.stream().anyMatch(t -> text.equals(text(t))));
		} catch (AssertionError e) {
			throw new AssertionError("no toast " + text + " in " + shown.stream().map(TestSupport::text).collect(Collectors.toList()));
		}
		ShadowToast.reset();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Opens the activity that a started (as Android would) and returns it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The captcha the stand-in sent to the app, as the user reads it from the SMS. */
	static String captcha(Activity a) {
		try {
			Field f = a.getClass().getDeclaredField("captcha");
			f.setAccessible(true);
			return (String) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String freshPhone() {
		return String.format("15%09d", new Random().nextInt(1000000000));
	}

	/** Signs a fresh user up through RegisterActivity (which logs it in) and returns the phone. */
	static String signUp(String password) throws Exception {
		String phone = freshPhone();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.ed_reg_phone, phone);
		click(reg, R.id.tv_reg_yzm);
		waitFor(() -> !captcha(reg).isEmpty());
		type(reg, R.id.ed_reg_yzm, captcha(reg));
		type(reg, R.id.ed_reg_pass, password);
		click(reg, R.id.btn_reg_register);
		waitToast("登录成功！");
		assertNotNull(shadowOf(reg).getNextStartedActivity());
		return phone;
	}

	/** A finger pull: down at the top, or up at the bottom after scrolling there. */
	static void pull(PullToRefreshBase<?> view, boolean down) {
		View inner = view.getRefreshableView();
		if (inner instanceof ScrollView) {
			inner.scrollTo(0, down ? 0 : ((ScrollView) inner).getChildAt(0).getHeight());
		} else {
			((ListView) inner).setSelection(down ? 0 : ((ListView) inner).getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
		float x = view.getWidth() / 2f, from = view.getHeight() * (down ? 0.2f : 0.8f), step = view.getHeight() * (down ? 0.06f : -0.06f);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, from + 10 * step, 0));
	}

	/** A pull-up while the network is down: the pull ends all the same. */
	static void failedPullUpEnds(PullToRefreshBase<?> view) throws Exception {
		network(false);
		pull(view, false);
		waitFor(() -> !view.isRefreshing());
		network(true);
	}

	static String text(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** The texts of the shown TextViews under a view, one a line. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 ? "" : text + "\n";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
