/*
 * Drives the password-reset screen opened from the login screen. One test reads the code the
 * backend recorded for the phone, resets the password, and checks that login then takes only the
 * new one. The other walks through the validation messages of the submit and request-code buttons
 * in the order the screen checks them.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.peltevo.nmagent.ForgetAty;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.LoginAty;

import org.junit.Test;

public class ForgetTest extends HostTestBase {

	/**
	 * This differs from PWD, so a rejected login with PWD shows that the reset took effect.
	 */
	private static final String NEW_PWD = "654321";

	/** The code the stand-in's SMS brought to the phone. */
	private String sentCode() {
		// This is the code the backend last recorded for PHONE, so a code must have been requested
		// first.
		return server.sentCode(PHONE);
	}

	private void openForget() {
		// Marking the guide as seen makes launch land on the login screen, where the forget link
		// is.
		guideSeen();
		host.launch();
		host.click("login_tv_forget");
		assertScreen(ForgetAty.class);
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() {
		openForget();
		host.type("forget_et_phone", PHONE);
		host.click("forget_btn_requestCode");
		// After a request the button counts down from 59 seconds and takes no taps.
		assertEquals("59秒", text("forget_btn_requestCode"));
		assertFalse(host.find("forget_btn_requestCode").isClickable());
		host.type("forget_et_code", sentCode());
		host.type("forget_et_psw", NEW_PWD);
		host.click("forget_btn_submit");
		assertEquals("修改成功", toast());
		assertScreen(LoginAty.class);
		host.type("login_et_phone", PHONE);
		host.type("login_et_pwd", PWD);
		host.click("login_btn_login");
		assertEquals("账号或密码错误", toast());
		host.type("login_et_pwd", NEW_PWD);
		host.click("login_btn_login");
		assertScreen(HomeAty.class);
	}

	@Test
	public void forgetChecksInputInOrder() {
		openForget();
		// Submit checks in this order: empty phone, phone format (a 10-digit number fails), then
		// empty code. With no code requested, any code is then reported wrong.
		host.click("forget_btn_submit");
		assertEquals("手机号码不能为空", toast());
		host.type("forget_et_phone", "1380013800");
		host.click("forget_btn_submit");
		assertEquals("请输入正确的手机号", toast());
		host.type("forget_et_phone", PHONE);
		host.click("forget_btn_submit");
		assertEquals("请输入验证码", toast());
		host.type("forget_et_code", "123456");
		host.click("forget_btn_submit");
		assertEquals("验证码错误", toast());

		// The request-code button has its own messages, which are worded differently from
		// submit's.
		host.type("forget_et_phone", "");
		host.click("forget_btn_requestCode");
		assertEquals("手机号不能为空", toast());
		host.type("forget_et_phone", "1380013800");
		host.click("forget_btn_requestCode");
		assertEquals("手机号格式不正确", toast());
		host.type("forget_et_phone", "13700137000");
		host.click("forget_btn_requestCode");
		assertEquals("手机号不存在", toast());
		// An unknown phone starts no countdown, so the button keeps its label.
		assertEquals("获取验证码", text("forget_btn_requestCode"));

		host.type("forget_et_phone", PHONE);
		host.click("forget_btn_requestCode");
		// This picks a code sure to differ from the one sent: 654321 if 123456 was sent, else
		// 123456.
		host.type("forget_et_code", sentCode().equals("123456") ? "654321" : "123456");
		host.click("forget_btn_submit");
		// Once a code has been requested, the password checks come before the code is judged.
		assertEquals("请输入密码", toast());
		host.type("forget_et_psw", "65432");
		host.click("forget_btn_submit");
		assertEquals("密码至少6位", toast());
		host.type("forget_et_psw", NEW_PWD);
		host.click("forget_btn_submit");
		assertEquals("the server checks the code", "验证码错误", toast());
		// the code sent to one phone resets no other
		host.type("forget_et_phone", "13900139000");
		// This is the code sent to PHONE, typed here against a different phone.
		host.type("forget_et_code", sentCode());
		host.click("forget_btn_submit");
		assertEquals("验证码错误", toast());
		assertScreen(ForgetAty.class);
		// Back returns to login, where the other phone's original password still works.
		host.back();
		host.type("login_et_phone", "13900139000");
		host.type("login_et_pwd", PWD);
		host.click("login_btn_login");
		assertScreen(HomeAty.class);
	}
}
