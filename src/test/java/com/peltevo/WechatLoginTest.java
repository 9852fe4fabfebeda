/*
 * Signs in with WeChat before and after binding. An unbound unionid is refused with a toast. The
 * user then logs in by phone, binds WeChat in the settings and logs out, and the next WeChat login
 * opens home and caches the binding.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bc.utils.MLAppDiskCache;

import com.peltevo.host.Host;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.LoginAty;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The real TabHost (Host.PlainTabHost), so that the Me tab opens. */
@Config(shadows = { Host.PlainTabHost.class, Host.PlainTabHost.PlainTabSpec.class })
public class WechatLoginTest extends HostTestBase {

	// Passed to the WeChat login through the wechat.unionid property.
	private static final String UNIONID = "wx-union-zhangwei";

	@Test
	public void unboundWechatIsRefusedThenTheBoundOneOpensHome() {
		System.setProperty("wechat.unionid", UNIONID);
		guideSeen();
		host.launch();
		host.click("login_btn_wechat");
		assertEquals("请先手机登录后设置中绑定微信!", toast());
		assertScreen(LoginAty.class);

		host.type("login_et_phone", PHONE);
		host.type("login_et_pwd", PWD);
		host.click("login_btn_login");
		// Dismisses the prompt after login so the tabs can be reached.
		host.click("以后再说");
		host.click("我的");
		host.click("me_tv_seting");
		host.click("seting_rl_wechat");
		host.click("me_bind_btn");
		assertEquals("微信绑定成功", toast());
		// Once WeChat is bound, the settings offer to unbind it instead.
		assertTrue(host.texts().contains("解绑微信"));
		host.click("seting_tv_exit");
		host.click("确定");
		assertScreen(LoginAty.class);

		host.click("login_btn_wechat");
		assertScreen(HomeAty.class);
		// The cached WeChat record now holds both the user id and the unionid.
		assertEquals("10001", MLAppDiskCache.getWeiXin().userid);
		assertEquals(UNIONID, MLAppDiskCache.getWeiXin().wechatunionid);
	}
}
