/*
 * Forces the list to measure at the full height of its content; the width spec passes through
 * untouched.
 */
package com.peltevo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 不滚动的ExpandableListView：按全部内容的高度测量,放在ScrollView中使用
 */
public class MLNoScrollExpandableListView extends ExpandableListView {

    public MLNoScrollExpandableListView(Context context) {
        super(context);
    }

    public MLNoScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLNoScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // it can carry. AT_MOST with it lets the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
