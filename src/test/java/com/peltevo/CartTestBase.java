package com.peltevo;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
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

	/** A user's pull on a SwipyRefreshLayout: only in a direction it allows, then its listener runs. */
	protected void pull(String layout, SwipyRefreshLayoutDirection direction) {
		SwipyRefreshLayout swipy = (SwipyRefreshLayout) host.find(layout);
		assertTrue("pull " + direction + " allowed", swipy.getDirection() == direction
				|| swipy.getDirection() == SwipyRefreshLayoutDirection.BOTH);
		ReflectionHelpers.<SwipyRefreshLayout.OnRefreshListener>getField(swipy, "mListener").onRefresh(direction);
		host.settle();
	}

	/** Rows of a list: groups of an expandable list, items of any other. */
	protected int rows(String list) {
		View v = host.find(list);
		return v instanceof ExpandableListView ? ((ExpandableListView) v).getExpandableListAdapter().getGroupCount()
				: ((AbsListView) v).getAdapter().getCount();
	}

	/** Taps the n-th (from 0) view that shows the text in the top window. */
	protected void clickNth(String text, int n) {
		List<View> views = new ArrayList<>();
		withText(host.windows().get(host.windows().size() - 1), text, views);
		View v = views.get(n);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		host.settle();
	}

	private static void withText(View v, String text, List<View> out) {
		if (v.isShown() && v instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) v).getText().toString())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withText(((ViewGroup) v).getChildAt(i), text, out);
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
		withId(host.windows().get(host.windows().size() - 1), res, views);
		views.get(n).performClick();
		host.settle();
	}

	private static void withId(View v, int id, List<View> out) {
		if (v.isShown() && v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				withId(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}
}
