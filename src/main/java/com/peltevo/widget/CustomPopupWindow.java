/*
 * Popup that shows a customer's name in the goods popup layout. It inflates goods_popupwindow,
 * lets xUtils fill the annotated view fields, then sets up the window as full width and focusable
 * with a transparent background. Clicks on the address area, the submit button and the cancel icon
 * all go to one OnItemClickListener with the clicked view, so the caller tells them apart by view.
 * A release above the inner id_pop_layout dismisses the popup.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.CustomerData;
import com.peltevo.nmagent.R;

public class CustomPopupWindow extends PopupWindow implements View.OnClickListener{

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
	private OnItemClickListener mListener;
	private CustomerData mData;
	
	/**
	 * init must run first because it inflates mPopView and fills the injected fields that
	 * setPopupWindow and the listener calls below use.
	 */
	public CustomPopupWindow(final Context context , CustomerData data){
		super(context);
		mData=data;
		init(context);
		setPopupWindow();

		mCustomerAddress.setOnClickListener(this);
		mGoodsSubmit.setOnClickListener(this);
		mPopCancle.setOnClickListener(this);
		mGoodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Toast.makeText(context,"===",Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void init(Context context) {
		mPopView=LayoutInflater.from(context).inflate(R.layout.goods_popupwindow, null);
		ViewUtils.inject(this,mPopView);
		// data must be non-null; its name becomes the title.
		mGoodsTitle.setText(mData.name);

	}

	@SuppressLint("InlineApi")
	private void setPopupWindow() {

		this.setContentView(mPopView);// 设置View
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
		this.setFocusable(true);// 设置弹出窗口可获取焦点
		this.setAnimationStyle(R.style.mypopwindow_anim_style);// 设置动画
		// Gives the window a non-null, fully transparent background, which on some platform
		// versions PopupWindow needs before outside touches and the back key can dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0));// 设置背景透明
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The inner layout's top, in mPopView coordinates, marks where the visible content
				// starts. A touch above it is in the empty strip over the content.
				int height = mPopView.findViewById(R.id.id_pop_layout).getTop();// 获取pop窗口的高度
				int y = (int) event.getY();// 当前坐标
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();// 销毁弹出框
					}
				}
				// Returning true consumes every touch that reaches the root view, including ones
				// on the content.
				return true;
			}
		});
	}
	
	/**
	 * Holds one listener; a new call replaces the previous one.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}
	public interface OnItemClickListener {
		void setOnItemClick(View view);
	}
	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (mListener != null) {
			mListener.setOnItemClick(v);
		}
}
}
