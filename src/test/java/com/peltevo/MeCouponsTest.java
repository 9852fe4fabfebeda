/*
 * Checks the Me tab's coupon list and each coupon's use records against the server's data. A
 * second user with many coupons shows that both lists load twenty rows a page and add the rest on
 * a bottom pull.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.me.MeCouponsAty;
import com.peltevo.me.MeCouponsDetailAty;
import com.peltevo.model.MeCouponsData;
import com.peltevo.model.MeCouponsDetailData;

import org.junit.Test;

public class MeCouponsTest extends MeTestBase {

	@Test
	public void couponsListTheirUseRecords() {
		meTab();
		host.click("me_tv_coupons");
		assertScreen(MeCouponsAty.class);
		assertEquals(2, rows("coupons_lv"));
		assertTrue(host.texts().contains("已使用金额: 35.00"));
		// Rows are opened by their shown text, so the amount label picks the coupon whose use
		// records follow.
		host.click("金额: 100.00");
		assertScreen(MeCouponsDetailAty.class);
		assertEquals(2, rows("coupons_detail_lv"));
		assertEquals("20.00", ((MeCouponsDetailData) row("coupons_detail_lv", 0)).USE_MONEY);
		assertTrue(host.texts().contains("使用事项: 板蓝根颗粒 订货"));
		host.back();
		host.click("金额: 50.00");
		assertEquals(1, rows("coupons_detail_lv"));
		assertTrue(host.texts().contains("使用金额: 8.50"));
	}

	@Test
	public void manyCouponsAndUseRecordsComeInPagesOfTwentyByPulling() {
		login("13600136000", PWD);
		host.click("以后再说");
		myTab();
		host.click("me_tv_coupons");
		assertEquals(20, rows("coupons_lv"));
		// With 21 coupons the first page holds 20. The bottom pull adds the one left, so row 20 is
		// the twenty-first coupon.
		assertTrue(pull("me_coupons_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(21, rows("coupons_lv"));
		assertEquals("Q023", ((MeCouponsData) row("coupons_lv", 20)).COUPON_ID);
		host.click("金额: 300.00");
		assertEquals(20, rows("coupons_detail_lv"));
		assertTrue(pull("me_coupons_detail_swiprLayout", SwipyRefreshLayoutDirection.BOTTOM));
		assertEquals(21, rows("coupons_detail_lv"));
		assertEquals("21.00", ((MeCouponsDetailData) row("coupons_detail_lv", 20)).USE_MONEY);
	}
}
