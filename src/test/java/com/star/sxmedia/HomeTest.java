package com.star.sxmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.ProgramActivityDetails;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The home tab (banner carousel, hot-programme grid, paging, offline cache). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest extends TestSupport {

	@Test
	public void bannersGridAndPaging() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.gv_video);
		ViewPager banners = main.findViewById(R.id.adv_pager);
		ViewGroup dots = main.findViewById(R.id.viewGroup);
		JSONArray images = stand("/program/banner.html", "{}").getJSONArray("bannerList");
		TestSupport.waitFor(() -> grid.getCount() == 10 && dots.getChildCount() == 4 && page(banners, images.optJSONObject(0).optString("imgUrl")) != null);
		assertEquals(4, banners.getAdapter().getCount());
		assertCards(grid, 0);

		PullToRefreshScrollView scroll = main.findViewById(R.id.scv_home);
		pull(scroll, false);
		TestSupport.waitFor(() -> grid.getCount() == 20);
		assertCards(grid, 1);
		pull(scroll, true);
		TestSupport.waitFor(() -> grid.getCount() == 10);
		assertCards(grid, 0);

		banners.setCurrentItem(2, false); // programme 5
		TestSupport.waitFor(() -> page(banners, images.optJSONObject(2).optString("imgUrl")) != null);
		page(banners, images.optJSONObject(2).optString("imgUrl")).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(ProgramActivityDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(5, MainApplication.programId);
		banners.setCurrentItem(1, false); // "rock"
		TestSupport.waitFor(() -> page(banners, images.optJSONObject(1).optString("imgUrl")) != null);
		page(banners, images.optJSONObject(1).optString("imgUrl")).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.home_main_page)).getCurrentItem());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void offlineShowsCachedBannerAndPages() throws Exception {
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> first = online.findViewById(R.id.gv_video);
		TestSupport.waitFor(() -> first.getCount() == 10);
		pull((PullToRefreshScrollView) online.findViewById(R.id.scv_home), false);
		TestSupport.waitFor(() -> first.getCount() == 20);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.gv_video);
		TestSupport.waitFor(() -> true);
		assertTrue(ShadowToast.showedCustomToast("暂无网络", R.id.tv_toast));
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(10, grid.getCount());
		PullToRefreshScrollView scroll = main.findViewById(R.id.scv_home);
		pull(scroll, false);
		TestSupport.waitFor(() -> true);
		assertEquals(20, grid.getCount());
		assertCards(grid, 1);
		pull(scroll, false); // page 2 was never cached: nothing is added and the spinner stops
		TestSupport.waitFor(() -> true);
		assertEquals(20, grid.getCount());
		assertFalse(scroll.isRefreshing());
	}

	/** The cards of a page show the people and comment counts the stand-in gives for it. */
	static void assertCards(AdapterView<?> grid, int page) throws Exception {
		JSONArray list = stand("/program/getHotProgramList.html", "{\"pageNumber\":" + page + ",\"pageCount\":10}").getJSONArray("progreamList");
		assertEquals(10, list.length());
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			assertEquals(p.getString("groupCount") + "\n" + p.getString("commentCount") + "\n", row(grid.getAdapter(), page * 10 + i, grid));
		}
	}

	/** The texts row i of an adapter shows. */
	static String row(Adapter adapter, int i, ViewGroup parent) {
		return TestSupport.texts(adapter.getView(i, null, parent));
	}

	/** Asks the stand-in directly, to compare with what the screen shows. */
	static JSONObject stand(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("sxmedia.baseUrl") + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The image view shows the stand-in's picture at url (one colour, from the MD5 of its name), not a placeholder. */
	static boolean shows(ImageView view, String url) {
		Drawable d = view == null ? null : view.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		String name = url.substring(url.lastIndexOf('/') + 1, url.length() - 4);
		byte[] rgb;
		try {
			rgb = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return Math.abs(Color.red(pixel) - (rgb[0] & 255)) < 9 && Math.abs(Color.green(pixel) - (rgb[1] & 255)) < 9
				&& Math.abs(Color.blue(pixel) - (rgb[2] & 255)) < 9;
	}

	/** The banner page that shows the picture at url (the carousel keeps the pages beside the current one), or null. */
	static ImageView page(ViewPager pager, String url) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (shows((ImageView) pager.getChildAt(i), url)) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		return null;
	}
}
