/*
 * Main screen hosting four fragment tabs (home, goods, shipment orders, me) in a FragmentTabHost.
 * On creation it reads an optional CmModel from the intent, registers for sticky EventBus events,
 * checks for an app update, builds the tabs and initialises the shop cart. When the cached user
 * has no shop name, a dialog leads to shop binding. The shipment tab, index 2, can be selected by
 * the intent model's name, by an intent extra on each resume, or by events. Two back presses
 * within two seconds end the process.
 */
package com.peltevo.nmagent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToolUtil;
import cn.ml.base.utils.MLUpdateManager;

import com.lidroid.xutils.ViewUtils;
import com.peltevo.goods.GoodsMainFrag;
import com.peltevo.home.HomeMainFrag;
import com.peltevo.me.MeBindShopAty;
import com.peltevo.me.MeMainFrag;
import com.peltevo.model.CityData;
import com.peltevo.model.CmModel;
import com.peltevo.model.CmVersionData;
import com.peltevo.model.MeMessageData;
import com.peltevo.ordercart.OrdersMainFrag;
import com.peltevo.services.CmService;
import com.peltevo.utils.ShopCart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**   底部菜单页   **/
public class HomeAty extends BaseAct {

	private FragmentTabHost mTabHost;

	/**
	 * mViewFrags, mImageViewArray and mDataTv are parallel by index and must have equal length,
	 * since initView loops over mViewFrags.length.
	 */
	private Class[] mViewFrags = { HomeMainFrag.class, GoodsMainFrag.class, OrdersMainFrag.class,
			MeMainFrag.class
			};

	private int[] mImageViewArray = { R.drawable.home_tab_main, R.drawable.home_tab_houses, R.drawable.home_tab_study,
			R.drawable.home_tab_me
	};

	private String[] mDataTv = { "主页", "我的商品", "出货单", "我的"
			};

	private Intent intent;
	private ImageView redView;
	private int nowPage = 1;
	private List<MeMessageData> datas = new ArrayList<>();
	private List<CityData> mDataCitys;
	private CityData cityKid = new CityData();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_main);
		ViewUtils.inject(this);
		if (getIntentData() != null) {
			// Without intent data the field keeps its empty default CmModel.
			data = (CmModel) getIntentData();
		}
		EventBus.getDefault().registerSticky(this);
		/** 自动更新 */
		try {
			// Exceptions, such as those from reading the version code, are logged so the rest of
			// onCreate still runs.
			requestVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		ShopCart.getInstance(getAty()).init();
		if (MLStrUtil.isEmpty(MLAppDiskCache.getUser().shop_short_name)) {
			registerDialog();
		}

	}


	private void registerDialog() {

		AlertDialog mDialog = MLDialogUtils.getAlertDialog(getAty()).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startAct(getAty(), MeBindShopAty.class);
				dialog.dismiss();
			}
		}).create();
		mDialog.setTitle("");
		mDialog.setMessage("请先去绑定店铺");
		// Touching outside does not dismiss it; the positive button opens MeBindShopAty.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		MLDialogUtils.setDialogTitleColor(mDialog, R.color.cm_app_color);

	}


	public void requestVersion() throws Exception {
		int versionNum = 0;
		versionNum = MLToolUtil.getVersionCode(getAty());
		Map<String, String> maps = new HashMap<>();
		maps.put("app_id", "xiaohei_android");
		maps.put("version", versionNum + "");
		MLHttpRequestMessage msg = new MLHttpRequestMessage(MLHttpType.RequestType.VERSION, maps, CmVersionData.class,
				CmService.getInstance());
		msg.setResList(true);
		loadData(getAty(), null, msg, new IHttpResultSuccess() {

			@Override
			public void success(MLHttpType.RequestType type, Object result) {
				List<CmVersionData> models = (List<CmVersionData>) result;
				CmVersionData model = new CmVersionData();
				// Every pass takes index 0, so model is the first entry, or an empty CmVersionData
				// when the list is empty.
				for (int i = 0; i < models.size(); i++) {
					model = models.get(0);
				}
				boolean flag;
				// IS_ENFORCE 1 makes the update forced; any other value makes it optional.
				if (MLStrUtil.compare(model.IS_ENFORCE, "1")) {
					flag = true;
				} else {
					flag = false;
				}
				MLUpdateManager updateManager = new MLUpdateManager(getAty(), model.DOWNLOAD_LINK, model.DETAIL, flag);
				updateManager.checkUpdateInfo();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.home_fl_content);
		int count = mViewFrags.length;

		for (int i = 0; i < count; i++) {

			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mDataTv[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, mViewFrags[i], null);

		}
		// An intent model named wdrc opens tab 2, the shipment-order tab.
		if (MLStrUtil.compare(data.name, "wdrc")) {
			mTabHost.setCurrentTab(2);
		}

	}

	private View getTabItemView(int index) {

		View view = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);

		ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
		mImageView.setImageResource(mImageViewArray[index]);

		TextView mTextView = (TextView) view.findViewById(R.id.textview);
		mTextView.setText(mDataTv[index]);
		// Reassigned for every tab, so after initView it refers to the badge of the last tab, 我的.
		redView = (ImageView) view.findViewById(R.id.round_iv_message);

		return view;
	}

	/**
	 * Called by EventBus for posted and sticky models; type 28 shows the goods tab, 30 and 31 the
	 * shipment tab, and other types are ignored.
	 */
	public void onEvent(MLEventBusModel mlEventBusModel) {
		if (mlEventBusModel.type == 28) {
			mTabHost.setCurrentTab(1);
		}
		if (mlEventBusModel.type == 30) {
			mTabHost.setCurrentTab(2);
		}
		if (mlEventBusModel.type == 31) {
			mTabHost.setCurrentTab(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// exitTime starts at 0, so the first press always warns; a second press 1500 ms later
			// finishes and exits, while one 2500 ms later warns again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Back presses are consumed here and never reach the default handling.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private long exitTime = 0;
	
	private CmModel data = new CmModel();

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume against the activity's intent, so orderMain reselects the
		// shipment tab each time the screen returns.
		String mData = getIntent().getStringExtra("data");
		if (mData != null && mData.equals("orderMain")) {
			mTabHost.setCurrentTab(2);
		}
	}

}
