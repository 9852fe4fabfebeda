package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltevo.me.MeCouponsAty;
import com.peltevo.me.MeCouponsDetailAty;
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
}
