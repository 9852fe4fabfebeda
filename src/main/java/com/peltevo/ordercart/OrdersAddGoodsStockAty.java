/*
 * Shows a searchable, paged stock list grouped in an ExpandableListView, with every group kept
 * expanded. Search text, page number, customer id and shop or user ids are sent with each
 * GOODS_STOCK_LIST request. A top pull or a search rebuilds the adapter from page 1, while a
 * bottom pull appends the next page. Only a success callback is registered for the request.
 */
package com.peltevo.ordercart;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.OrdersGoodStockAdapter;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;
import com.peltevo.services.GoodService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrdersAddGoodsStockAty extends BaseAct{
	@ViewInject(R.id.good_stock_lv)
	private ExpandableListView mGoodStockLv;
	@ViewInject(R.id.goods_et_text)
	private EditText mEtText;
	@ViewInject(R.id.goods_stock_swiprLayout)
	private SwipyRefreshLayout mSwipyLayout;
	private OrdersGoodStockAdapter mAdapter;
	private List<GoodsStockData> goodStockDatas =new ArrayList<>();
	/**
	 * Null until the first search, so the first request sends ITEMPARAM with a null value, which
	 * HashMap accepts.
	 */
	private String searchwords;
	private int nowPage=1;
	private boolean isRefresh=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orders_goods_stock_aty);
		ViewUtils.inject(this);
		// The first request goes out before the swipe listener is installed; both happen on the
		// same thread, in that order.
		requestGoodStock();
		initSwipy();
	}
	//初始化下拉刷新控件
	private void initSwipy() {
		mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
		mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// The paging rule is the same as the shop list: top restarts at page 1 and bottom
				// moves to the next page.
				if(direction == SwipyRefreshLayoutDirection.TOP){
					isRefresh=true;
					nowPage=1;
				}else{
					isRefresh=false;
					nowPage+=1;
				}
				requestGoodStock();
			}
		});
	}
	//初始化控件
	private void initView() {
		// Every refresh builds a fresh adapter from the current page instead of updating the old
		// one.
		mAdapter = new OrdersGoodStockAdapter(this,goodStockDatas);
		mGoodStockLv.setAdapter(mAdapter);  //配置适配器
		mAdapter.notifyDataSetChanged();
		mGoodStockLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so tapping a group header never collapses or
				// expands it.
				return true;
			}
		});
		mGoodStockLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
	}
	//请求商品库存列表
	private void requestGoodStock() {
		Map<String,String> map=new HashMap<>();
		map.put("NOWPAGE",""+nowPage);
		map.put("ITEMPARAM",searchwords);
		// The customer id comes from getParentCustomerAddress, or else from
		// getParentCustomerAddress2, which is dereferenced without a check, so one of the two must
		// be cached.
		if(MLAppDiskCache.getParentCustomerAddress()!=null){
			map.put("U_CUST_ID",MLAppDiskCache.getParentCustomerAddress().CUSTOMERID);
		}else {
			map.put("U_CUST_ID",MLAppDiskCache.getParentCustomerAddress2().CUSTOMERID);
		}
		// Without a cached shop, the user's defaultuserid and shop_cust_id stand in for the shop's
		// ids.
		if(MLAppDiskCache.getShop()==null){
			map.put("USERID",MLAppDiskCache.getUser().defaultuserid);
			map.put("SHOP_CUST_ID",MLAppDiskCache.getUser().shop_cust_id);
		}else {
			map.put("USERID",MLAppDiskCache.getShop().USERID);
			map.put("SHOP_CUST_ID",MLAppDiskCache.getShop().SHOP_CUST_ID);
		}

		MLHttpRequestMessage message=new MLHttpRequestMessage(MLHttpType.RequestType.GOODS_STOCK_LIST,map,GoodsStockData.class,
				GoodService.getInstance());
		message.setResList(true);
		loadData(getAty(), "正在加载,请稍后···",message,new IHttpResultSuccess() {
			@Override
			public void success(MLHttpType.RequestType type, Object obj) {
				goodStockDatas=(List<GoodsStockData>)obj;
				//刷新
				if(isRefresh){
					initView();
				}else{
					//添加
					mAdapter.addData(goodStockDatas);
				}
				//进行ExpandAdapter展开
				int groupCount=mAdapter.getGroupCount();
				// The group count is taken after setting or appending data, so after a bottom pull
				// the older groups and the new ones are all expanded.
				for(int i=0;i<groupCount;i++){
					mGoodStockLv.expandGroup(i);
				}
				// As on the shop list, fewer than 20 rows disables the bottom pull; 20 or more
				// allows both directions.
				if(goodStockDatas.size()<20){
					mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
				}else{
					mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
				}
				mSwipyLayout.setRefreshing(false);
			}
		});
	}

	@OnClick(R.id.goods_btn_search)
	public void searchOnClick(View view){
		// A search always restarts at page 1, and the keyword is kept for later pulls; an empty
		// box sends "".
		searchwords=mEtText.getText().toString();
		isRefresh=true;
		nowPage=1;
		requestGoodStock();
	}
}
