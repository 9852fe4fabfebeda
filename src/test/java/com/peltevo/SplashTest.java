/*
 * Checks where the launcher screen leads on each start. A first run shows the guide, an accepted
 * cached phone or WeChat login opens home, and a refused or logged-out login stops at the login
 * screen. restart replaces the host with a new Host and launches again, while the shared
 * preferences and the disk cache carry over, so each restart shows what the stored state alone
 * decides.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.bc.utils.MLAppDiskCache;

import com.peltevo.host.Host;
import com.peltevo.model.UserInfo;
import com.peltevo.model.WeiXin;
import com.peltevo.nmagent.GuideActivity;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.LoginAty;

import org.junit.Test;

public class SplashTest extends HostTestBase {

	/** The app started again, as after the process was killed: a new host launch on the same device. */
	private void restart() {
		// The cache and preferences are left as they are, so this launch sees what the previous
		// run stored.
		host = new Host();
		host.launch();
	}

	@Test
	public void firstRunShowsTheGuideOnceThenLogin() {
		host.launch();
		assertScreen(GuideActivity.class);
		host.click("guide_btn_enter");
		assertScreen(LoginAty.class);
		// The guide stores the string false under guide_activity, and later starts skip it.
		assertEquals("false", host.app().getSharedPreferences("my_pref", Context.MODE_PRIVATE)
				.getString("guide_activity", null));
		restart();
		assertScreen(LoginAty.class);
	}

	@Test
	public void cachedPhoneLoginLogsInAgainAndOpensHome() {
		login();
		restart();
		assertScreen(HomeAty.class);
		assertEquals("10001", MLAppDiskCache.getUser().userid);
	}

	@Test
	public void aWechatLoginIsRepeatedAtEachStartUntilALogout() {
		// Chooses, by unionid, the WeChat account that the login button signs in with.
		System.setProperty("wechat.unionid", "wx-lina");
		guideSeen();
		host.launch();
		host.click("login_btn_wechat");
		host.click("以后再说");
		restart();
		assertScreen(HomeAty.class);
		host.click("以后再说");
		host.click("我的");
		// This WeChat account is bound to the user with this phone, which the Me tab shows as the
		// name.
		assertEquals("13900139000", text("me_tv_name"));

		host.click("me_tv_seting");
		host.click("seting_tv_exit");
		host.click("确定");
		// After the logout a restart stops at login, and a new WeChat tap brings the automatic
		// login back.
		restart();
		assertScreen(LoginAty.class);
		host.click("login_btn_wechat");
		host.click("以后再说");
		restart();
		assertScreen(HomeAty.class);
	}

	@Test
	public void refusedCachedLoginsGoToLogin() {
		guideSeen();
		// a WeChat login cached as LoginAty stores it, whose binding was removed since
		WeiXin unbound = new WeiXin();
		unbound.wechatunionid = "wx-no-longer-bound";
		MLAppDiskCache.setWeiXin(unbound);
		host.launch();
		// The launch tries the cached WeChat login, and its refusal shows this toast before login
		// opens.
		assertEquals("请求微信失败", toast());
		assertScreen(LoginAty.class);

		// as the settings' logout leaves the cached user: its password emptied
		UserInfo loggedOut = new UserInfo();
		loggedOut.phone = PHONE;
		loggedOut.pwd = "";
		// An empty cached password means no automatic login, but the phone is still filled in.
		MLAppDiskCache.setUser(loggedOut);
		restart();
		assertScreen(LoginAty.class);
		assertEquals(PHONE, text("login_et_phone"));
	}
}
