package com.peltevo.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * RecyclerView adapter over groups and their children, flattened into one row list: each group row
 * is followed by its child rows while the group is open. Groups start open; toggle opens or closes
 * one. Subclasses give the counts and create and bind the rows.
 */
public abstract class AppExpandableRecyleViewBaseAdapter extends RecyclerView.Adapter<AppExpandableRecyleViewBaseAdapter.ViewHolder> {
    protected static final int TYPE_GROUP = 0;
    protected static final int TYPE_CHILD = 1;

    // 收起的分组下标
    private Set<Integer> mClosedGroups = new HashSet<Integer>();

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPostion);

    protected boolean isOpen(int groupPostion) {
        return !mClosedGroups.contains(groupPostion);
    }

    /**
     * 展开或收起一个分组
     */
    protected void toggle(int groupPostion) {
        if (isOpen(groupPostion)) {
            mClosedGroups.add(groupPostion);
        } else {
            mClosedGroups.remove(groupPostion);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count++;
            if (isOpen(i)) {
                count += getChildCount(i);
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getPosition(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    /**
     * 行号转成{分组下标, 子项下标},分组行的子项下标为-1
     */
    protected int[] getPosition(int position) {
        int row = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            if (row == position) {
                return new int[]{i, -1};
            }
            row++;
            if (isOpen(i)) {
                int childCount = getChildCount(i);
                if (position < row + childCount) {
                    return new int[]{i, position - row};
                }
                row += childCount;
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
