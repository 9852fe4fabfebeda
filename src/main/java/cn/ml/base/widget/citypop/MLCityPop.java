/*
 * Shows a fixed list of city names in a popup that is full width and half the screen tall. Tapping
 * a row passes that name to the supplied IEvent, with the popup as source, and then closes the
 * popup.
 */
package cn.ml.base.widget.citypop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ml.base.utils.IEvent;

/**
 * 城市选择弹窗: a list of city names; a tap hands the name to the event and closes the window.
 */
public class MLCityPop extends PopupWindow {
	private static final String[] CITIES = { "北京", "上海", "天津", "重庆", "广州", "深圳", "杭州",
			"南京", "苏州", "武汉", "成都", "西安", "郑州", "长沙", "济南", "青岛", "沈阳", "大连",
			"哈尔滨", "长春", "石家庄", "太原", "呼和浩特", "合肥", "福州", "厦门", "南昌", "南宁",
			"海口", "贵阳", "昆明", "拉萨", "兰州", "西宁", "银川", "乌鲁木齐" };

	public MLCityPop(Context context, final IEvent<String> event) {
		super(context);
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, CITIES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes CITIES directly because the adapter shows that same array in
				// the same order.
				event.onEvent(MLCityPop.this, CITIES[position]);
				dismiss();
			}
		});
		setContentView(list);
		int height = context.getResources().getDisplayMetrics().heightPixels / 2;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Focusable plus a background drawable let back presses and outside taps dismiss the
		// popup.
		setFocusable(true);
		setOutsideTouchable(true);
	}
}
