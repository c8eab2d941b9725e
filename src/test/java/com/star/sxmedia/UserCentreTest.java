/*
 * Runs the app's user-centre screens under Robolectric with native graphics and checks what they
 * show and save. Helpers open a screen by tapping a view and starting the intent that tap
 * recorded, then check pictures by drawing a view and comparing its middle pixel with an expected
 * colour within a tolerance. Each test logs in or signs up through TestSupport and opens the user
 * centre first. Some tests then pass a child screen's result back to MainActivity by hand. The
 * Media provider and its static map of paths connect the gallery and camera cases to the avatar
 * and cover screen.
 */
package com.star.sxmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.star.sxmedia.adapter.CityAdapter;
import com.star.sxmedia.adapter.ProvinceAdapter;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.AddGroupsActivity;
import com.star.sxmedia.ui.EditUserActivity;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.PersonInfosActivity;
import com.star.sxmedia.ui.PersonNewsActivity;
import com.star.sxmedia.ui.ProgramActivityDetails;
import com.star.sxmedia.ui.UpdateCoverOrAvtarActivity;
import com.star.sxmedia.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** User centre, edit profile, avatar and cover, joined groups, private info, person info. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserCentreTest extends TestSupport {
	/**
	 * Twelve three-character constellation names written back to back, so the name at wheel index
	 * i is substring(i * 3, i * 3 + 3); index 11 takes characters 33 to 36, the last name.
	 */
	static final String CONS = "白羊座金牛座双子座巨蟹座狮子座处女座天秤座天蝎座射手座摩羯座水瓶座双鱼座";

	/**
	 * Returns the controller rather than the activity so a test can recreate MainActivity later;
	 * setup runs create, start and resume before the tab is clicked.
	 */
	static ActivityController<MainActivity> userCentre() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.ll_tab_user_center).performClick();
		TestSupport.waitFor(() -> true);
		return main;
	}

	/** Taps a view and opens the screen it starts. */
	static <T extends Activity> T open(Activity from, int tapped, Class<T> screen) {
		return open(from, from.findViewById(tapped), screen);
	}

	/**
	 * getNextStartedActivity takes the intent the click recorded off Robolectric's queue, so the
	 * new screen is built with that intent and its extras, and a later call sees only intents
	 * started after it.
	 */
	static <T extends Activity> T open(Activity from, View tapped, Class<T> screen) {
		tapped.performClick();
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** What the user centre shows: nickname, constellation, city and info, a line each. */
	static String profile(MainActivity main) {
		// The edit button's label is removed from the header texts so only nickname, constellation
		// and city remain, each ending in a newline, before the info text is appended.
		return TestSupport.texts(main.findViewById(R.id.fl_user_back)).replace("编辑资料\n", "") + TestSupport.texts(main.findViewById(R.id.tv_user_center_info));
	}

	/** The colour at the middle of what a view shows. */
	static int shown(View view) {
		// createBitmap throws on a zero width or height, so a view not yet laid out is drawn into
		// a 1x1 bitmap instead, and only its centre pixel is read.
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The colour of the stand-in's picture for a name (its MD5's first bytes). */
	static int served(String name) throws Exception {
		byte[] m = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
		// Alpha is forced opaque and the first three digest bytes become red, green and blue; the
		// & 0xFF keeps a negative byte such as -1 from sign-extending and filling the other
		// channels.
		return 0xFF000000 | (m[0] & 0xFF) << 16 | (m[1] & 0xFF) << 8 | (m[2] & 0xFF);
	}

	static int icon(int res) {
		// Decoding the drawable itself gives the expected colour for the sex icon, so the check
		// does not depend on knowing the icon's pixels.
		Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), res);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static boolean near(int a, int b) {
		// Shifts 0, 8 and 16 compare blue, green and red in turn; alpha is not compared, and a
		// difference over 12 in any one channel fails, e.g. 0xFF3366CC against 0xFF3A60C0 differs
		// by 7, 6 and 12 and passes.
		for (int s = 0; s < 24; s += 8) {
			if (Math.abs((a >> s & 0xFF) - (b >> s & 0xFF)) > 12) {
				return false;
			}
		}
		return true;
	}

	static View popup() {
		// Only the most recent popup is returned, so this must be called after the click that
		// opens the wanted popup and before another opens.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the wheel k items below (above, if negative) its middle item and lets it scroll there. */
	static void tap(WheelView wheel, int k) {
		// The touch point is k thirds of the wheel's height from its centre, so with a height of
		// 300 and k = -1 it lands at y 50.
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + k * wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up share one point and are 50 ms apart, so the wheel reads a tap rather than a
		// drag; idling the main looper for two seconds lets its scroll finish.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The group titles a list shows, row by row. */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh with no view to reuse, and rows with no group_name view,
			// such as list headers or footers, add nothing.
			TextView title = a.getView(i, null, list).findViewById(R.id.group_name);
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	@Test
	public void userCentreShowsTheLoggedInUser() throws Exception {
		TestSupport.login("13800138000", "123456");
		MainActivity main = userCentre().get();
		int a = served("avatar_user1"), c = served("cover_user1");
		// The avatar, cover and sex icon load asynchronously, so the test polls until all three
		// centre colours match instead of checking once.
		TestSupport.waitFor(() -> near(shown(main.findViewById(R.id.user_img)), a) && near(shown(main.findViewById(R.id.iv_user_back)), c)
				&& near(shown(main.findViewById(R.id.iv_user_center_sex)), icon(R.drawable.icon_lady_sxntv)));
		assertEquals("秦川小妹\n双鱼座\n西安市\n爱看秦腔，也爱摇一摇。\n", profile(main));
	}

	static EditUserActivity editUser(MainActivity main) throws Exception {
		EditUserActivity edit = open(main, R.id.ll_edit_user, EditUserActivity.class);
		// Waits for both the loaded name and the static province list, because the city popup used
		// later reads from that list.
		TestSupport.waitFor(() -> text(edit, R.id.ed_edit_user_name).length() > 0 && ProvinceAdapter.list != null);
		return edit;
	}

	@Test
	public void editProfileIsSavedAndShown() throws Exception {
		TestSupport.login("13900139000", "654321");
		ActivityController<MainActivity> controller = userCentre();
		MainActivity main = controller.get();
		EditUserActivity edit = editUser(main);
		String name = text(edit, R.id.ed_edit_user_name);
		((TextView) edit.findViewById(R.id.ed_edit_user_info)).setText(" ");
		edit.findViewById(R.id.tv_title_setting).performClick();
		assertEquals("请将内容输入完整！", toast());
		edit.findViewById(R.id.ll_edit_user_user_sex).performClick();
		// In the sex popup the button with the photo id is the one that picks female, as the next
		// assertion shows.
		popup().findViewById(R.id.btn_pop_photo).performClick();
		assertEquals("女", text(edit, R.id.tv_edit_user_sex));
		// constellation wheel: one item down from where it starts
		edit.findViewById(R.id.ll_edit_user_constellation).performClick();
		WheelView cons = popup().findViewById(R.id.year);
		TestSupport.waitFor(() -> cons.getHeight() > 0);
		// The wheel wraps, so one item down from index 11 is index 0; the modulo gives the
		// expected index before the tap.
		int turned = (cons.getCurrentItem() + 1) % 12;
		tap(cons, 1);
		assertEquals(turned, cons.getCurrentItem());
		String con = CONS.substring(turned * 3, turned * 3 + 3);
		popup().findViewById(R.id.tv_city_pop_confirm).performClick();
		assertEquals(con, text(edit, R.id.tv_edit_user_constellation));
		// city wheels: province one up from 陕西省 (cyclic: 广东省), which loads its cities; then its second city
		edit.findViewById(R.id.ll_edit_user_city).performClick();
		View city = popup();
		WheelView province = city.findViewById(R.id.year), cities = city.findViewById(R.id.month);
		// The wait needs the province wheel laid out and the city list already holding the
		// starting province's first city, so that the later change of its first city proves the
		// new province's cities arrived.
		TestSupport.waitFor(() -> province.getHeight() > 0 && CityAdapter.list != null && "西安市".equals(CityAdapter.list.get(0).getText()));
		tap(province, -1);
		TestSupport.waitFor(() -> "广州市".equals(CityAdapter.list.get(0).getText()));
		// After the province changes, one item down in the city wheel selects that province's
		// second city.
		tap(cities, 1);
		city.findViewById(R.id.tv_city_pop_confirm).performClick();
		assertEquals("深圳市", text(edit, R.id.tv_edit_user_city));
		// confirming in a new window before its province's cities have come chooses nothing
		edit.findViewById(R.id.ll_edit_user_city).performClick();
		// In the freshly opened window the city list has not loaded yet, so confirming must leave
		// the earlier city unchanged.
		popup().findViewById(R.id.tv_city_pop_confirm).performClick();
		assertEquals("深圳市", text(edit, R.id.tv_edit_user_city));
		popup().findViewById(R.id.tv_city_pop_cancel).performClick();
		// Appending the clock modulo 1000 makes the saved info vary, so the check cannot pass on
		// text the server already held.
		String info = "退休老师，爱听秦腔" + SystemClock.uptimeMillis() % 1000 + "年。";
		((TextView) edit.findViewById(R.id.ed_edit_user_info)).setText(info);
		edit.findViewById(R.id.tv_title_setting).performClick();
		TestSupport.waitFor(() -> edit.isFinishing());
		assertEquals("编辑个人资料成功！", toast());
		// Robolectric does not deliver onActivityResult when a started screen finishes, so the
		// edit screen's result code and intent are handed to MainActivity here.
		shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TestSupport.waitFor(() -> near(shown(main.findViewById(R.id.iv_user_center_sex)), icon(R.drawable.icon_lady_sxntv)));
		String shown = name + "\n" + con + "\n深圳市\n" + info + "\n";
		assertEquals(shown, profile(main));
		// still shown after the phone is turned, and the stand-in kept them for the next edit screen
		MainActivity again = controller.recreate().get();
		TestSupport.waitFor(() -> true);
		assertEquals(shown, profile(again));
		EditUserActivity reopened = editUser(again);
		// The texts of the listed views are joined with no separator, in the order given.
		assertEquals(name + "女" + con + "深圳市" + info, text(reopened, R.id.ed_edit_user_name, R.id.tv_edit_user_sex,
				R.id.tv_edit_user_constellation, R.id.tv_edit_user_city, R.id.ed_edit_user_info));
	}

	/** Stands in for the system's media provider: pictures by content URI, their file in the DATA column. */
	public static class Media extends ContentProvider {
		/**
		 * Filled by photo() and by the non-picture case, keyed by content URI; the map is static
		 * and never cleared, so entries stay across tests in one process.
		 */
		static final Map<Uri, String> files = new HashMap<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row holds one value, the path for the URI or null if unknown, so it fits only a
			// one-column projection; MatrixCursor rejects a row whose length differs from the
			// column count.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { files.get(uri) });
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is stored; the new id is 100 plus the map's size, e.g. .../100 when the map
			// is empty, and the URI has a file only once photo() registers it.
			return ContentUris.withAppendedId(uri, 100 + files.size());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a JPEG, whatever the map holds for it.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A 1600x1200 JPEG of one colour, as a camera saves it; the media provider knows it by uri. */
	static void photo(Uri uri, int colour) throws Exception {
		// One solid colour is used so that JPEG compression at quality 95 keeps the centre close
		// enough for near() after the picture is shown.
		Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		File f = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// Registering the path lets a query on this URI return the file in its single column.
		Media.files.put(uri, f.getPath());
	}

	/** Taps the avatar or the cover, takes a picture with the gallery or camera button of the popup, and saves it. */
	static UpdateCoverOrAvtarActivity change(MainActivity main, int tapped, int button, int colour) throws Exception {
		UpdateCoverOrAvtarActivity update = open(main, tapped, UpdateCoverOrAvtarActivity.class);
		update.findViewById(R.id.update_img_cover).performClick();
		popup().findViewById(button).performClick();
		// The popup button made the screen start a gallery or camera app; the test plays that app
		// by answering the recorded intent.
		Intent app = shadowOf(update).getNextStartedActivity();
		if (button == R.id.btn_pop_photo) {
			// the gallery app answers with the content URI of a picture the media provider knows
			assertEquals(Intent.ACTION_PICK, app.getAction());
			// The id 7 only has to match between the path registered in the map and the URI sent
			// back as the picked picture.
			Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
			photo(picked, colour);
			shadowOf(update).receiveResult(app, Activity.RESULT_OK, new Intent().setData(picked));
			assertTrue(update.postDialog.isShowing());
		} else {
			// the camera app saves its picture where EXTRA_OUTPUT points
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.getAction());
			// The output URI comes from the screen's own intent, so the file is written under
			// whatever URI it asked the camera to fill.
			photo(app.getParcelableExtra(MediaStore.EXTRA_OUTPUT), colour);
			// A camera that writes to EXTRA_OUTPUT answers with no data intent, so the screen has
			// to read the picture from the URI it chose.
			shadowOf(update).receiveResult(app, Activity.RESULT_OK, null);
		}
		// the picture shows once the activity's worker thread has scaled, saved and uploaded it
		TestSupport.waitFor(() -> !update.postDialog.isShowing() && near(shown(update.findViewById(R.id.update_img)), colour)
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(UpdateCoverOrAvtarActivity.class.getName())));
		// Save is tapped only after the wait saw no running thread whose class name starts with
		// the activity's class name, so the upload has finished.
		update.findViewById(R.id.update_img_save).performClick();
		TestSupport.waitFor(() -> update.isFinishing());
		assertEquals("保存成功！", toast());
		shadowOf(main).receiveResult(update.getIntent(), shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		return update;
	}

	@Test
	public void avatarAndCoverAreUploadedAndShown() throws Exception {
		// The provider is registered under the media authority that MediaStore content URIs use,
		// so queries on them reach Media.
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signUp("123456"); // a fresh user: the seeded users' avatars show in other tests' comment rows
		MainActivity main = userCentre().get();
		View avatar = main.findViewById(R.id.user_img), cover = main.findViewById(R.id.iv_user_back);
		// The update screen's button label shows the mode it was opened in: the avatar tap gives
		// the avatar label, the cover tap the cover label.
		assertEquals("更换头像", text(change(main, R.id.user_img, R.id.btn_pop_photo, 0xFF3366CC), R.id.update_img_cover));
		TestSupport.waitFor(() -> near(shown(avatar), 0xFF3366CC));
		assertEquals("更换封面", text(change(main, R.id.ll_user_back, R.id.btn_pop_camera, 0xFFCC6633), R.id.update_img_cover));
		// The avatar is checked again because changing the cover must leave it as it was.
		TestSupport.waitFor(() -> near(shown(cover), 0xFFCC6633) && near(shown(avatar), 0xFF3366CC));
		// the avatar screen shows the new one; saving there with no new upload fails
		UpdateCoverOrAvtarActivity again = open(main, R.id.user_img, UpdateCoverOrAvtarActivity.class);
		TestSupport.waitFor(() -> near(shown(again.findViewById(R.id.update_img)), 0xFF3366CC));
		// Nothing was uploaded since this screen opened, so saving must report failure.
		again.findViewById(R.id.update_img_save).performClick();
		TestSupport.waitFor(() -> "保存失败！".equals(toast()));
		// a picked file that is no picture: the screen lets go of its waiting dialog
		again.findViewById(R.id.update_img_cover).performClick();
		popup().findViewById(R.id.btn_pop_photo).performClick();
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8");
		// A text file is registered as the picked picture, so decoding it cannot give a bitmap.
		File note = File.createTempFile("note", ".txt", RuntimeEnvironment.getApplication().getCacheDir());
		Files.write(note.toPath(), "no picture".getBytes("UTF-8"));
		Media.files.put(picked, note.getPath());
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		// The waiting dialog shows as soon as the result arrives and must close even though no
		// picture could be made.
		assertTrue(again.postDialog.isShowing());
		TestSupport.waitFor(() -> !again.postDialog.isShowing());
	}

	/** A programme's details screen, opened as the home tab does. */
	static ProgramActivityDetails details(int id) throws Exception {
		// The details screen is built with no extras, so the programme id goes through this static
		// field before the activity is created.
		MainApplication.programId = id;
		ProgramActivityDetails d = Robolectric.buildActivity(ProgramActivityDetails.class).setup().get();
		TestSupport.waitFor(() -> text(d, R.id.tv_detail_title).length() > 0);
		return d;
	}

	@Test
	public void joinedGroupsArePagedAndReloaded() throws Exception {
		TestSupport.login("13900139000", "654321");
		PullToRefreshListView ptr = open(userCentre().get(), R.id.ll_user_add_group, AddGroupsActivity.class).findViewById(R.id.lv_groups);
		ListView list = ptr.getRefreshableView();
		// The first page holds ten groups; the waits and checks below rely on that page size.
		TestSupport.waitFor(() -> titles(list).size() == 10);
		List<String> first = titles(list);
		// Selecting the last row puts the list at its bottom, where a pull-up asks for the next
		// page.
		list.setSelection(list.getCount() - 1);
		pull(ptr, false);
		TestSupport.waitFor(() -> titles(list).size() > 10 && !ptr.isRefreshing());
		List<String> both = titles(list);
		assertEquals(first, both.subList(0, 10));
		// Comparing the size with a set of the same titles proves no group was added twice when
		// the second page was appended.
		assertEquals(both.size(), new HashSet<>(both).size());
		failedPullUpEnds(ptr);
		// join 欢乐摇一摇 on its details screen; pull-down reloads page 0, with it on top
		ProgramActivityDetails d = details(3);
		assertEquals("加入组", text(d, R.id.add_roup));
		d.findViewById(R.id.ll_add_group).performClick();
		// Joining goes to the server, so the label is polled until it shows the joined state.
		TestSupport.waitFor(() -> "已加入".equals(text(d, R.id.add_roup)));
		list.setSelection(0);
		pull(ptr, true);
		TestSupport.waitFor(() -> !ptr.isRefreshing());
		List<String> reloaded = titles(list);
		assertEquals("欢乐摇一摇", reloaded.get(0));
		// Reloading page 0 puts the newly joined group first, shifts the old first nine down one
		// row and drops the old tenth, keeping ten rows.
		assertEquals(first.subList(0, 9), reloaded.subList(1, 10));
		assertEquals(10, reloaded.size());
		// Leaving the group again returns the shared data to what the other tests in this class
		// expect.
		d.findViewById(R.id.ll_add_group).performClick();
		TestSupport.waitFor(() -> "加入组".equals(text(d, R.id.add_roup)));
	}

	/**
	 * Name, phone and address in the order submit fills them, so values[i] goes to PRIVATE[i].
	 */
	static final int[] PRIVATE = { R.id.et_persons_name, R.id.et_persons_phone, R.id.et_persons_address };

	static PersonNewsActivity personNews(MainActivity main) throws Exception {
		PersonNewsActivity news = open(main, R.id.ll_user_news, PersonNewsActivity.class);
		TestSupport.waitFor(() -> text(news, R.id.et_persons_name).length() > 0);
		return news;
	}

	static String submit(PersonNewsActivity news, String... values) {
		// More than three values would index past PRIVATE and throw.
		for (int i = 0; i < values.length; i++) {
			((TextView) news.findViewById(PRIVATE[i])).setText(values[i]);
		}
		news.findViewById(R.id.tv_title_setting).performClick();
		// Returns the latest toast, which is the validation message when a check fails.
		return toast();
	}

	@Test
	public void privateInfoIsCheckedAndSaved() throws Exception {
		TestSupport.login("13800138000", "123456");
		MainActivity main = userCentre().get();
		PersonNewsActivity news = personNews(main);
		assertEquals("张晓13800138000西安市雁塔区小寨东路1号", text(news, PRIVATE));
		// An address of only spaces counts as empty.
		assertEquals("请将信息填写完整！", submit(news, "张晓", "13800138000", "  "));
		// A phone number of ten digits is rejected as not a valid mobile number.
		assertEquals("请输入正确的手机号码！", submit(news, "张晓", "1380013800", "西安市"));
		String address = "西安市碑林区南大街" + SystemClock.uptimeMillis() % 1000 + "号";
		submit(news, "王芳", "13712345678", address);
		TestSupport.waitFor(() -> news.isFinishing());
		assertEquals("保存成功！", toast());
		// Reopening the screen reloads the saved values, proving the save reached the server.
		assertEquals("王芳13712345678" + address, text(personNews(main), PRIVATE));
	}

	static View comment(ProgramActivityDetails d, String content) {
		ViewGroup list = d.findViewById(R.id.lv_comments);
		// The list may not exist yet while comments load, and only child views are searched, so a
		// comment whose row is not currently built is not found.
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.tv_item_comment_content);
			if (content.equals(t.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void commentAvatarOpensThatUsersInfo() throws Exception {
		ProgramActivityDetails d = details(14);
		// The comments tab must be tapped before any comment rows appear.
		d.findViewById(R.id.tv_pl).performClick();
		TestSupport.waitFor(() -> comment(d, "第一次留言，冒个泡。") != null);
		// Tapping a comment's avatar opens the info screen of the user who wrote it.
		PersonInfosActivity p = open(d, comment(d, "第一次留言，冒个泡。").findViewById(R.id.iv_item_comment_tx), PersonInfosActivity.class);
		int a = served("avatar_user1"), c = served("cover_user1");
		TestSupport.waitFor(() -> near(shown(p.findViewById(R.id.user_img)), a) && near(shown(p.findViewById(R.id.iv_user_back)), c));
		assertEquals("秦川小妹双鱼座西安市爱看秦腔，也爱摇一摇。",
				text(p, R.id.tv_user_center_nickname, R.id.tv_user_center_cons, R.id.tv_user_center_city, R.id.user_summary));
		assertTrue(near(shown(p.findViewById(R.id.iv_user_center_sex)), icon(R.drawable.icon_lady_sxntv)));
		ListView groups = p.findViewById(R.id.group_list);
		assertEquals("[秦腔大舞台, 欢乐摇一摇, 美食秦川]", titles(groups).toString());
		// pull-up asks for the next page, past the end: nothing is added twice
		PullToRefreshScrollView ptr = p.findViewById(R.id.person_info_scroll);
		// Scrolling to the bottom lets the pull-up register as a request for the next page.
		ptr.getRefreshableView().fullScroll(View.FOCUS_DOWN);
		pull(ptr, false);
		assertTrue(ptr.isRefreshing());
		TestSupport.waitFor(() -> !ptr.isRefreshing());
		// The next page is past the end, so the three groups stay as they were and none repeats.
		assertEquals("[秦腔大舞台, 欢乐摇一摇, 美食秦川]", titles(groups).toString());
		// a user the server no longer knows: the pull-up ends all the same
		PersonInfosActivity gone = Robolectric.buildActivity(PersonInfosActivity.class, new Intent().putExtra("userId", 99999)).setup().get();
		PullToRefreshScrollView none = gone.findViewById(R.id.person_info_scroll);
		// The scroll view must be laid out before a pull can start a refresh.
		TestSupport.waitFor(() -> none.getHeight() > 0);
		pull(none, false);
		assertTrue(none.isRefreshing());
		TestSupport.waitFor(() -> !none.isRefreshing());
	}
}
