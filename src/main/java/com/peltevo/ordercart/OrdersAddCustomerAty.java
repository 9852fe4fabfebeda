/*
 * Loads the customers of the cached shop, each with its addresses, and lists them in a
 * RecyclerView through OrdersStockAdapter. onCreate sends the request, and the success callback
 * builds the list, so nothing is shown until the reply arrives. Tapping a customer shows its name,
 * and tapping an address shows the address text.
 */
package com.peltevo.ordercart;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.adapter.MyBaseAdapterExpandbleListview;
import com.peltevo.adapter.OrdersStockAdapter;
import com.peltevo.model.CustomerAddress;
import com.peltevo.model.CustomerAndAddressData;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;
import com.peltevo.widget.BaseExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersAddCustomerAty extends BaseAct{
	@ViewInject(R.id.customer_lv)
	private RecyclerView mCusLv;
	private MyBaseAdapterExpandbleListview<CustomerAndAddressData,CustomerAddress> adapter;
	private List<CustomerAndAddressData> parentDatas=new ArrayList<>();
	private List<List<CustomerAddress>> childDatas=new ArrayList<>();
	private CustomerAndAddressData parentCusAndAddressData;
	private CustomerAddress childCusAddressData;
	private OrdersStockAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_add_customer_aty);
		ViewUtils.inject(this);
		// The RecyclerView gets its layout manager and adapter only inside the success callback.
		requestCustomerAndAddress();
	}
	private void intiView(List<CustomerAndAddressData> datas) {
		LinearLayoutManager linManager = new LinearLayoutManager(this);
		linManager.setOrientation(LinearLayoutManager.VERTICAL);
		// The layout manager is set before the adapter because a RecyclerView cannot lay out items
		// without one.
		mCusLv.setLayoutManager(linManager);
		mAdapter=new OrdersStockAdapter(this,datas);
	  	mAdapter.setExpandaleItemClick(new BaseExpandableAdapter.ExpandaleItemClick<CustomerAndAddressData,CustomerAddress>() {
			@Override
			public boolean groupClick(CustomerAndAddressData parentData) {
				showMessage(getAty(),"组名："+parentData.CUSTOMERNAME);
				return true;
			}
			@Override
			public void childClick(CustomerAddress childData) {
				showMessage(getAty(),"组名："+childData.ADDRESS);
			}
		});
		mCusLv.setAdapter(mAdapter);
	}

	private void requestCustomerAndAddress() {
		Map<String,String> map=new HashMap<>();
		// Without a cached shop the map stays empty, and the request goes out with neither USERID
		// nor SHOP_CUST_ID.
		if(MLAppDiskCache.getShop()!=null){
			map.put("USERID",MLAppDiskCache.getShop().USERID);
			map.put("SHOP_CUST_ID",MLAppDiskCache.getShop().SHOP_CUST_ID);
		}
		MLHttpRequestMessage message=new MLHttpRequestMessage(MLHttpType.RequestType.CUSTOMER_AND_ADDRESS,map,CustomerAndAddressData.class,
				GoodService.getInstance());
		message.setResList(true);
		loadData(getAty(), "正在加载,请稍后···",message,new IHttpResultSuccess() {
			@Override
			public void success(MLHttpType.RequestType type, Object obj) {
				// Only a success callback is given here; the returned list becomes the adapter's
				// parent rows.
				parentDatas=(List<CustomerAndAddressData>)obj;
				intiView(parentDatas);
			}
		});
	}
}
