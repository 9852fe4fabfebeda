/*
 * Runs on CartTestBase, so the screen is tall and the cart starts empty. The first test logs in,
 * checks the four tabs and the update dialog, and follows "立即更新" until the installer is asked for
 * the downloaded APK. The second shows that a user with no shop is sent to bind one and that each
 * shortcut refuses to work. The third checks the home page's shop title, its two ads and where
 * each shortcut leads.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.peltevo.me.MeBindShopAty;
import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.ordercart.SelectCustomerAty;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 7 and 8: the home shell with its tabs, update and bind-shop prompts, and the home page. */
public class HomeShellTest extends CartTestBase {

	@Test
	public void homeShowsFourTabsAndItsUpdateDialogDownloadsTheNewVersion() throws Exception {
		login(PHONE, PWD);
		assertScreen(HomeAty.class);
		List<String> texts = host.texts();
		// These are the four tab labels plus the update dialog's title and its later button.
		assertTrue(texts.containsAll(Arrays.asList("主页", "我的商品", "出货单", "我的", "版本更新", "以后再说")));
		assertTrue(texts.contains("1.新增优惠券功能\n2.优化下单流程\n3.修复已知问题"));
		host.click("立即更新");
		// the download runs on a thread of its own; it hands the file to the installer when done
		for (long end = System.currentTimeMillis() + 20000; host.asked(Intent.ACTION_VIEW) == null
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			host.settle();
		}
		Intent install = host.asked(Intent.ACTION_VIEW);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// This is the APK MIME type the installer is asked to open.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		HttpURLConnection served = (HttpURLConnection) new URL(server.serverUrl() + "/download/nmagent.apk").openConnection();
		// A length equal to the server's Content-Length shows the whole file was written.
		assertEquals(served.getContentLength(), apk.length());
		served.disconnect();
	}

	@Test
	public void aUserWithoutAShopIsAskedToBindOneAndTheShortcutsAskForAShop() {
		login("13900139000", PWD);
		assertTrue(host.texts().contains("请先去绑定店铺"));
		// The update dialog comes first and is dismissed; "确定" then accepts the bind-shop prompt.
		host.click("以后再说");
		host.click("确定");
		assertScreen(MeBindShopAty.class);
		host.back();
		// With no shop bound, the title bar shows the placeholder "店铺".
		assertEquals("店铺", text("titlebar_tv_left"));
		for (String shortcut : new String[] { "ll_home_main_recordsheet", "ll_home_main_allordered", "ll_home_main_order" }) {
			host.click(shortcut);
			// The shortcut's id is the assertion message, so a failure names the shortcut.
			assertEquals(shortcut, "请选择店铺", toast());
			assertScreen(HomeAty.class);
		}
		host.click("出货单");
		host.click("order_btn_add_customers");
		assertEquals("请选择店铺", toast());
		host.click("order_ll_commit");
		// The commit message ends with "!", unlike the add-customer one.
		assertEquals("请选择店铺!", toast());
		assertScreen(HomeAty.class);
	}

	@Test
	public void homePageShowsTheShopItsAdsAndShortcuts() {
		login();
		assertEquals("康宁大药房", text("titlebar_tv_left"));
		// The slider's ViewPager is the first child of main_slide.
		ViewPager slider = (ViewPager) ((ViewGroup) host.find("main_slide")).getChildAt(0);
		assertEquals(2, slider.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			Object picture = slider.getChildAt(i).getTag();
			// Each page's tag has a field named model that holds the image URL: ad1.png, then
			// ad2.png, under /images.
			assertEquals(server.serverUrl() + "/images/ad" + (i + 1) + ".png", ReflectionHelpers.getField(picture, "model"));
		}
		host.click("ll_home_main_goodstock");
		// rows counts every adapter item, not only those on screen, so all 20 goods count.
		assertEquals(20, rows("goods_lv"));
		host.click("主页");
		host.click("ll_home_main_order_cart");
		assertEquals("添加客户", text("order_btn_add_customers"));
		host.click("主页");
		host.click("ll_home_main_recordsheet");
		assertScreen(SelectCustomerAty.class);
		host.back();
		host.click("ll_home_main_allordered");
		assertScreen(MeOrdersClassAty.class);
		// The orders list opened from the shortcut has four rows.
		assertEquals(4, rows("me_lv_orders"));
	}
}
