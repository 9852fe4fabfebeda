/*
 * Checks binding shops from the Me tab. A user without a shop is sent to bind one and then picks
 * it as the current shop. The bind form refuses input one field at a time, the shop list pages by
 * twenty, and the shop picker still opens when loading the shops fails.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.bc.utils.MLAppDiskCache;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.me.MeBindShopAty;
import com.peltevo.me.MeBindShopAty2;
import com.peltevo.nmagent.HomeAty;

import org.junit.Test;

public class MeShopsTest extends MeTestBase {

	@Test
	public void userWithoutShopBindsOneFromThePromptAndPicksIt() {
		login("13900139000", PWD);
		host.click("以后再说");
		// Confirms the prompt a user without a shop gets, which opens the bind-shop list; that
		// list is hidden while it has no shops.
		host.click("确定");
		assertScreen(MeBindShopAty.class);
		assertEquals(View.GONE, host.top().findViewById(com.peltevo.nmagent.R.id.bind_shop_swiprLayout).getVisibility());
		host.click("me_bind_shop_tv");
		assertScreen(MeBindShopAty2.class);
		host.click("select_tv_shop");
		host.click("百草堂药店");
		host.type("shop_et_phone", "shop3");
		host.type("shop_et_pwd", "888888");
		host.click("bind_shop_btn");
		assertEquals("绑定成功", toast());
		assertScreen(MeBindShopAty.class);
		assertEquals(1, rows("bind_shops_list"));
		host.click("百草堂药店");
		assertScreen(HomeAty.class);
		assertEquals("S003", MLAppDiskCache.getShop().SHOP_CUST_ID);
		assertEquals("百草堂药店", text("titlebar_tv_left"));
	}

	@Test
	public void bindingAShopChecksAccountPasswordAndShopInOrder() {
		meTab();
		host.click("me_tv_seting");
		host.click("seting_rl_bindShop");
		assertEquals(2, rows("bind_shops_list"));
		host.click("me_bind_shop_tv");
		host.click("bind_shop_btn");
		assertEquals("账号不能为空", toast());
		host.type("shop_et_phone", "shop3");
		host.click("bind_shop_btn");
		assertEquals("密码不能为空", toast());
		host.type("shop_et_pwd", "888880");
		host.click("bind_shop_btn");
		assertEquals("请选择要绑定的店铺", toast());
		host.click("select_tv_shop");
		host.click("百草堂药店");
		assertEquals("百草堂药店", text("select_tv_shop"));
		host.click("bind_shop_btn");
		assertEquals("账号或密码错误", toast());
		assertScreen(MeBindShopAty2.class);
	}

	@Test
	public void twentyShopsStayAfterAnEmptyNextPageAndReloadFromPageOneOnReturn() {
		login("13600136000", PWD);
		host.click("以后再说");
		myTab();
		host.click("me_tv_seting");
		host.click("seting_rl_bindShop");
		assertEquals(20, rows("bind_shops_list"));
		// With exactly twenty shops the bottom pull finds an empty next page; the twenty rows stay
		// and the list stays visible.
		assertTrue(pull("bind_shop_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(View.VISIBLE, host.top().findViewById(com.peltevo.nmagent.R.id.bind_shop_swiprLayout).getVisibility());
		assertEquals(20, rows("bind_shops_list"));
		// Binding a 21st shop and coming back reloads page one, still 20 rows, and the next bottom
		// pull adds the new shop as row 21.
		bindShop("益康药房", "shop4", "888888");
		assertScreen(MeBindShopAty.class);
		assertEquals(20, rows("bind_shops_list"));
		assertTrue(pull("bind_shop_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(21, rows("bind_shops_list"));
	}

	@Test
	public void theShopPickerOpensWhenTheShopsFailedToLoad() {
		meTab();
		host.click("me_tv_seting");
		host.click("seting_rl_bindShop");
		// Points the nmagent.server property at port 1 on the local host before the bind form
		// opens, so its shop load fails; the picker must still open.
		System.setProperty("nmagent.server", "http://127.0.0.1:1");
		host.click("me_bind_shop_tv");
		host.click("select_tv_shop");
		assertScreen(MeBindShopAty2.class);
	}
}
