package com.star.sxmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.AddGroupsActivity;
import com.star.sxmedia.ui.CommentsMoreActivity;
import com.star.sxmedia.ui.GroupsActivity;
import com.star.sxmedia.ui.LoginActivity;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.ProgramActivityDetails;
import com.star.sxmedia.ui.ProgramActivityDetails2;
import com.star.sxmedia.ui.ProgramPeriodicalListActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Programme details, the episode list and the more-comments screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramDetailsTest extends TestSupport {

	@Test
	public void detailsFromHome() throws Exception {
		// Starts from the home grid so that the details screen is reached by the same click and
		// intent a user would produce.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView hot = main.findViewById(R.id.gv_video);
		// The home grid fills asynchronously; clicking before all 10 items arrive would click an
		// empty grid.
		TestSupport.waitFor(() -> hot.getCount() == 10);
		shadowOf(hot).performItemClick(0);
		// The controller is kept so that the screen can later be paused and resumed as if the user
		// came back to it.
		ActivityController<ProgramActivityDetails> controller = Robolectric.buildActivity(ProgramActivityDetails.class, shadowOf(main).getNextStartedActivity()).setup();
		ProgramActivityDetails details = controller.get();
		JSONObject info = info(1);
		// Waits for both the title and the cover image, so the asserts below do not race the image
		// load.
		TestSupport.waitFor(() -> text(details, R.id.tv_detail_title).length() > 0
				&& HomeTest.shows((ImageView) details.findViewById(R.id.layout_ad), info.optString("programCover")));
		assertEquals("秦腔大舞台", text(details, R.id.tv_detail_title));
		assertEquals("9.3分", text(details, R.id.tv_detail_grade));
		// Descriptions longer than 100 characters show only their first 100 characters followed by
		// "..."; a 150-character detail would show 100 characters and then "...".
		assertEquals(info.getString("detail").substring(0, 100) + "...", text(details, R.id.tv_detail_details));
		details.findViewById(R.id.ll_detail_more).performClick();
		assertEquals(info.getString("detail"), text(details, R.id.tv_detail_details));
		assertFalse(details.findViewById(R.id.ll_detail_more).isShown());
		GridView recommended = details.findViewById(R.id.gv_video);
		// texts joins every shown TextView, one per line, so this checks the three recommended
		// titles in grid order.
		assertEquals("戏曲名家\n丝路风情\n书香长安\n", TestSupport.texts(recommended));

		details.findViewById(R.id.tv_xj).performClick();
		// The second tap comes before the first answer arrives; requiring exactly 10 rows catches
		// a double fill, which would give 20.
		details.findViewById(R.id.tv_xj).performClick(); // twice before the answer
		TestSupport.waitFor(() -> details.findViewById(R.id.ll_xj) != null && ((ViewGroup) details.findViewById(R.id.ll_xj)).getChildCount() == 10);
		ViewGroup episodes = details.findViewById(R.id.ll_xj);
		assertEquals("23:秦腔大舞台·开篇\n", TestSupport.texts(episodes.getChildAt(0)));
		assertEquals("14:秦腔大舞台·新人挑战\n", TestSupport.texts(episodes.getChildAt(9)));

		details.findViewById(R.id.tv_pl).performClick();
		JSONObject first = page(1, 0).getJSONObject(0);
		// The comments list only exists once the comments tab is open, hence the null check; the
		// wait also covers the first row's avatar image.
		TestSupport.waitFor(() -> details.findViewById(R.id.lv_comments) != null && rows(details.findViewById(R.id.lv_comments)) == 10
				&& HomeTest.shows((ImageView) ((ListView) details.findViewById(R.id.lv_comments)).getChildAt(0).findViewById(R.id.iv_item_comment_tx),
						first.optString("avatar")));
		ListView comments = details.findViewById(R.id.lv_comments);
		assertEquals(comment(first), row(comments, 0));
		// Page numbers count from 0, so this fetches the second page of 10 comments, the one a
		// pull-up should append.
		JSONArray next = page(1, 1);
		// With down false, pull scrolls the ScrollView to its child's full height and then drags
		// upward, which asks for the next page.
		pull((PullToRefreshScrollView) details.findViewById(R.id.scv_pro_detail), false);
		String nextFirst = comment(next.getJSONObject(0));
		// Pages are appended, so with a 7-comment second page the list grows from 10 to 17 rows,
		// and row 10 is that page's first comment.
		TestSupport.waitFor(() -> rows(comments) == 10 + next.length());
		assertEquals(nextFirst, row(comments, 10));
		// rows and row read the adapter, while texts reads the laid-out views, so this also checks
		// that the new rows were drawn.
		TestSupport.waitFor(() -> TestSupport.texts(comments).contains(nextFirst)); // the screen shows the new page too
		// With the network down the pull-up fails, but the refreshing state must still end.
		failedPullUpEnds((PullToRefreshScrollView) details.findViewById(R.id.scv_pro_detail));

		shadowOf(recommended).performItemClick(0);
		ProgramActivityDetails other = Robolectric.buildActivity(ProgramActivityDetails.class, shadowOf(details).getNextStartedActivity()).setup().get();
		TestSupport.waitFor(() -> text(other, R.id.tv_detail_title).length() > 0);
		assertEquals("戏曲名家", text(other, R.id.tv_detail_title));
		// Programme 24's description is 100 characters or fewer, so it is shown whole and the more
		// link stays hidden.
		String shortDetail = info(24).getString("detail");
		assertTrue(shortDetail.length() <= 100);
		assertEquals(shortDetail, text(other, R.id.tv_detail_details));
		assertFalse(other.findViewById(R.id.ll_detail_more).isShown());
		// back on the first screen: its episodes are its own, listed once
		controller.pause().resume();
		details.findViewById(R.id.tv_xj).performClick();
		assertEquals(10, episodes.getChildCount());
		details.findViewById(R.id.tv_xj_more).performClick();
		// The more-episodes link passes the programme's id, here 1, in the "id" extra.
		assertEquals(1, shadowOf(details).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void commentAndJoinGroup() throws Exception {
		MainApplication.programId = 10; // as the home grid sets it; neither seeded user has joined 10
		ProgramActivityDetails details = Robolectric.buildActivity(ProgramActivityDetails.class).setup().get();
		TestSupport.waitFor(() -> text(details, R.id.tv_detail_title).length() > 0);
		String title = text(details, R.id.tv_detail_title);
		// TestSupport's @Before logs the user out, so joining a group first sends the user to
		// LoginActivity.
		details.findViewById(R.id.ll_add_group).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		details.findViewById(R.id.tv_pl).performClick();
		TestSupport.waitFor(() -> details.findViewById(R.id.lv_comments) != null);
		EditText input = details.findViewById(R.id.et_comments);
		View send = details.findViewById(R.id.tv_send_comments);
		// Both the empty and the all-space text are refused with the same toast, so blank input
		// counts as empty.
		for (String empty : new String[] {"", "   "}) {
			input.setText(empty);
			send.performClick();
			assertEquals("随便说点什么在评论吧！", toast());
		}
		// nanoTime makes the text unique, so the endsWith and contains checks can only match this
		// comment.
		String mine = "t4 details " + System.nanoTime();
		input.setText(mine);
		send.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login("13800138000", "123456");
		// After logging in, the same send button posts the text still in the input.
		send.performClick();
		ListView comments = details.findViewById(R.id.lv_comments);
		// The newest comment comes first, and its row ends with the comment text line.
		TestSupport.waitFor(() -> rows(comments) > 0 && row(comments, 0).endsWith(mine + "\n"));
		assertTrue(ShadowToast.showedCustomToast("发布评论成功！", R.id.tv_toast));
		// The row starts with the logged-in user's nickname, and the input is cleared after a
		// successful post.
		assertTrue(row(comments, 0).startsWith("秦川小妹\n"));
		assertEquals("", input.getText().toString());
		TestSupport.waitFor(() -> TestSupport.texts(comments).contains(mine)); // the screen shows it, not only the adapter

		// Switches to the details tab, where the join label is shown.
		details.findViewById(R.id.tv_xq).performClick();
		TextView join = details.findViewById(R.id.add_roup);
		assertEquals("加入组", join.getText().toString());
		details.findViewById(R.id.ll_add_group).performClick();
		// Joining flips the label to "已加入" and adds the title to the joined-groups list; a second
		// click reverses both.
		TestSupport.waitFor(() -> "已加入".equals(join.getText().toString()));
		assertTrue(myGroups().contains(title + "\n"));
		details.findViewById(R.id.ll_add_group).performClick();
		TestSupport.waitFor(() -> "加入组".equals(join.getText().toString()));
		assertFalse(myGroups().contains(title + "\n"));
	}

	@Test
	public void episodeList() throws Exception {
		// The programme id is set directly because the screen is built without an intent.
		MainApplication.programId = 1;
		ProgramActivityDetails details = Robolectric.buildActivity(ProgramActivityDetails.class).setup().get();
		TestSupport.waitFor(() -> text(details, R.id.tv_detail_title).length() > 0);
		details.findViewById(R.id.tv_xj).performClick();
		TestSupport.waitFor(() -> details.findViewById(R.id.tv_xj_more) != null);
		details.findViewById(R.id.tv_xj_more).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		// The cover URL travels in the "url" extra and becomes the episode list's header image.
		assertEquals(info(1).getString("programCover"), intent.getStringExtra("url"));
		// opened runs the looper 200 ms ahead, so the screen's delayed first load starts.
		ProgramPeriodicalListActivity screen = opened(ProgramPeriodicalListActivity.class, intent);
		PullToRefreshListView list = screen.findViewById(R.id.lv_xj);
		TestSupport.waitFor(() -> rows(list.getRefreshableView()) == 10 && HomeTest.shows((ImageView) screen.findViewById(R.id.ad_view), intent.getStringExtra("url")));
		assertEquals("23\n秦腔大舞台·开篇\n2015-06-27\n", row(list.getRefreshableView(), 0));
		failedPullUpEnds(list);
		// Pages hold 10 episodes: 10, then 20, then the remaining 3 give 23, and a further pull
		// past the end leaves 23.
		for (int expected : new int[] {20, 23, 23}) { // the last pull asks past the end
			pull(list, false);
			TestSupport.waitFor(() -> !list.isRefreshing());
			assertEquals(expected, rows(list.getRefreshableView()));
		}
		// Episodes are listed from number 23 down, so the last row, index 22, is episode 1.
		assertEquals("1\n秦腔大舞台·经典重现\n2015-01-24\n", row(list.getRefreshableView(), 22));
		// A pull-down reloads from the first page, replacing the 23 rows with 10.
		pull(list, true);
		TestSupport.waitFor(() -> !list.isRefreshing());
		assertEquals(10, rows(list.getRefreshableView()));

		// the details request failed, the episodes came: the more-episodes link still opens the list
		network(false);
		ProgramActivityDetails failed = Robolectric.buildActivity(ProgramActivityDetails.class).setup().get();
		waitToast("网络连接异常！");
		network(true);
		failed.findViewById(R.id.tv_xj).performClick();
		TestSupport.waitFor(() -> failed.findViewById(R.id.tv_xj_more) != null);
		failed.findViewById(R.id.tv_xj_more).performClick();
		assertEquals(1, shadowOf(failed).getNextStartedActivity().getIntExtra("id", 0));
	}

	@Test
	public void moreComments() throws Exception {
		// GroupsActivity takes the programme from the "id" extra and lists its comments in pages
		// of 10.
		GroupsActivity screen = opened(GroupsActivity.class, new Intent().putExtra("id", 1));
		PullToRefreshListView list = screen.findViewById(R.id.lv_comments);
		TestSupport.waitFor(() -> rows(list.getRefreshableView()) == 10);
		assertEquals(comment(page(1, 0).getJSONObject(0)), row(list.getRefreshableView(), 0));
		JSONArray next = page(1, 1);
		pull(list, false);
		TestSupport.waitFor(() -> rows(list.getRefreshableView()) == 10 + next.length());
		assertEquals(comment(next.getJSONObject(0)), row(list.getRefreshableView(), 10));
		failedPullUpEnds(list);
		// Nothing has been typed, so the send is refused with the empty-comment toast.
		screen.findViewById(R.id.tv_send_comments).performClick();
		assertEquals("随便说点什么在评论吧！", toast());

		TestSupport.login("13900139000", "654321");
		GroupsActivity other = opened(GroupsActivity.class, new Intent().putExtra("id", 10));
		PullToRefreshListView rows = other.findViewById(R.id.lv_comments);
		// The first load must finish before the rows are counted, or before would be too small.
		TestSupport.waitFor(() -> !rows.isRefreshing());
		int before = rows(rows.getRefreshableView());
		String mine = "t4 more " + System.nanoTime();
		((EditText) other.findViewById(R.id.et_comments)).setText(mine);
		other.findViewById(R.id.tv_send_comments).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedCustomToast("发布评论成功！", R.id.tv_toast));
		// A pull-down reloads the first page, which now starts with the new comment.
		pull(rows, true);
		TestSupport.waitFor(() -> !rows.isRefreshing());
		// Row text is name, date and comment on three lines, so index 2 is the comment.
		assertEquals(mine, row(rows.getRefreshableView(), 0).split("\n")[2]);
		// The first page holds at most 10 rows: 3 earlier comments give 4 rows, while 10 or more
		// give 10.
		assertEquals(Math.min(before + 1, 10), rows(rows.getRefreshableView()));

		// the other more-comments screen pages the same way
		PullToRefreshListView more = opened(CommentsMoreActivity.class, new Intent().putExtra("id", 1)).findViewById(R.id.lv_comments);
		TestSupport.waitFor(() -> rows(more.getRefreshableView()) == 10);
		pull(more, false);
		TestSupport.waitFor(() -> rows(more.getRefreshableView()) == 10 + next.length());
		assertEquals(comment(next.getJSONObject(0)), row(more.getRefreshableView(), 10));
		// and the other details screen lists a programme's comments
		ProgramActivityDetails2 second = Robolectric.buildActivity(ProgramActivityDetails2.class, new Intent().putExtra("id", 1)).setup().get();
		TestSupport.waitFor(() -> text(second, R.id.tv_detail_title).length() > 0);
		second.findViewById(R.id.tv_pl).performClick();
		TestSupport.waitFor(() -> second.findViewById(R.id.ll_comment) != null && ((ViewGroup) second.findViewById(R.id.ll_comment)).getChildCount() == 10);
	}

	/** Starts a screen whose first load runs 200 ms after it opens. */
	static <T extends Activity> T opened(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Running the looper 200 ms ahead fires the delayed first load, which an idle() alone
		// would not reach.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return activity;
	}

	/** The titles the joined-groups screen lists for the logged-in user. */
	static String myGroups() throws Exception {
		AddGroupsActivity groups = Robolectric.buildActivity(AddGroupsActivity.class).setup().get();
		PullToRefreshListView list = groups.findViewById(R.id.lv_groups);
		// Returns only after at least one joined group has been listed.
		TestSupport.waitFor(() -> rows(list.getRefreshableView()) > 0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < rows(list.getRefreshableView()); i++) {
			out.append(row(list.getRefreshableView(), i));
		}
		return out.toString();
	}

	static JSONObject info(int programme) throws Exception {
		return HomeTest.stand("/program/getProgramInfo.html", "{\"progreamId\":" + programme + "}");
	}

	static JSONArray page(int programme, int page) throws Exception {
		// Requests programme comments in pages of 10 (pageNumber counts from 0) and returns the
		// page's dataList array.
		return HomeTest.stand("/program/getCommentList.html", "{\"programId\":" + programme + ",\"pageNumber\":" + page + ",\"pageCount\":10}").getJSONArray("dataList");
	}

	/** A comment row as the screen shows it: name, date, text. */
	static String comment(JSONObject c) throws Exception {
		// commentTime is a millisecond timestamp held as a string, formatted in the JVM's default
		// time zone as the screen formats it.
		String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(c.getString("commentTime"))));
		return c.getString("nickName") + "\n" + date + "\n" + c.getString("commentContent") + "\n";
	}

	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// If the list has header or footer views its adapter is a HeaderViewListAdapter, whose
		// count includes them; the wrapped adapter counts only the data rows.
		return (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter).getCount();
	}

	static String row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps the adapter the same way, so index i is the i-th data row, not a header.
		return HomeTest.row(adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter, i, list);
	}

}
