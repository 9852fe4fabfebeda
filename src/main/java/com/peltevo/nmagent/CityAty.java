/*
 * Lets the user pick a service city from a server list sorted by pinyin initial, with a letter
 * side bar and a header row for the located city. The header is added first, then the list is
 * requested. Only when the list arrives are the rows sorted and shown and location started, so the
 * located city can be matched against loaded names. Picking a row caches the city, posts it as a
 * sticky event, retags the device for push and closes the screen.
 */
package com.peltevo.nmagent;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bc.base.BaseAct;
import cn.bc.http.IHttpResultSuccess;
import cn.bc.http.MLHttpRequestMessage;
import cn.bc.http.MLHttpType;
import cn.bc.utils.MLAppDiskCache;
import cn.jpush.android.api.JPushInterface;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.IEvent;
import cn.ml.base.utils.MLStrUtil;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.adapter.CmSortAdapter;
import com.peltevo.model.CityData;
import com.peltevo.services.CmService;
import com.peltevo.utils.MLLocationUtils;
import com.peltevo.widget.CharacterParser;
import com.peltevo.widget.PinyinComparator;
import com.peltevo.widget.SiderBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityAty extends BaseAct {

	@ViewInject(R.id.city_lv)
	private ListView mLv;

	@ViewInject(R.id.city_tv_dialog)
	private TextView _dialogTv;

	@ViewInject(R.id.city_sidrbar)
	private SiderBar mSider;

	private View mViewLocation;
	private TextView mTvLocation;
	private List<CityData> mDataCitys = new ArrayList<CityData>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Located city matched in mDataCitys; it stays null until a match, and while null the header
	 * row ignores clicks.
	 */
	private CityData mDataCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftagent_city);
		ViewUtils.inject(this);
		initView();
		initCity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location keeps running until a city name is matched, so it is stopped here if a client
		// exists.
		if (MLLocationUtils.mLocationClient != null) {
			MLLocationUtils.getInstance().end();
		}
	}

	private void initView() {
		mViewLocation = View.inflate(this, R.layout.cm_city_item, null);
		mTvLocation = (TextView) mViewLocation.findViewById(R.id.title);
		mLv.addHeaderView(mViewLocation);

	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		MLLocationUtils.getInstance().start(this, new IEvent<BDLocation>() {

			@Override
			public void onEvent(Object source, BDLocation t) {
				// A fix with no city name is ignored and location keeps running.
				if (t == null || t.getCity() == null) {
				} else {
					// Each mismatch writes the not-open text, and the first match overwrites it
					// and breaks; an empty list leaves the text unchanged.
					for (CityData model : mDataCitys) {
						// The suffix 市 is stripped before comparing, so a located 北京市 matches a
						// city named 北京.
						if (MLStrUtil.compare(model.name, t.getCity().replace("市", ""))) {
							mTvLocation.setText(t.getCity().replace("市", ""));
							mDataCity = model;
							break;
						} else {
							mTvLocation.setText("当前城市尚未开通");
						}
					}
					MLLocationUtils.getInstance().end();
				}
			}
		});
	}

	/**
	 * 获取city
	 */
	private void initCity() {
		Map<String, String> maps = new HashMap<String, String>();
		MLHttpRequestMessage msg = new MLHttpRequestMessage(MLHttpType.RequestType.CITY, maps,
				CityData.class, CmService.getInstance());
		msg.setResList(true);
		loadData(this, "正在获取城市，请稍等...", msg, new IHttpResultSuccess() {

			@Override
			public void success(MLHttpType.RequestType type, Object result) {
				mDataCitys = (List<CityData>) result;
				initList();
				initLocation();//获取当前城市信息

			}
		});
	}

	private void initList() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// sortLetters must be set on each model before sorting and before the side bar looks up
		// initials.
		filledData();
		Collections.sort(mDataCitys, pinyinComparator);
		mlCityHotAdapter = new CmSortAdapter(this, mDataCitys);
		mLv.setAdapter(mlCityHotAdapter);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position 0 是定位城市的头部
				if (position == 0) {
					if (mDataCity == null) {
						return;
					} else {
						initCom(mDataCity);
					}

				} else {
					// The header shifts rows by one, so ListView position 3 is index 2 of the
					// sorted list.
					CityData model = mDataCitys.get(position - 1);
					initCom(model);
				}
				
			}
		});

		mSider.setTextView(_dialogTv);
		mSider.setOnTouchingLetterChangedListener(new SiderBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// The adapter gives an index within its own rows, or -1 when there is no row to
				// jump to; adding the header count turns index 0 into ListView position 1.
				int position = mlCityHotAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mLv.setSelection(position + mLv.getHeaderViewsCount());
				}

			}
		});
	}

	/** 保存所选城市，设置推送标签并关闭页面 */
	private void initCom(CityData model) {
		EventBus.getDefault().postSticky(new MLEventBusModel(11, model));
		MLAppDiskCache.setCity(model);
		// The tag is built from the cached city, so kid 5 gives areabroker5; setTags replaces the
		// device's push tags with this one tag.
		String tag = "areabroker" + MLAppDiskCache.getCity().kid;
		Set<String> tagSet = new HashSet<String>();
		tagSet.add(tag);
		JPushInterface.setTags(getAty(),tagSet,null);
		finish();
	}

	CmSortAdapter mlCityHotAdapter;

	private List<CityData> filledData() {

		for (CityData model : mDataCitys) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(model.name);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				model.sortLetters = sortString.toUpperCase();
			} else {
				model.sortLetters = "#";
			}
		}

		return mDataCitys;

	}

}
