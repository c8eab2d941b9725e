package com.star.sxmedia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.LoginActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the server stand-in (stubs/server.py) once per JVM and runs the main looper until a screen settles. */
public final class TestSupport {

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
