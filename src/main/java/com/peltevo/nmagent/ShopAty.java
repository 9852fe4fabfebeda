/*
 * Shows the user's shops page by page and lets the user pick one. Two fields, isRefresh and
 * nowPage, hold the paging state. They are set by onResume and by the swipe listener, then read by
 * requestShops and by both of its callbacks. Picking a row caches the shop, posts it as a sticky
 * EventBus event and closes the screen. On success the reply either replaces or extends the
 * adapter's rows, and the swipe directions are narrowed when a short page comes back.
 */
package com.peltevo.nmagent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultError;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.http.MLHttpError;
import cn.ml.base.model.MLEventBusModel;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.peltevo.adapter.ShopAdapter;
import com.peltevo.model.ShopData;
import com.peltevo.services.MeService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopAty extends BaseAct{

	@ViewInject(R.id.shops_list)
	private ListView mShopList;
	@ViewInject(R.id.shops_swiprLayout)
	private SwipyRefreshLayout mSwipyLayout;
	private ShopAdapter mAdapter;
	/**
	 * When true, the next reply replaces the adapter's rows; when false, it is appended. nowPage
	 * is the 1-based page sent as NOWPAGE.
	 */
	private boolean isRefresh=true;
	private int nowPage=1;
	private List<ShopData> shopDatas=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nmagent_shop_aty);
		ViewUtils.inject(this);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the screen always reloads from page 1, replacing whatever pages were
		// appended before.
		isRefresh=true;
		nowPage=1;
		requestShops();
	}
	private void initView() {
		requestShops();
		mAdapter=new ShopAdapter(getAty(),R.layout.shop_list_item);
		mShopList.setAdapter(mAdapter);
		mSwipyLayout.setColorSchemeColors(Color.parseColor("#FF6633"));
		mSwipyLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				// A top pull restarts at page 1; a bottom pull asks for the next page and appends
				// it, e.g. after page 2 a bottom pull sends NOWPAGE=3.
				if(direction== SwipyRefreshLayoutDirection.TOP){
					isRefresh=true;
					nowPage=1;
				}else{
					isRefresh=false;
					nowPage+=1;
				}
				requestShops();
			}
		});
		mShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read back from the adapter. It is stored in the disk cache and posted
				// sticky with code 10, so a subscriber that registers after this screen finishes
				// still receives it.
				ShopData shopData=(ShopData) parent.getItemAtPosition(position);
				MLAppDiskCache.setShop(shopData);
				EventBus.getDefault().postSticky(new MLEventBusModel(10,shopData));
				finish();
			}
		});
	}

	private void requestShops() {
		Map<String,String> map=new HashMap<>();
		map.put("NOWPAGE",""+nowPage);
		// A cached user is required here, since getUser() is dereferenced without a check.
		map.put("USERID", MLAppDiskCache.getUser().userid);
		MLHttpRequestMessage message=new MLHttpRequestMessage(MLHttpType.RequestType.SHOP,map,ShopData.class,
				MeService.getInstance());
		//返回列表
		message.setResList(true);
		loadData(getAty(), "正在加载,请稍后···",message,new IHttpResultSuccess() {
			@Override
			public void success(MLHttpType.RequestType type, Object obj) {
				shopDatas=(List<ShopData>)obj;
				//刷新
				if(isRefresh){
					mAdapter.setData(shopDatas);
				}else{
					//添加
					mAdapter.addData(shopDatas);
				}
				// A page with fewer than 20 rows is treated as the last one, so only the top pull
				// stays enabled. For example, 20 rows allow both directions and 13 rows allow top
				// only.
				if(shopDatas.size()<20){
					mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
				}else{
					mSwipyLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
				}
				mSwipyLayout.setRefreshing(false);
			}
		}, new IHttpResultError() {
			@Override
			public void error(MLHttpType.RequestType type, Object obj) {
				// A failed bottom pull undoes its increment so the next pull asks for the same
				// page again, e.g. page 3 fails, nowPage goes back to 2, and the next pull retries
				// 3.
				if(!isRefresh){
					nowPage-=1;
				}
				mSwipyLayout.setRefreshing(false);
				// The error object is cast to MLHttpError to show its text.
				showMessage(getAty(), ((MLHttpError) obj).errorMessage);
			}
		});
	}
}
