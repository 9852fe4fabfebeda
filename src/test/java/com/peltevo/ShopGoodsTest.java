/*
 * Exercises the shop picker and the goods list on the local server. It pages goods by pulling the
 * SwipyRefreshLayout, searches, picks a shop that every tab's title then shows, and checks
 * recovery after a failed pull. A failure is forced by pointing the nmagent.server property at
 * port 1 on localhost and then back at the test server. rows and pull are inherited helpers; the
 * counts follow pages of 20 and the goods the server holds for each shop.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.bc.utils.MLAppDiskCache;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.nmagent.CityAty;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.ShopAty;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 9 and 10: the working shop, and the goods list of the shop. */
public class ShopGoodsTest extends CartTestBase {

	@Test
	public void goodsListPagesByPullingAndSearches() {
		login();
		host.click("我的商品");
		assertEquals("康宁大药房", text("titlebar_tv_shop"));
		// Page one holds 20 goods, and a pull from the bottom adds the remaining 5, making 25.
		assertEquals(20, rows("goods_lv"));
		assertTrue(pull("goods_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(25, rows("goods_lv"));
		assertEquals("a short page ends the paging", SwipyRefreshLayoutDirection.TOP,
				((SwipyRefreshLayout) host.find("goods_swiprLayout")).getDirection());
		// A pull from the top reloads page one alone, which brings the list back to 20 rows.
		assertTrue(pull("goods_swiprLayout", SwipyRefreshLayoutDirection.TOP));
		assertEquals(20, rows("goods_lv"));
		// The search gives 3 rows, which replace the 25 that this pull loaded instead of adding to
		// them.
		assertTrue(pull("goods_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		host.type("goods_et_text", "颗粒");
		host.click("goods_bt_search");
		assertEquals(3, rows("goods_lv"));
	}

	@Test
	public void pickedShopIsCachedAndEveryTabTitleFollows() {
		login();
		host.click("我的商品");
		host.click("出货单");
		host.click("主页");
		host.click("titlebar_ll_left");
		assertScreen(ShopAty.class);
		assertEquals(2, rows("shops_list"));
		host.click("仁和医药批发部");
		assertScreen(HomeAty.class);
		// The picked shop is stored in the disk cache under its id.
		assertEquals("S002", MLAppDiskCache.getShop().SHOP_CUST_ID);
		assertEquals("仁和医药批发部", text("titlebar_tv_left"));
		host.click("我的商品");
		assertEquals("仁和医药批发部", text("titlebar_tv_shop"));
		// The goods list reloads for the picked shop, which holds 4 goods.
		assertEquals(4, rows("goods_lv"));
		host.click("出货单");
		assertEquals("仁和医药批发部", text("titlebar_tv_left"));
	}

	@Test
	public void aPickedShopReachesTabsOpenedLaterAndAfterPagingAndLoggingInAgain() {
		login();
		host.click("titlebar_ll_left");
		host.click("康宁大药房");
		host.click("我的商品");
		assertEquals("康宁大药房", text("titlebar_tv_shop"));
		assertTrue(pull("goods_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		// The goods tab's own title also opens the picker; picking there after paging shows only
		// the new shop's 4 goods.
		host.click("titlebar_ll_shop");
		host.click("仁和医药批发部");
		assertEquals(4, rows("goods_lv"));
		// Logging out and logging in again keep the picked shop in home's title.
		host.click("我的");
		host.click("me_tv_seting");
		host.click("seting_tv_exit");
		host.click("确定");
		host.type("login_et_pwd", PWD);
		host.click("login_btn_login");
		assertScreen(HomeAty.class);
		assertEquals("仁和医药批发部", text("titlebar_tv_left"));
		// each tab took the shop event that was posted before its views existed
		assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("Event"));
	}

	@Test
	public void aFailedPullForMoreGoodsLoadsThatPageAtTheNextPull() {
		login();
		host.click("我的商品");
		// Nothing answers on port 1, so this pull fails.
		System.setProperty("nmagent.server", "http://127.0.0.1:1");
		assertTrue(pull("goods_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		System.setProperty("nmagent.server", server.serverUrl());
		// The next pull asks for the same page again, so the total is 25 and not more.
		assertTrue(pull("goods_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(25, rows("goods_lv"));
	}

	@Test
	public void shopPagesReloadOnReturnRecoverFromAFailedPullAndPickTheTappedRow() {
		// This account's shops, with the one bound below, make 21: more than one page.
		login("13600136000", PWD);
		host.click("以后再说");
		// a 21st shop, bound in the settings, makes a second page
		host.click("我的");
		host.click("me_tv_seting");
		host.click("seting_rl_bindShop");
		bindShop("益康药房", "shop4", "888888");
		host.back();
		host.back();
		host.click("主页");
		host.click("titlebar_ll_left");
		assertScreen(ShopAty.class);
		// Page one shows 20 of the 21 shops.
		assertEquals(20, rows("shops_list"));

		System.setProperty("nmagent.server", "http://127.0.0.1:1");
		assertTrue(pull("shops_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		// The failed pull shows the network toast and stops the refresh spinner, so the list can
		// be pulled again.
		assertEquals("网络不稳定！", toast());
		assertFalse(((SwipyRefreshLayout) host.find("shops_swiprLayout")).isRefreshing());
		System.setProperty("nmagent.server", server.serverUrl());
		assertTrue(pull("shops_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(21, rows("shops_list"));

		// Opening another screen and coming back reloads page one and drops the 21st row.
		host.start(new Intent(host.app(), CityAty.class));
		host.back();
		assertScreen(ShopAty.class);
		assertEquals("a return shows page 1 afresh", 20, rows("shops_list"));
		assertTrue(pull("shops_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		// After the second page is loaded again, tapping a row by its text picks that shop, which
		// the cached id confirms.
		host.click("仁和医药批发部");
		assertScreen(HomeAty.class);
		assertEquals("S002", MLAppDiskCache.getShop().SHOP_CUST_ID);
	}
}
