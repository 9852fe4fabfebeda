package com.peltevo;

import android.view.View;
import android.view.ViewGroup;

import com.peltevo.utils.ShopCart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * A tall screen, so that lists show all their rows; the ShopCart singleton starts empty in each test.
 */
@Config(qualifiers = "h1600dp")
public abstract class CartTestBase extends HostTestBase {

	@Before
	@After
	public void forgetCart() {
		ReflectionHelpers.setStaticField(ShopCart.class, "shopCart", null);
	}

	/** Taps the n-th (from 0) view that shows the text in the top window. */
	protected void clickNth(String text, int n) {
		List<View> views = new ArrayList<>();
		matching(host.windows().get(host.windows().size() - 1), 0, text, views);
		View v = views.get(n);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		host.settle();
	}

	/** The shown views under v with that id, or (id 0) TextViews with that text, in layout order. */
	private static void matching(View v, int id, String text, List<View> out) {
		if (v.isShown() && (id != 0 ? v.getId() == id : v instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) v).getText().toString()))) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				matching(((ViewGroup) v).getChildAt(i), id, text, out);
			}
		}
	}

	/** From the start: logs in as user 1, puts off the update and opens the order tab. */
	protected void orderTab() {
		login();
		host.click("出货单");
	}

	/** On the order tab: picks a customer's address (or the customer, for its first one) and puts off the update again. */
	protected void chooseCustomer(String search, String row) {
		host.click("order_btn_add_customers");
		host.type("customer_et_text", search);
		host.click("iv_customer_search");
		host.click(row);
		host.click("以后再说");
	}

	/** On the order tab: adds the n-th batch of the goods found by the search, and comes back. */
	protected void addStock(String search, int batch) {
		host.click("order_rl_add_goods");
		host.type("goods_et_text", search);
		host.click("goods_btn_search");
		clickNth("加入", batch);
		host.back();
	}

	/** Opens the price (orders_et_input_price) or count dialog of the n-th cart line and enters the values. */
	protected void edit(String field, int line, String price, String count) {
		clickNthId(field, line);
		host.type("price_et", price);
		host.type("count_et", count);
		host.click("sure_tv");
	}

	protected void clickNthId(String id, int n) {
		int res = host.app().getResources().getIdentifier(id, "id", host.app().getPackageName());
		List<View> views = new ArrayList<>();
		matching(host.windows().get(host.windows().size() - 1), res, null, views);
		views.get(n).performClick();
		host.settle();
	}
}
