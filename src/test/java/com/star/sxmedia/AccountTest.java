package com.star.sxmedia;

import static com.star.sxmedia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.star.sxmedia.base.MainApplication;
import com.star.sxmedia.ui.FindPassAcitvity;
import com.star.sxmedia.ui.LoginActivity;
import com.star.sxmedia.ui.MainActivity;
import com.star.sxmedia.ui.ReSetPassActivity;
import com.star.sxmedia.ui.RegisterActivity;
import com.star.sxmedia.ui.SettingActivity;
import com.star.sxmedia.ui.UpdatePassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Login, register, forgot password, update password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

	/** Tries a login through LoginActivity and returns the toast it ends with. */
	static String tryLogin(String phone, String password) throws Exception {
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.ed_login_name, phone);
		type(login, R.id.ed_login_pass, password);
		click(login, R.id.btn_login);
		waitFor(() -> toast() != null);
		return toast();
	}

	@Test
	public void loginFromUserCentre() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.ll_tab_user_center);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();

		type(login, R.id.ed_login_name, "13800138000");
		type(login, R.id.ed_login_pass, "1234567");
		click(login, R.id.btn_login);
		waitToast("用户名或密码错误！");
		assertNull(MainApplication.getU());
		assertFalse(login.isFinishing());

		type(login, R.id.ed_login_pass, "123456");
		click(login, R.id.btn_login);
		waitToast("登录成功！");
		assertTrue(login.isFinishing());
		assertEquals("秦川小妹", MainApplication.getU().getNickName());

		shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitFor(() -> true);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.home_main_page)).getCurrentItem());
		assertEquals("秦川小妹", ((TextView) main.findViewById(R.id.tv_user_center_nickname)).getText().toString());
	}

	@Test
	public void loginRefusesIncompleteFieldsAndBadNumbers() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[][] refused = { { "", "123456", "将内容输入完整！" }, { "1380013800", "123456", "请输入正确的手机号码！" } };
		for (String[] r : refused) {
			ShadowToast.reset();
			type(login, R.id.ed_login_name, r[0]);
			type(login, R.id.ed_login_pass, r[1]);
			click(login, R.id.btn_login);
			assertEquals(r[0] + "/" + r[1], r[2], toast());
		}
		waitFor(() -> true);
		assertNull(MainApplication.getU());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerFromLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login_register);
		RegisterActivity reg = next(login, RegisterActivity.class);
		TextView yzm = reg.findViewById(R.id.tv_reg_yzm);

		click(reg, R.id.tv_reg_yzm);
		assertEquals("请输入手机号码！", toast());
		type(reg, R.id.ed_reg_phone, "1500000000");
		click(reg, R.id.tv_reg_yzm);
		assertEquals("请输入正确的手机号码", toast());
		assertEquals("获取验证码", yzm.getText().toString());
		String phone = freshPhone();
		type(reg, R.id.ed_reg_phone, phone);
		network(false);
		click(reg, R.id.tv_reg_yzm);
		waitToast("网络连接异常！");
		waitFor(() -> yzm.hasOnClickListeners()); // the code can be asked for again
		network(true);
		click(reg, R.id.tv_reg_yzm);
		waitToast("发送验证码成功，请注意查收！");
		waitFor(() -> yzm.getText().toString().matches("剩余\\d+秒"));
		assertFalse(yzm.hasOnClickListeners());
		String code = captcha(reg);

		type(reg, R.id.ed_reg_pass, "pw" + phone);
		click(reg, R.id.btn_reg_register);
		assertEquals("请将内容输入完整！", toast());
		type(reg, R.id.ed_reg_yzm, code + "1");
		click(reg, R.id.btn_reg_register);
		waitToast("验证码错误！");
		type(reg, R.id.ed_reg_phone, "13800138000");
		type(reg, R.id.ed_reg_yzm, code);
		click(reg, R.id.btn_reg_register);
		waitToast("该手机号已注册！");
		assertNull(MainApplication.getU());

		type(reg, R.id.ed_reg_phone, phone);
		click(reg, R.id.btn_reg_register);
		waitToast("登录成功！");
		assertEquals("用户" + phone.substring(7), MainApplication.getU().getNickName());
		next(reg, MainActivity.class);
		assertTrue(reg.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String phone = signUp("old1");
		MainApplication.setU(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_find_pass);
		FindPassAcitvity find = next(login, FindPassAcitvity.class);

		type(find, R.id.ed_find_pass_phone, phone.substring(1));
		click(find, R.id.tv_find_pass_yzm);
		assertEquals("请输入正确的手机号码！", toast());
		type(find, R.id.ed_find_pass_phone, phone);
		network(false);
		click(find, R.id.tv_find_pass_yzm);
		waitToast("网络连接异常！");
		waitFor(() -> find.findViewById(R.id.tv_find_pass_yzm).hasOnClickListeners()); // the code can be asked for again
		network(true);
		click(find, R.id.tv_find_pass_yzm);
		waitToast("发送验证码成功，请注意查收！");
		String code = captcha(find);
		assertFalse(code.isEmpty());

		click(find, R.id.btn_find_pass_next);
		assertEquals("请将内容填写完整！", toast());
		type(find, R.id.ed_find_pass_yzm, "0" + code);
		click(find, R.id.btn_find_pass_next);
		assertEquals("输入的验证码不正确！", toast());
		assertNull(shadowOf(find).getNextStartedActivity());
		type(find, R.id.ed_find_pass_yzm, code);
		click(find, R.id.btn_find_pass_next);
		ReSetPassActivity reset = next(find, ReSetPassActivity.class);

		type(reset, R.id.ed_reset_pass_new, "new1");
		click(reset, R.id.btn_reset_pass_submit);
		assertEquals("请将内容填写完整！", toast());
		type(reset, R.id.ed_reset_pass_confirm, "new2");
		click(reset, R.id.btn_reset_pass_submit);
		assertEquals("新密码和确认密码不一致！", toast());
		type(reset, R.id.ed_reset_pass_confirm, "new1");
		click(reset, R.id.btn_reset_pass_submit);
		waitToast("重设密码成功！");
		assertTrue(reset.isFinishing());
		assertTrue(find.isFinishing());

		assertEquals("用户名或密码错误！", tryLogin(phone, "old1"));
		assertEquals("登录成功！", tryLogin(phone, "new1"));
	}

	@Test
	public void updatePasswordFromSettings() throws Exception {
		String phone = signUp("before");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.ll_setting_update_pass);
		UpdatePassActivity update = next(settings, UpdatePassActivity.class);

		String[][] refused = { { "before", "", "after", "请将信息填写完整！" }, { "before", "after", "after2", "新密码和确认密码不一致！" } };
		for (String[] r : refused) {
			type(update, R.id.et_update_pass_old, r[0]);
			type(update, R.id.et_update_pass_new, r[1]);
			type(update, R.id.et_update_pass_confirm, r[2]);
			click(update, R.id.tv_title_setting);
			assertEquals(r[3], toast());
		}
		type(update, R.id.et_update_pass_old, "wrong");
		type(update, R.id.et_update_pass_confirm, "after");
		click(update, R.id.tv_title_setting);
		waitToast("旧密码错误！");
		assertFalse(update.isFinishing());
		type(update, R.id.et_update_pass_old, "before");
		click(update, R.id.tv_title_setting);
		waitToast("修改密码成功！");
		assertTrue(update.isFinishing());

		MainApplication.setU(null);
		assertEquals("用户名或密码错误！", tryLogin(phone, "before"));
		assertEquals("登录成功！", tryLogin(phone, "after"));
	}
}
