/*
 * Commits an order from the cart after its checks. No customer, no goods, and a line at count 0
 * are refused in that order; then the confirm dialog shows the total and takes a remark. The
 * committed order then appears in the order list as pending, and the sold count leaves the goods
 * stock.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bc.utils.MLAppDiskCache;

import com.peltevo.me.MeOrdersClassAty;

import java.util.Arrays;

import org.junit.Test;

/** Job 14: the line checks before a commit, the confirm dialog, COMMIT_CUSTOMER_ORDERS and what follows. */
public class OrderCommitTest extends CartTestBase {

	@Test
	public void commitChecksTheLinesConfirmsTheTotalAndClearsTheOrder() {
		orderTab();
		host.click("order_ll_commit");
		assertEquals("请选择客户及发货地址！", toast());
		chooseCustomer("hz", "杭州市上城区浣纱路261号 门诊药房");
		host.click("order_ll_commit");
		assertEquals("请选择商品！", toast());
		addStock("布洛芬", 0);
		addStock("板蓝根", 0);
		edit("orders_et_input_price", 0, "18.80", "5");
		host.click("order_ll_commit");
		assertEquals("a line still at count 0 stops the commit", "板蓝根颗粒数量不能为0!", toast());
		edit("orders_et_input_count", 1, "15", "20");
		host.click("order_ll_commit");
		// Total 394.00: 5 at 18.80 is 94.00, plus 20 at 15 is 300.00.
		assertEquals("商品总额: 394.00", text("dialog_tv_order_money"));
		host.type("dialog_et_remark", "下午送货");
		host.click("dialog_tv_sure");
		assertEquals("提交成功", toast());
		assertEquals(0, rows("orders_lv_parent"));
		assertEquals("添加客户", text("order_btn_add_customers"));
		assertNull(MLAppDiskCache.getParentCustomerAddress());

		host.click("主页");
		host.click("全部订单");
		assertScreen(MeOrdersClassAty.class);
		// The list held four orders before, so the commit makes five.
		assertEquals(5, rows("me_lv_orders"));
		assertTrue(host.texts().containsAll(Arrays.asList("杭州市第一人民医院", "杭州市上城区浣纱路261号 门诊药房",
				"总金额: 394.00", "待审核")));
		host.click("待审核");
		assertTrue(host.texts().contains("备注: 下午送货"));
		host.back();
		host.back();
		host.click("我的商品");
		host.type("goods_et_text", "布洛芬");
		host.click("goods_bt_search");
		// The stock of 150 drops by the 5 committed, leaving 145.
		assertTrue("stock 150 less 5", host.texts().contains("库存: 145"));
	}
}
