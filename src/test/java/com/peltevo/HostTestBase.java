package com.peltevo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.backend.BackendServer;
import com.peltevo.host.Host;
import com.peltevo.nmagent.HomeAty;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test runs the app through the host (com.peltevo.host.Host) against its own backend stand-in,
 * started in-process with a fresh store from the seed. The real TabHost draws the home tabs, as
 * AppLauncher has it: with Robolectric's own TabHost shadow the tabs take no taps, and one JVM can't
 * mix the two shadows (ClassCastException inflating home_main).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Host.PlainTabHost.class, Host.PlainTabHost.PlainTabSpec.class })
public abstract class HostTestBase {

	protected static final String PHONE = "13800138000";
	protected static final String PWD = "123456";

	protected BackendServer server;
	protected Host host;

	@Before
	public void startBackend() throws Exception {
		server = BackendServer.start(0, 0);
		System.setProperty("nmagent.server", server.serverUrl());
		System.setProperty("nmagent.socket", server.socketUrl());
		EventBus.getDefault().removeAllStickyEvents();
		host = new Host();
	}

	@After
	public void stopBackend() {
		System.clearProperty("wechat.unionid");
		final BackendServer stopping = server;
		new Thread() {
			@Override
			public void run() {
				stopping.stop();
			}
		}.start();
	}

	/** The guide has been seen once, as after the first run. */
	protected void guideSeen() {
		host.app().getSharedPreferences("my_pref", Context.MODE_PRIVATE).edit()
				.putString("guide_activity", "false").commit();
	}

	/** From the app's start: logs in on the login screen and lands on the home screen. */
	protected HomeAty login(String phone, String pwd) {
		guideSeen();
		host.launch();
		host.type("login_et_phone", phone);
		host.type("login_et_pwd", pwd);
		host.click("login_btn_login");
		return (HomeAty) host.top();
	}

	protected HomeAty login() {
		HomeAty home = login(PHONE, PWD);
		host.click("以后再说");
		return home;
	}

	/** On the list of bound shops (MeBindShopAty): binds a shop with its account and password. */
	protected void bindShop(String shop, String account, String pwd) {
		host.click("me_bind_shop_tv");
		host.click("select_tv_shop");
		host.click(shop);
		host.type("shop_et_phone", account);
		host.type("shop_et_pwd", pwd);
		host.click("bind_shop_btn");
	}

	/** Rows of a list: groups of an expandable list, items (not only those on screen) of any other. */
	protected int rows(String list) {
		View v = host.find(list);
		return v instanceof ExpandableListView ? ((ExpandableListView) v).getExpandableListAdapter().getGroupCount()
				: ((AbsListView) v).getAdapter().getCount();
	}

	/** A user's pull on a SwipyRefreshLayout: false when it doesn't allow that direction, else its listener runs. */
	protected boolean pull(String layout, SwipyRefreshLayoutDirection direction) {
		SwipyRefreshLayout swipe = (SwipyRefreshLayout) host.find(layout);
		if (swipe.getDirection() != direction && swipe.getDirection() != SwipyRefreshLayoutDirection.BOTH) {
			return false;
		}
		ReflectionHelpers.<SwipyRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh(direction);
		host.settle();
		return true;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String text(String name) {
		return ((TextView) host.find(name)).getText().toString();
	}

	protected void assertScreen(Class<? extends Activity> expected) {
		assertEquals(expected, host.top().getClass());
	}
}
