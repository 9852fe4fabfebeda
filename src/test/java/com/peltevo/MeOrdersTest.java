/*
 * Checks the Me tab's order lists against orders the server holds and orders the test commits
 * itself through api. The all-orders list opens a detail screen, and the void list shows its
 * detail differently. The pending list pages by twenty with bottom and top pulls, and a refreshed
 * list shows the status of a freshly committed order.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.me.MeOrdersDetailAty;
import com.peltevo.model.MeOrdersData;
import com.peltevo.model.MeOrdersDetailData;

import org.junit.Test;

public class MeOrdersTest extends MeTestBase {

	private static final String FIRST = "B2B20240510093000001";
	private static final String VOID = "B2B20240428164500004";

	@Test
	public void allOrdersAndVoidOrdersOpenTheirDetail() {
		meTab();
		host.click("me_tv_all_order");
		assertScreen(MeOrdersClassAty.class);
		assertEquals("全部订单", text("titlebar_tv"));
		assertEquals(4, rows("me_lv_orders"));
		assertEquals(FIRST, ((MeOrdersData) row("me_lv_orders", 0)).B2B_ORDER_NUMBER);

		host.click("订单号: " + FIRST);
		assertScreen(MeOrdersDetailAty.class);
		assertEquals("订单号: " + FIRST, text("order_tv_number"));
		assertEquals("待发货", text("order_tv_state"));
		assertEquals("总金额: 235.00", text("orders_tv_totalmoney"));
		assertEquals("杭州市第一人民医院", text("order_tv_receive_company"));
		assertEquals("备注: 请尽快发货", text("order_tv_remark"));
		assertEquals(2, rows("me_order_detail_lv"));
		MeOrdersDetailData line = (MeOrdersDetailData) row("me_order_detail_lv", 0);
		assertEquals("阿莫西林胶囊", line.T_ITEM_NAME);
		assertTrue(host.texts().contains("匹配数量:10        发运数量:0"));

		host.back();
		host.back();
		host.click("me_tv_void");
		assertEquals("作废订单", text("titlebar_tv"));
		assertEquals(1, rows("me_lv_orders"));
		host.click(VOID);
		assertScreen(MeOrdersDetailAty.class);
		// On a void order the number view is hidden and the order number appears in the state view
		// instead, as the next assertion checks.
		assertEquals(View.GONE, host.top().findViewById(com.peltevo.nmagent.R.id.order_tv_number).getVisibility());
		assertEquals("订单号: " + VOID, text("order_tv_state"));
		assertEquals("备注: 客户取消", text("order_tv_remark"));
		assertEquals("24.00", ((MeOrdersDetailData) row("me_order_detail_lv", 0)).UNIT_PRICE);
	}

	@Test
	public void pendingOrdersComeInPagesOfTwentyByPulling() throws Exception {
		// api keeps the session cookie from this LOGIN, so the 21 commits that follow are made as
		// user 10001.
		api("LOGIN", "{\"MOBILE\":\"" + PHONE + "\",\"PWD\":\"" + PWD + "\"}");
		for (int i = 0; i < 21; i++) {
			String reply = api("COMMIT_CUSTOMER_ORDERS", "{\"USERID\":\"10001\",\"SHOP_CUST_ID\":\"S001\",\"U_CUST_ID\":\"C001\","
					+ "\"ADDRESSID\":\"A001\",\"BZ\":\"\",\"LINES\":[{\"ITEM_CODE\":\"G10001\",\"LOTS2\":\"G10001-1\","
					+ "\"ORDER_QTY\":\"1\",\"GUIDEPRICE\":\"12.50\"}]}");
			// Each commit must answer with a reply containing 40000; otherwise the whole reply is
			// shown as the assertion message.
			assertTrue(reply, reply.contains("40000"));
		}
		meTab();
		host.click("me_tv_unaudited");
		assertEquals("待审核", text("titlebar_tv"));
		assertEquals(20, rows("me_lv_orders"));
		// 21 pending orders make a full first page of 20 and a second page of one. A further
		// bottom pull finds nothing and returns false, and a top pull reloads page one only, back
		// to 20 rows.
		assertTrue(pull("friends_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(21, rows("me_lv_orders"));
		assertEquals("23", ((MeOrdersData) row("me_lv_orders", 20)).SO_ZT);
		assertFalse(pull("friends_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertTrue(pull("friends_swiprLayout", SwipyRefreshLayoutDirection.TOP));
		assertEquals(20, rows("me_lv_orders"));
	}

	@Test
	public void aRowOfAnUnknownStatusTakenByANewOrderShowsItsStatus() throws Exception {
		login();
		// Switches the shop from the title bar, so the list shows only that shop's one order
		// before a new one is committed to it.
		host.click("titlebar_ll_left");
		host.click("仁和医药批发部");
		myTab();
		host.click("me_tv_all_order");
		assertEquals(1, rows("me_lv_orders"));
		api("LOGIN", "{\"MOBILE\":\"" + PHONE + "\",\"PWD\":\"" + PWD + "\"}");
		api("COMMIT_CUSTOMER_ORDERS", "{\"USERID\":\"10001\",\"SHOP_CUST_ID\":\"S002\",\"U_CUST_ID\":\"C101\",\"ADDRESSID\":\"A101\","
				+ "\"BZ\":\"\",\"LINES\":[{\"ITEM_CODE\":\"G20001\",\"LOTS2\":\"G20001-1\",\"ORDER_QTY\":\"1\",\"GUIDEPRICE\":\"18.00\"}]}");
		// The new order is committed outside the app, so only the top pull brings it into the
		// list, where its pending status must show.
		assertTrue(pull("friends_swiprLayout", SwipyRefreshLayoutDirection.TOP));
		assertEquals(2, rows("me_lv_orders"));
		assertTrue(host.texts().contains("待审核"));
	}
}
