/*
 * Checks the settings screen of the Me tab: what it shows, clearing the cache, logging out,
 * changing the password and the account phone, and binding a WeChat account. settings and logOut
 * are the shared steps, and logOut ends on the login screen, where later logins start. Input
 * checks are walked one refusal at a time, each click of the button getting one field further.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import cn.bc.utils.MLAppDiskCache;

import com.peltevo.me.MeBindWechatAty;
import com.peltevo.me.MeSetingAboutAty;
import com.peltevo.me.MeSetingAty;
import com.peltevo.me.MeSetingChangeAccoutnAty;
import com.peltevo.me.MeSetingChangePasswordAty;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.LoginAty;
import com.peltevo.nmagent.R;

import java.io.File;

import org.junit.Test;

public class MeSettingsTest extends MeTestBase {

	/**
	 * Logs in, opens the Me tab and then the settings screen, and hands back the home screen so
	 * callers can check its state later.
	 */
	private HomeAty settings() {
		HomeAty home = meTab();
		host.click("me_tv_seting");
		assertScreen(MeSetingAty.class);
		return home;
	}

	private void logOut() {
		host.click("seting_tv_exit");
		host.click("确定");
		assertScreen(LoginAty.class);
	}

	@Test
	public void settingsShowStateAndVersionClearTheCacheAndLogOut() throws Exception {
		HomeAty home = meTab();
		// what earlier use left in the cache folders
		picture(new File(host.app().getCacheDir(), "pictures/left.jpg"), 64, 64, Color.GRAY);
		picture(new File(host.app().getExternalCacheDir(), "left.jpg"), 64, 64, Color.GRAY);
		host.click("me_tv_seting");
		assertEquals(View.VISIBLE, host.find("seting_rl_wechat").getVisibility());
		assertEquals("绑定微信", text("seting_tv_wechat"));
		assertEquals("1.5.05", text("seting_tv_version"));
		assertNotEquals("0B", text("seting_tv_cache"));
		host.click("seting_tv_about");
		assertScreen(MeSetingAboutAty.class);
		assertEquals("版本号：1.5.05", text("about_tv_version"));
		host.back();
		host.click("seting_tv_clearcache");
		host.click("确定");
		assertEquals("清理完毕", toast());
		assertEquals("0B", text("seting_tv_cache"));
		// The clear removes files from the external cache folder, not only the shown size.
		assertFalse(new File(host.app().getExternalCacheDir(), "left.jpg").exists());
		logOut();
		assertEquals(PHONE, text("login_et_phone"));
		assertEquals("", text("login_et_pwd"));
		// Logging out keeps the phone for the login screen but empties the cached password and
		// finishes the home screen.
		assertEquals("", MLAppDiskCache.getUser().pwd);
		assertTrue(home.isFinishing());
	}

	@Test
	public void changePasswordChecksItsInputInOrder() {
		settings();
		host.click("seting_tv_changepassword");
		assertScreen(MeSetingChangePasswordAty.class);
		host.click("me_changepassword_updatepasswordbtn");
		assertEquals("请输入旧密码", toast());
		host.type("me_changepassword_et_old", "111111");
		host.click("me_changepassword_updatepasswordbtn");
		assertEquals("请输入新密码", toast());
		host.type("me_changepassword_et_new", "654321");
		host.click("me_changepassword_updatepasswordbtn");
		assertEquals("请输入确认密码", toast());
		host.type("me_changepassword_et_sure", "654320");
		host.click("me_changepassword_updatepasswordbtn");
		assertEquals("两次新密码不一致", toast());
		host.type("me_changepassword_et_sure", "654321");
		host.click("me_changepassword_updatepasswordbtn");
		// Every field passes its local check here, so the server's refusal of the wrong old
		// password is what stops the change.
		assertEquals("原密码错误", toast());
		assertScreen(MeSetingChangePasswordAty.class);
	}

	@Test
	public void changedPasswordReplacesTheOldOne() {
		settings();
		host.click("seting_tv_changepassword");
		host.type("me_changepassword_et_old", PWD);
		host.type("me_changepassword_et_new", "654321");
		host.type("me_changepassword_et_sure", "654321");
		host.click("me_changepassword_updatepasswordbtn");
		assertEquals("修改成功", toast());
		// A changed password logs the user out. On the next login the old password is refused and
		// the new one is taken.
		assertScreen(LoginAty.class);
		assertEquals(PHONE, text("login_et_phone"));
		assertEquals("", text("login_et_pwd"));
		host.type("login_et_pwd", PWD);
		host.click("login_btn_login");
		assertEquals("账号或密码错误", toast());
		host.type("login_et_pwd", "654321");
		host.click("login_btn_login");
		assertScreen(HomeAty.class);
	}

	@Test
	public void changeAccountSendsACodeAndMovesTheAccountToTheNewPhone() {
		login();
		// Opens the change-account screen directly by intent, not through the settings menu.
		host.start(new Intent(host.app(), MeSetingChangeAccoutnAty.class));
		host.click("change_account_submit");
		assertEquals("手机号码不能为空", toast());
		host.type("me_seting_et_phone", "1370013700");
		host.click("change_account_submit");
		assertEquals("请输入正确的手机号", toast());
		host.type("me_seting_et_phone", "13700137000");
		host.click("change_account_submit");
		assertEquals("请输入验证码", toast());
		host.click("seting_btn_requestCode");
		// Right after the request, the code button turns into a countdown starting at 59 seconds.
		assertEquals("59秒", text("seting_btn_requestCode"));
		// the code the SMS brings to the new phone
		String code = server.sentCode("13700137000");
		// Types a code sure to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000.
		host.type("me_seting_et_code", code.equals("000000") ? "111111" : "000000");
		host.click("change_account_submit");
		assertEquals("验证码错误", toast());
		host.type("me_seting_et_code", code);
		host.click("change_account_submit");
		assertEquals("修改成功", toast());
		assertScreen(LoginAty.class);
		host.type("login_et_phone", "13700137000");
		host.type("login_et_pwd", PWD);
		host.click("login_btn_login");
		assertScreen(HomeAty.class);
	}

	@Test
	public void boundWechatLogsInUntilItIsUnbound() {
		// The property is set only for this test; the finally block clears it so no later test
		// sees it.
		System.setProperty("wechat.unionid", "wx-union-zhangwei");
		try {
			settings();
			host.click("绑定微信");
			assertScreen(MeBindWechatAty.class);
			// Before binding, the unbind button is hidden.
			assertEquals(View.GONE, host.top().findViewById(R.id.me_delete_btn).getVisibility());
			host.click("me_bind_btn");
			assertEquals("微信绑定成功", toast());
			assertScreen(MeSetingAty.class);
			assertEquals("解绑微信", text("seting_tv_wechat"));
			logOut();
			host.click("login_btn_wechat");
			assertScreen(HomeAty.class);
			assertEquals("10001", MLAppDiskCache.getWeiXin().userid);
			host.click("以后再说");
			myTab();
			host.click("me_tv_seting");
			host.click("解绑微信");
			host.click("me_delete_btn");
			assertEquals("解绑成功", toast());
			assertEquals("绑定微信", text("seting_tv_wechat"));
			logOut();
			host.click("login_btn_wechat");
			// Once unbound, a WeChat login is refused and the login screen stays.
			assertEquals("请先手机登录后设置中绑定微信!", toast());
			assertScreen(LoginAty.class);
		} finally {
			System.clearProperty("wechat.unionid");
		}
	}
}
