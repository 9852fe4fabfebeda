/*
 * Feeds a city ListView, where each row shows a city name. The letter header appears only on a row
 * whose sortLetters differs from the row above, so each run of equal letters gets one header.
 * getPositionForSection scans the same list for the first entry whose sortLetters starts with a
 * given char. Recycled rows reuse their views through the ViewHolder kept in the row's tag.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltevo.model.CityData;
import com.peltevo.nmagent.R;

import java.util.List;

/**
 * 城市列表：按sortLetters分组,每组第一个城市上方显示字母
 */
public class CmSortAdapter extends BaseAdapter {
	private List<CityData> list;
	private LayoutInflater mInflater;

	public CmSortAdapter(Context context, List<CityData> list) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CityData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only for a row being created; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cm_city_item, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityData model = list.get(position);
		// 该字母的第一个城市显示字母
		if (position == 0 || !model.sortLetters.equals(list.get(position - 1).sortLetters)) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.sortLetters);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(model.name);
		return convertView;
	}

	/**
	 * 首字母为section的第一个城市的位置,没有则返回-1
	 */
	public int getPositionForSection(char section) {
		// Returns the first match: for 'B' in [A, B, B, C] it gives 1. It gives -1 when no entry
		// starts with that char.
		for (int i = 0; i < list.size(); i++) {
			String sortStr = list.get(i).sortLetters;
			if (sortStr != null && sortStr.length() > 0 && sortStr.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}
}
