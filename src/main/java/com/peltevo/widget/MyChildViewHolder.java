/*
 * View holder for child rows of an expandable list. The first call for a row inflates its layout
 * and stores the holder as that view's tag. A recycled view returns its holder from the tag with
 * updated group and child positions. getView caches findViewById results in a SparseArray keyed by
 * view id, so each id is looked up once per row view.
 */
package com.peltevo.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyChildViewHolder
{
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mChildPosition;

    private int mParentPosition;


    public MyChildViewHolder(Context context, ViewGroup parent, int layoutId,
                        int parentPosition,int childPosition)
    {
        this.mParentPosition=parentPosition;
        this.mChildPosition=childPosition;
        mViews = new SparseArray<View>();
        // With attachToRoot false, the parent only supplies layout params; the adapter returns the
        // view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }



    public static MyChildViewHolder get(Context context, View convertView,
                                   ViewGroup parent, int layoutId, int parentPosition, int childPosition)
    {
        MyChildViewHolder holder = null;
        if (convertView == null)
        {

            holder = new MyChildViewHolder(context,  parent, layoutId, parentPosition,childPosition);
        } else
        {
            // The view must have been made by this class, or the cast fails. It must also use the
            // same layoutId, since the cached child views are reused as they are.
            holder = (MyChildViewHolder) convertView.getTag();
            holder.mParentPosition = parentPosition;
            holder.mChildPosition = childPosition;

        }
        return holder;

    }

    /**
     * The cast is unchecked, so asking for the wrong type throws ClassCastException where the
     * caller assigns it. An id that is not found caches null, so later calls search again.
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
