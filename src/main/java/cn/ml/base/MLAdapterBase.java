package cn.ml.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List of T: each row is inflated from one layout and filled by setItemData.
 */
public abstract class MLAdapterBase<T> extends BaseAdapter {
	protected Context mContext;
	private final int mLayoutId;
	private final List<T> mList = new ArrayList<T>();

	public MLAdapterBase(Context context, int layoutViewId) {
		mContext = context;
		mLayoutId = layoutViewId;
	}

	/** Fills the row view with the item at position. */
	protected abstract void setItemData(View view, T data, int position);

	/** Replaces the rows with a copy of data (null clears them). */
	public void setData(List<T> data) {
		mList.clear();
		if (data != null) {
			mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	/** Appends data to the rows. */
	public void addData(List<T> data) {
		if (data != null) {
			mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		setItemData(convertView, getItem(position), position);
		return convertView;
	}
}
