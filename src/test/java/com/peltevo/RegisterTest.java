/*
 * Drives the registration screen through the host. It covers the countdown on the code button, the
 * agreement page, a successful sign-up with the welcome-coupon dialog, and the order in which the
 * form's checks reject bad input. The countdown is advanced with idleFor on the paused main
 * looper, so 59 seconds pass without real waiting. Codes are read back with server.sentCode, so a
 * test can type either the code the server sent or a code that is certainly wrong.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;


import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.LoginAty;
import com.peltevo.nmagent.PublicAgreeWebAty;
import com.peltevo.nmagent.R;
import com.peltevo.nmagent.RegisterAty;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RegisterTest extends HostTestBase {

	/**
	 * Not yet registered on the test server, unlike PHONE, which the second test finds already
	 * taken.
	 */
	private static final String NEW_PHONE = "13700137000";


	@Test
	public void registerCountsDownShowsTheAgreementAndTheWelcomeCoupon() {
		guideSeen();
		host.launch();
		host.click("login_btn_register");
		assertScreen(RegisterAty.class);
		host.type("register_et_name", "王芳");
		host.type("register_et_phone", NEW_PHONE);
		host.click("register_btn_code");
		// Right after the tap the button already reads 59 seconds and is disabled while it counts.
		assertEquals("59秒", text("register_btn_code"));
		assertFalse(host.find("register_btn_code").isClickable());
		// 58 more seconds bring the button to 1; the last second restores its text and makes it
		// clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(58, TimeUnit.SECONDS);
		assertEquals("1秒", text("register_btn_code"));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("重新验证", text("register_btn_code"));
		assertTrue(host.find("register_btn_code").isClickable());

		host.click("register_agree_tv");
		assertScreen(PublicAgreeWebAty.class);
		assertEquals(server.serverUrl() + "/zctk.html",
				shadowOf((WebView) host.find("agree_wv_web")).getLastLoadedUrl());
		host.back();
		assertScreen(RegisterAty.class);

		// The code the server sent to NEW_PHONE when the button was tapped.
		host.type("register_et_code", server.sentCode(NEW_PHONE));
		host.type("register_et_pwd1", "abc123");
		host.click("register_btn_enter");
		assertEquals("注册成功", toast());
		// The last window is the topmost one, and the welcome-coupon dialog shows there after
		// sign-up.
		View top = host.windows().get(host.windows().size() - 1);
		assertNotNull("the welcome-coupon dialog shows", top.findViewById(R.id.register_iv_dialog));
		// Tapping the coupon image only closes the dialog; the close icon is what returns to login
		// with the new phone filled in.
		host.click("register_iv_dialog");
		assertScreen(RegisterAty.class);
		host.click("register_iv_close");
		assertScreen(LoginAty.class);
		assertEquals(NEW_PHONE, text("login_et_phone"));
		host.click("login_btn_login");
		assertScreen(HomeAty.class);
		// A new account has no shop yet, so home asks the user to bind one first.
		assertTrue(host.texts().contains("请先去绑定店铺"));
	}

	@Test
	public void registerChecksInputInOrder() {
		guideSeen();
		host.launch();
		host.click("login_btn_register");
		host.click("register_btn_code");
		assertEquals("手机号不能为空", toast());
		// A 10-digit number fails the format check.
		host.type("register_et_phone", "2380013800");
		host.click("register_btn_code");
		assertEquals("手机号格式不正确", toast());
		// With phone and password emptied, the enter button is shown to check the name first.
		host.type("register_et_phone", "");
		host.type("register_et_pwd1", "");
		host.click("register_btn_enter");
		assertEquals("用户名不能为空", toast());
		host.type("register_et_name", "王芳");
		host.click("register_btn_enter");
		assertEquals("手机号不能为空", toast());
		// The phone is still 10 digits, so the format check fails before the code is looked at.
		host.type("register_et_phone", "1380013800");
		host.click("register_btn_enter");
		assertEquals("手机号格式不正确", toast());
		host.type("register_et_phone", PHONE);
		host.click("register_btn_enter");
		assertEquals("验证码不能为空", toast());
		// No code has been sent to this phone yet, so any code typed is wrong.
		host.type("register_et_code", "123456");
		host.click("register_btn_enter");
		assertEquals("验证码错误", toast());
		host.click("register_btn_code");
		// Requests a real code and then types a different one: 654321 only when the sent code
		// happens to be 123456, so the entry is wrong in every case.
		host.type("register_et_code", server.sentCode(PHONE).equals("123456") ? "654321" : "123456");
		host.click("register_btn_enter");
		// The wrong code passes the checks made before sending, so the password is checked next,
		// and the server judges the code at the end.
		assertEquals("密码不能为空", toast());
		host.type("register_et_pwd1", "abc12");
		host.click("register_btn_enter");
		assertEquals("密码至少6位", toast());
		host.type("register_et_pwd1", "abc123");
		// The first tap unticks the agreement and the second tap ticks it again.
		host.click("register_agree_et");
		host.click("register_btn_enter");
		assertEquals("请同意协议", toast());
		host.click("register_agree_et");
		host.click("register_btn_enter");
		assertEquals("the server checks the code", "验证码错误", toast());
		// the code sent to one phone registers no other
		host.type("register_et_phone", NEW_PHONE);
		// The code sent to PHONE, typed with NEW_PHONE.
		host.type("register_et_code", server.sentCode(PHONE));
		host.click("register_btn_enter");
		assertEquals("验证码错误", toast());
		// With the right phone and its code, the server refuses PHONE as already registered, and
		// the register screen stays.
		host.type("register_et_phone", PHONE);
		host.click("register_btn_enter");
		assertEquals("该手机号已注册", toast());
		assertScreen(RegisterAty.class);
	}
}
