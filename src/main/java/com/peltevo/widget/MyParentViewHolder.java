package com.peltevo.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder for a group row in an expandable list, stored as the row's tag. It caches findViewById
 * results by id. The group twin of MyChildViewHolder.
 */
public class MyParentViewHolder
{
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mParentPosition;


    public MyParentViewHolder(Context context, ViewGroup parent, int layoutId, int parentPosition)
    {
        this.mParentPosition = parentPosition;
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * A reused convertView must come from this class, since its tag is cast. The position is reset
     * on reuse so the holder matches the row being bound.
     */
    public static MyParentViewHolder get(Context context, View convertView,
                                         ViewGroup parent, int layoutId, int parentPosition)
    {
        MyParentViewHolder holder = null;
        if (convertView == null)
        {
            holder = new MyParentViewHolder(context, parent, layoutId, parentPosition);
        } else
        {
            holder = (MyParentViewHolder) convertView.getTag();
            holder.mParentPosition = parentPosition;
        }
        return holder;
    }

    /**
     * The cast to T is unchecked, so a wrong type fails where the caller assigns it. The first
     * lookup of each id is cached.
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView()
    {
        return mConvertView;
    }

}
