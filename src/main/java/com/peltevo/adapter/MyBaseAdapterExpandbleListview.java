/*
 * Generic base for ExpandableListView adapters. Groups of type T come from one list, and the
 * children of group i come from the i-th inner list of a parallel list of lists. getGroupView and
 * getChildView obtain a view holder for the given convertView and layout. They then pass the
 * holder and the item to the abstract convertParent or convertChild, which subclasses implement to
 * fill the row. Group and child ids are the positions themselves.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.peltevo.widget.MyChildViewHolder;
import com.peltevo.widget.MyParentViewHolder;

import java.util.List;

public abstract class MyBaseAdapterExpandbleListview<T, G> extends BaseExpandableListAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatasParent;
    /**
     * This must hold one inner list per parent, in the same order. getChildrenCount and getChild
     * index it by group position, so an outer list shorter than the parent list throws
     * IndexOutOfBoundsException.
     */
    protected List<List<G>> mDatasChild;
    private int mLayoutIdParent, mLayoutIdChild;

    public MyBaseAdapterExpandbleListview(Context context, List<T> datasParent,
                                          List<List<G>> datasChild, int layoutIdParent, int layoutIdChild) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Both lists are stored as given, so later counts and lookups see any changes the caller
        // makes to them.
        mDatasParent = datasParent;
        mDatasChild = datasChild;
        mLayoutIdParent = layoutIdParent;
        mLayoutIdChild = layoutIdChild;
    }

    @Override
    public int getGroupCount() {
        return mDatasParent.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDatasChild.get(groupPosition).size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mDatasParent.get(groupPosition);
    }

    @Override
    public G getChild(int groupPosition, int childPosition) {
        return mDatasChild.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Hands the recycled convertView, the layout id and the position to
        // MyParentViewHolder.get; the holder's getConvertView result is returned as the row.
        MyParentViewHolder holder = MyParentViewHolder.get(mContext, convertView, parent,
                mLayoutIdParent, groupPosition);
        convertParent(holder, getGroup(groupPosition), groupPosition);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyChildViewHolder holder = MyChildViewHolder.get(mContext, convertView, parent,
                mLayoutIdChild, groupPosition, childPosition);
        G child = getChild(groupPosition, childPosition);
        convertChild(holder, child, groupPosition, childPosition);
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes the list treat every child row as not selectable.
        return false;
    }

    public abstract void convertParent(MyParentViewHolder holder, T item, int groupPosition);

    public abstract void convertChild(MyChildViewHolder holder, G item, int groupPosition, int childPosition);

}
