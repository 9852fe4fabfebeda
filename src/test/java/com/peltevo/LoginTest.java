/*
 * Drives the login screen through the host: a good phone and password reach the home screen and
 * cache the user, while bad input is refused with one toast per check, in this order: phone
 * format, empty password, then wrong credentials.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;

import cn.bc.utils.MLAppDiskCache;

import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.LoginAty;

import org.junit.Test;

public class LoginTest extends HostTestBase {

	@Test
	public void phoneLoginCachesTheUserAndOpensHome() {
		login(PHONE, PWD);
		assertScreen(HomeAty.class);
		assertEquals(PHONE, MLAppDiskCache.getUser().phone);
		assertEquals("10001", MLAppDiskCache.getUser().userid);
	}

	@Test
	public void loginChecksInputAndShowsTheRefusal() {
		guideSeen();
		host.launch();
		// Ten digits is one short of a phone number, so the format check refuses the login before
		// the password is looked at.
		host.type("login_et_phone", "1380013800");
		host.click("login_btn_login");
		assertEquals("手机号格式不正确", toast());
		host.type("login_et_phone", PHONE);
		host.click("login_btn_login");
		assertEquals("密码不能为空", toast());
		host.type("login_et_pwd", "wrong1");
		host.click("login_btn_login");
		assertEquals("账号或密码错误", toast());
		assertScreen(LoginAty.class);
	}
}
