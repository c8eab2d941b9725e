package com.star.sxmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.star.sxmedia.ui.LoginActivity;
import com.star.sxmedia.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The five tabs, the login asked for on the news and user tabs, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestSupport {

	private MainActivity activity;
	private ViewPager pager;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		pager = activity.findViewById(R.id.home_main_page);
	}

	private int tabIcon(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchPagesAndIcons() {
		assertEquals(0, pager.getCurrentItem());
		activity.findViewById(R.id.ll_tab_shake).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.icon_red_yaoyiyao_sxntv, tabIcon(R.id.iv_tab_shake));
		assertEquals(R.drawable.icon_black_video_sxntv, tabIcon(R.id.iv_tab_home));
		activity.findViewById(R.id.ll_tab_spill).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.icon_red_fire_sxntv, tabIcon(R.id.iv_tab_spill));
	}

	@Test
	public void newsAndUserTabsAskForLoginWhenLoggedOut() {
		for (int tab : new int[] { R.id.ll_tab_news_center, R.id.ll_tab_user_center }) {
			activity.findViewById(tab).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(0, pager.getCurrentItem());
		}
	}

	@Test
	public void backOpensExitDialogWhoseConfirmClosesTheApp() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("您确定要退出吗？"));
		dialog.findViewById(R.id.tv_dialog_rightclick).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_leftclick).performClick();
		assertTrue(activity.isFinishing());
	}
}
