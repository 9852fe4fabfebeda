/*
 * List-picker popup that reuses the goods popup layout and the same window setup and dismiss rule
 * as CustomPopupWindow. The caller supplies the ListAdapter for the list and the AdapterView
 * listener that receives row clicks. The constructor stores both before init, because init binds
 * them to the injected ListView.
 */
package com.peltevo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.CustomerData;
import com.peltevo.nmagent.R;

public class CustomPopupWindow2 extends PopupWindow{

	//定义控件
	@ViewInject(R.id.pop_customer_relativeLayout)
	private RelativeLayout mCustomerAddress ;
	@ViewInject(R.id.pop_goods_tv_title)
	private TextView mGoodsTitle;
	@ViewInject(R.id.pop_goods_tv_unit)
	private TextView mGoodsUnit;
	@ViewInject(R.id.pop_goods_iv_cancle)
	private ImageView mPopCancle;
	@ViewInject(R.id.pop_goods_iv_image)
	private ImageView mGoodsImg;
	@ViewInject(R.id.pop_goods_lv_details)
	private ListView mGoodsLv;
	@ViewInject(R.id.pop_goods_btn_submit)
	private Button mGoodsSubmit;

	private View mPopView;
	/**
	 * Called without a null check on each row click, so it must be non-null.
	 */
	private AdapterView.OnItemClickListener mListener;
	private CustomerData mData;
	private TextView mView;
	private Context _context ;
	private ListAdapter mAdapter;
	
	public CustomPopupWindow2(Context context , ListAdapter adapter, AdapterView.OnItemClickListener listener){
		super(context);
		// Both fields are set before init, which reads them when binding the list.
		mAdapter= adapter;
		mListener =  listener;
		init(context);
	}

	private void init(Context context) {
		mPopView=LayoutInflater.from(context).inflate(R.layout.goods_popupwindow, null);
		ViewUtils.inject(this,mPopView);


		mGoodsLv.setAdapter(mAdapter);
		mGoodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					mListener.onItemClick(adapterView,view,position,id);
			}
		});


		// Runs after inflation and injection because it needs mPopView.
		setPopupWindow();
	}

	@SuppressLint("InlineApi")
	private void setPopupWindow() {

		this.setContentView(mPopView);// 设置View
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);// 设置弹出窗口可获取焦点
		this.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
		this.setBackgroundDrawable(new ColorDrawable(0));// 设置背景透明
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Example: a release at y = 40 with the inner layout's top at 120 dismisses; a
				// release at y = 200 does not.
				int height = mPopView.findViewById(R.id.id_pop_layout).getTop();// 获取pop窗口的高度
				int y = (int) event.getY();// 当前坐标
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();// 销毁弹出框
					}
				}
				return true;
			}
		});
	}

}
