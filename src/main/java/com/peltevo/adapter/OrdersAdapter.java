/*
 * Adapter over StudyData rows that keeps an optional item-click listener, set through
 * setOnItemClickListener. Each row bind only points the annotated RelativeLayout at the given row
 * view.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import cn.ml.base.MLAdapterBase;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.peltevo.model.StudyData;
import com.peltevo.nmagent.R;

public class OrdersAdapter extends MLAdapterBase<StudyData> implements ListAdapter {


    private OnItemClickListener mListener;
    @ViewInject(R.id.goods_rel)
    private RelativeLayout mRel;
    private int index = -1;

    public OrdersAdapter(Context context, int layoutViewId) {
        super(context, layoutViewId);
    }

    @Override
    public int getCount() {
        // Delegates to MLAdapterBase, so the row count is whatever the base class reports.
        return super.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void setItemData(View itemView, final StudyData item, final int position) {
        ViewUtils.inject(this, itemView);
    }


    public interface OnItemClickListener {
        /**
         * Receives the clicked view, its StudyData item and that item's position.
         */
        void onItemClick(View v, StudyData data, int position);
    }
}
