/*
 * Builds JPush broadcast intents by hand and sends them through the application, then checks how
 * the app reacts to each. An opened notification shows its link in JPushMessageAty. A received
 * notification titled Login sends the user back to login with the stored password emptied and the
 * push tags and alias cleared. Any other notification received in the foreground asks before it
 * opens. In the JSON of EXTRA_EXTRA the link sits at data.data.link.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.bc.utils.MLAppDiskCache;
import cn.jpush.android.api.JPushInterface;

import com.peltevo.home.JPushMessageAty;
import com.peltevo.nmagent.LoginAty;

import org.junit.After;
import org.junit.Test;

/** Job 25: JPush intents broadcast by the host reach MessageReceiver. */
public class PushTest extends HostTestBase {

	/**
	 * Resets the JPush tags and alias after every test, because one test checks that a login
	 * elsewhere leaves them empty.
	 */
	@After
	public void clearPushState() {
		JPushInterface.setTags(host.app(), null, null);
		JPushInterface.setAlias(host.app(), null, null);
	}

	@Test
	public void anOpenedNotificationShowsThePushedLink() {
		Intent opened = push(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_ALERT, "新品上架");
		// The opened notification's alert becomes the page title, and the nested link is the URL
		// the WebView loads.
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":{\"data\":{\"link\":\"" + link() + "\"}}}");
		host.app().sendBroadcast(opened);
		host.settle();
		assertScreen(JPushMessageAty.class);
		assertEquals("新品上架", text("jpush_titlebar_tv"));
		assertEquals(link(), shadowOf((WebView) host.find("jpush_web_view")).getLastLoadedUrl());
	}

	@Test
	public void aLoginOnAnotherDeviceReturnsToLogin() {
		login();
		Intent received = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		received.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Login");
		received.putExtra(JPushInterface.EXTRA_ALERT, "another-device");
		received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		host.app().sendBroadcast(received);
		host.settle();
		assertScreen(LoginAty.class);
		// The phone stays filled in, while the field, the cached user and JPush lose the password,
		// tags and alias.
		assertEquals("您的账号已在其他终端登录！", toast());
		assertEquals(PHONE, text("login_et_phone"));
		assertEquals("", text("login_et_pwd"));
		assertEquals("", MLAppDiskCache.getUser().pwd);
		assertTrue(JPushInterface.getTags().isEmpty());
		assertEquals("", JPushInterface.getAlias());
	}

	@Test
	public void aNotificationInTheForegroundAsksBeforeOpening() {
		login();
		Intent received = push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		received.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新消息");
		received.putExtra(JPushInterface.EXTRA_ALERT, "新品上架");
		received.putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":{\"data\":{\"link\":\"" + link() + "\"}}}");
		host.app().sendBroadcast(received);
		host.settle();
		assertTrue(host.texts().contains("您有新的消息，请查看"));
		// Confirming the dialog opens the pushed message, titled with the notification's alert.
		host.click("确定");
		assertScreen(JPushMessageAty.class);
		assertEquals("新品上架", text("jpush_titlebar_tv"));
	}

	private String link() {
		// A page on the local test server, so the WebView check compares full URLs.
		return server.serverUrl() + "/zctk.html";
	}

	private Intent push(String action) {
		// The category and the target package both name the app, which limits delivery of the
		// broadcast to this package.
		return new Intent(action).addCategory(host.app().getPackageName()).setPackage(host.app().getPackageName());
	}
}
