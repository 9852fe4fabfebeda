/*
 * The constructor does all the setup: the list, the click wrapper, the size and the dismiss
 * behaviour. Showing the popup is left to the caller.
 */
package com.peltevo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 下拉列表：在TextView下方弹出一个列表,宽度与TextView相同。点击一项后回调监听并关闭。
 */
public class PopListView extends PopupWindow {

    public PopListView(Context context, ListAdapter adapter,
                       final AdapterView.OnItemClickListener listener, TextView textView) {
        super(context);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                // Dismissing after the callback closes the popup on every pick, whatever the
                // listener does.
                dismiss();
            }
        });
        setContentView(listView);
        // getWidth is 0 until the TextView has been laid out. In that case the popup falls back to
        // wrap-content width.
        setWidth(textView.getWidth() > 0 ? textView.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 有背景时点击外部才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable lets the popup take key input, so back closes it. Outside touches also dismiss
        // it once the background is set.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
