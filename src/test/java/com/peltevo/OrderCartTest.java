/*
 * Checks the order tab's cart: choosing the customer and delivery address, adding stock lines,
 * editing their price and count, deleting lines, and keeping cart and customer over a restart
 * until the order is cleared. CartTestBase's orderTab, chooseCustomer, addStock, edit and clickNth
 * carry the repeated steps. The cart is checked both through the ShopCart singleton and through
 * the GoodsStockData rows of MLApplication.db, which the deletion and restart tests inspect.
 */
package com.peltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.MLApplication;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.ordercart.OrdersAddGoodsStockAty;
import com.peltevo.ordercart.OrdersAddGoodsStockAty2;
import com.peltevo.ordercart.SelectCustomerAty;
import com.peltevo.utils.ShopCart;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 to 13: the customer of the order, the stock lines of the cart, their edits, and the cart's rules. */
public class OrderCartTest extends CartTestBase {

	/**
	 * Address row text of one customer, used both to click that row and to check the address view
	 * afterwards.
	 */
	private static final String HOSPITAL_PHARMACY = "杭州市上城区浣纱路261号 门诊药房";

	@Test
	public void customerSearchBlockedCustomerAndChoiceFillTheOrder() {
		orderTab();
		host.click("order_rl_add_goods");
		// Adding goods before a customer is chosen is refused with a toast.
		assertEquals("请选择客户", toast());
		host.click("order_btn_add_customers");
		assertScreen(SelectCustomerAty.class);
		assertEquals(4, rows("expandableListView"));
		// The customer list refreshes only from the top, and the pull keeps the search applied, as
		// the next check shows.
		assertEquals(SwipyRefreshLayoutDirection.TOP, ((SwipyRefreshLayout) host.find("customer_swiprLayout")).getDirection());
		host.type("customer_et_text", "hz");
		host.click("iv_customer_search");
		assertEquals(1, rows("expandableListView"));
		assertTrue(pull("customer_swiprLayout", SwipyRefreshLayoutDirection.TOP));
		assertEquals("a pull keeps the search", 1, rows("expandableListView"));
		host.type("customer_et_text", "惠民");
		host.click("iv_customer_search");
		host.click("惠民大药房");
		// A blocked customer is refused with a toast, and the picker stays open.
		assertEquals("资质过期", toast());
		assertScreen(SelectCustomerAty.class);
		// An empty search lists all customers again.
		host.type("customer_et_text", "");
		host.click("iv_customer_search");
		host.click("安康诊所");
		host.click("以后再说");
		assertScreen(HomeAty.class);
		assertEquals("安康诊所", text("order_tv_company"));
		assertEquals("杭州市滨江区江南大道588号", text("order_tv_customer_address"));
		host.click("order_iv_change_customer");
		host.click(HOSPITAL_PHARMACY);
		host.click("以后再说");
		assertEquals("杭州市第一人民医院", text("order_tv_company"));
		assertEquals(HOSPITAL_PHARMACY, text("order_tv_customer_address"));
		// The parent is the chosen customer and the child is its chosen address; both are cached.
		assertEquals("C001", MLAppDiskCache.getParentCustomerAddress().CUSTOMERID);
		assertEquals("A002", MLAppDiskCache.getChildCustomerAddress().ADDRESSID);
		// Scans the Event log tag: no logged event may name OrdersMainFrag, so nothing reaches the
		// order tab before its views exist.
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("Event")) {
			assertFalse("no event reaches the order tab before its views", log.msg.contains("OrdersMainFrag"));
		}
	}

	@Test
	public void aCustomerWithoutAddressIsListedAndItsTapIgnored() {
		login();
		host.click("titlebar_ll_left");
		host.click("仁和医药批发部");
		host.click("出货单");
		host.click("order_btn_add_customers");
		assertEquals(2, rows("expandableListView"));
		// This customer has no address: it is listed, but tapping it leaves the picker open.
		host.click("运河社区诊所");
		assertScreen(SelectCustomerAty.class);
	}

	@Test
	public void theOnePageStockScreenOpensWithoutACachedShop() {
		orderTab();
		chooseCustomer("hz", HOSPITAL_PHARMACY);
		// Opens the one-page stock screen directly by intent, without the shop cached the usual
		// way; it must still open.
		host.start(new Intent(host.app(), OrdersAddGoodsStockAty2.class));
		assertScreen(OrdersAddGoodsStockAty2.class);
	}

	@Test
	public void addedStockLinesShowInTheCartAfterTheStockAndRepeatChecks() {
		orderTab();
		chooseCustomer("hz", HOSPITAL_PHARMACY);
		host.click("order_rl_add_goods");
		assertScreen(OrdersAddGoodsStockAty.class);
		assertEquals(20, rows("good_stock_lv"));
		host.type("goods_et_text", "氨咖黄敏");
		host.click("goods_btn_search");
		assertEquals(1, rows("good_stock_lv"));
		// An item without stock is refused. Of the two batches of ibuprofen the second has no
		// stock, so only the first can be added, and only once.
		host.click("加入");
		assertEquals("该商品没有库存!", toast());
		host.type("goods_et_text", "布洛芬");
		host.click("goods_btn_search");
		clickNth("加入", 1);
		assertEquals("该商品没有库存!", toast());
		clickNth("加入", 0);
		assertEquals("添加成功", toast());
		clickNth("加入", 0);
		assertEquals("该批次商品已经添加过了", toast());
		host.back();
		assertScreen(HomeAty.class);
		assertEquals(1, rows("orders_lv_parent"));
		List<String> texts = host.texts();
		// The added batch shows its name, lot and stock, with the list price filled in and a count
		// of 0.
		assertTrue(texts.containsAll(java.util.Arrays.asList("布洛芬缓释胶囊", "批号: 20240301", "库存: 150")));
		assertEquals("18.80", text("orders_et_input_price"));
		assertEquals("0", text("orders_et_input_count"));
	}

	@Test
	public void aCustomerWithIsJypcTakesOneBatchAnItemOthersMany() {
		orderTab();
		chooseCustomer("西湖", "杭州市西湖区天目山路89号");
		// This customer has IS_JYPC set to Y, and a second batch of an item already in the cart is
		// refused; the customer chosen later takes both batches.
		assertEquals("Y", MLAppDiskCache.getParentCustomerAddress().IS_JYPC);
		addStock("阿莫西林", 0);
		host.click("order_rl_add_goods");
		host.type("goods_et_text", "阿莫西林");
		host.click("goods_btn_search");
		clickNth("加入", 1);
		assertEquals("该店铺不允许多个批号!", toast());
		host.back();
		// The refusal left the cart with one item holding one batch line.
		assertEquals(1, ShopCart.getInstance(host.app()).getDatas().get(0).showItems.size());
		host.click("order_iv_change_customer");
		host.click(HOSPITAL_PHARMACY);
		host.click("以后再说");
		// After switching to the other customer, the second batch joins the same item row, so the
		// list still has one row showing both lots.
		addStock("阿莫西林", 1);
		assertEquals("添加成功", toast());
		assertEquals(1, rows("orders_lv_parent"));
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("批号: 20240101", "批号: 20230102")));
	}

	@Test
	public void priceAndCountDialogsCheckTheirInputBeforeTheLineChanges() {
		orderTab();
		chooseCustomer("hz", HOSPITAL_PHARMACY);
		addStock("板蓝根", 0);
		// An empty price is refused first. Retyping the dialog's fields then walks the other
		// checks in order: empty count, price under the limit, a count the middle-pack check
		// refuses (25, later 15 while 30 and 20 pass), and a count over stock. Then 15 at 30 is
		// taken.
		edit("orders_et_input_price", 0, "", "10");
		assertEquals("价格不能为空!", toast());
		host.type("price_et", "15");
		host.type("count_et", "");
		host.click("sure_tv");
		assertEquals("数量不能为空!", toast());
		host.type("price_et", "13");
		host.type("count_et", "10");
		host.click("sure_tv");
		assertEquals("价格不能低于限价!", toast());
		host.type("price_et", "15");
		host.type("count_et", "25");
		host.click("sure_tv");
		assertEquals("请输入正确的中包数!", toast());
		host.type("count_et", "310");
		host.click("sure_tv");
		// 310 is more than this batch's stock, so the stock check refuses it.
		assertEquals("数量不能超过库存量!", toast());
		host.type("count_et", "30");
		host.click("sure_tv");
		assertEquals("15", text("orders_et_input_price"));
		assertEquals("30", text("orders_et_input_count"));
		edit("orders_et_input_count", 0, "14", "15");
		assertEquals("请输入正确的中包数!", toast());
		host.type("count_et", "20");
		host.click("sure_tv");
		assertEquals("14", text("orders_et_input_price"));
		assertEquals("20", text("orders_et_input_count"));
	}

	@Test
	public void longPressDeletesABatchLineAndTheLastLineTakesTheItemAway() throws Exception {
		orderTab();
		chooseCustomer("hz", HOSPITAL_PHARMACY);
		addStock("阿莫西林", 0);
		addStock("阿莫西林", 1);
		// A long press asks for confirmation and removes one batch line. Removing the item's last
		// line removes its row and stored stock rows, so the empty cart then refuses clearing.
		host.longClick("批号: 20230102");
		assertTrue(host.texts().contains("确定删除吗？"));
		host.click("确定");
		assertEquals(1, rows("orders_lv_parent"));
		assertTrue(host.texts().contains("批号: 20240101"));
		assertTrue(!host.texts().contains("批号: 20230102"));
		host.longClick("批号: 20240101");
		host.click("确定");
		assertEquals(0, rows("orders_lv_parent"));
		assertEquals(0, MLApplication.db.findAll(GoodsStockData.class).size());
		host.click("order_ll_clear_order");
		assertEquals("商品数量为空", toast());
	}

	@Test
	public void theCartAndCustomerSurviveARestartUntilTheOrderIsCleared() throws Exception {
		orderTab();
		chooseCustomer("hz", HOSPITAL_PHARMACY);
		addStock("板蓝根", 0);
		edit("orders_et_input_price", 0, "15", "30");
		addStock("布洛芬", 0);
		// Finishes every open screen, then drops the ShopCart singleton, so the relaunch must
		// rebuild the cart from storage.
		while (host.top() != null) {
			host.top().finish();
			host.settle();
		}
		ReflectionHelpers.setStaticField(ShopCart.class, "shopCart", null);
		host.launch();
		// the splash opens the home screen 500 ms after its login is answered
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		host.settle();
		host.click("以后再说");
		host.click("出货单");
		// Both lines come back with their edited price and count, along with the customer and
		// address.
		assertEquals(2, rows("orders_lv_parent"));
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("杭州市第一人民医院", HOSPITAL_PHARMACY,
				"板蓝根颗粒", "15", "30", "布洛芬缓释胶囊", "18.80", "0")));
		// Clearing the order empties the cart, the cached customer and the stored stock rows.
		host.click("order_ll_clear_order");
		host.click("确定");
		assertEquals(0, rows("orders_lv_parent"));
		assertEquals("添加客户", text("order_btn_add_customers"));
		assertNull(MLAppDiskCache.getParentCustomerAddress());
		assertEquals(0, MLApplication.db.findAll(GoodsStockData.class).size());
	}
}
