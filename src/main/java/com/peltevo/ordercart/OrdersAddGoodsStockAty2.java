/*
 * Shows the goods stock for the cached customer in a ListView backed by GoodsStockAdapter.
 * initView sends one GOODS_STOCK_LIST request with the cached shop, or the user's defaults, and
 * the parent customer id, then sets the adapter. No page number or search words are sent.
 */
package com.peltevo.ordercart;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.adapter.GoodsStockAdapter;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersAddGoodsStockAty2 extends BaseAct{
	@ViewInject(R.id.goods_stock_lv)
	private ListView mGoodStockLv;
	private GoodsStockAdapter mAdapter;
	private List<GoodsStockData> goodStockDatas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_goods_stock_aty2);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// The request is sent before the adapter is created and attached.
		requestShopStock();
		mAdapter=new GoodsStockAdapter(getAty(),R.layout.order_add_good_item);
		mGoodStockLv.setAdapter(mAdapter);
		//ListView点击事件
		mGoodStockLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}
	//请求商品列表
	private void requestShopStock() {
		Map<String,String> map=new HashMap<>();
		// Requires a cached parent customer address, dereferenced directly. Without a cached shop
		// the user's default userid and shop_cust_id are sent, as on the paged stock screen.
		if(MLAppDiskCache.getShop()==null){
			map.put("USERID",MLAppDiskCache.getUser().defaultuserid);
			map.put("SHOP_CUST_ID",MLAppDiskCache.getUser().shop_cust_id);
		}else {
			map.put("USERID",MLAppDiskCache.getShop().USERID);
			map.put("SHOP_CUST_ID",MLAppDiskCache.getShop().SHOP_CUST_ID);
		}
		// Unlike the paged stock screen, this has no fallback to getParentCustomerAddress2.
		map.put("U_CUST_ID",MLAppDiskCache.getParentCustomerAddress().CUSTOMERID);
		MLHttpRequestMessage message=new MLHttpRequestMessage(MLHttpType.RequestType.GOODS_STOCK_LIST,map,GoodsStockData.class,
				GoodService.getInstance());
		// The reply is asked for as a list of GoodsStockData.
		message.setResList(true);
		loadData(getAty(), "正在加载,请稍后···",message,new IHttpResultSuccess() {
			@Override
			public void success(MLHttpType.RequestType type, Object obj) {
			}
		});
	}
}
