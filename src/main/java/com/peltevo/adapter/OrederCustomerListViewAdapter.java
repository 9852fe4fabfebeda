/*
 * Shows customers as expandable groups, with their addresses as child rows, and turns a tap into a
 * choice of customer and address. Both view methods bind text from the shared group list and
 * attach a click listener. A tap reads the customer's STATUS: for "0" it posts sticky EventBus
 * events, stores the pair through MLAppDiskCache and returns to HomeAty via close(); for "1" it
 * shows the customer's ZSYXQ text as an error toast. Any other STATUS leaves the tap without
 * effect. The row holder mViewChild and the last picked pair are fields shared across all binds
 * and clicks.
 */
package com.peltevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bc.utils.MLAppDiskCache;
import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;

import com.peltevo.model.CustomerAddress;
import com.peltevo.model.CustomerAndAddressData;
import com.peltevo.nmagent.HomeAty;
import com.peltevo.nmagent.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class OrederCustomerListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's list itself, so addData and the caller's changes to that list alter what
     * is shown; each entry's adress list supplies that group's child rows.
     */
    public List<CustomerAndAddressData> group;
    private CustomerAndAddressData parentCusAndAddressData;
    /**
     * Address paired with parentCusAndAddressData on the last tap; for a group tap this is the
     * customer's first address.
     */
    private CustomerAddress childCusAddressData;
    Context context;
    LayoutInflater mInflater;

    /**
     * Shared by group and child views and reassigned on each getGroupView or getChildView call, so
     * it refers to the row being bound only during that call.
     */
    ViewChild mViewChild;

    public OrederCustomerListViewAdapter(Context context,
                                         List<CustomerAndAddressData> group) {
        this.context = context;
        this.group = group;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored; the list given to the constructor must support addAll.
     */
    public void addData(List<CustomerAndAddressData> datas) {
        if (datas != null) {
            group.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Assumes adress is non-null; getChildrenCount reports zero children in that case.
        return group.get(groupPosition).adress.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a child id is unique only within its group.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A customer whose adress is null has no address rows.
        return group.get(groupPosition).adress != null ? group.get(groupPosition).adress.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return group.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewChild = new ViewChild();
            convertView = mInflater.inflate(
                    R.layout.order_parent_add_customer, null);
            mViewChild.parentRl = (RelativeLayout) convertView
                    .findViewById(R.id.parent_customer_rl);
            mViewChild.viewLine = convertView
                    .findViewById(R.id.channel_tv_line);
            mViewChild.textView = (TextView) convertView
                    .findViewById(R.id.channel_group_name);
            // Keyed tags use layout ids as keys and are kept apart from the holder stored as the
            // plain tag; they are set only when the row is inflated, with -1 marking it as not a
            // child row.
            convertView.setTag(R.layout.order_parent_add_customer, groupPosition);//将组信息设置为根tag

            //清除子tag
            convertView.setTag(R.layout.order_child_add_customer_item, -1);
            convertView.setTag(mViewChild);
        } else {
            mViewChild = (ViewChild) convertView.getTag();
        }

        // Bound on every call, recycled or not, so a reused view shows the current customer.
        mViewChild.textView.setText(group.get(groupPosition).CUSTOMERNAME);

        //设置按钮点击监听事件
        mViewChild.parentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is replaced on every bind, so groupPosition is this row's current
                // position even when the view is recycled.
                // A customer tap picks the first address; a customer without one ignores the tap.
                if (MLStrUtil.isEmpty(group.get(groupPosition).adress)) {
                    return;
                }
                parentCusAndAddressData = group.get(groupPosition);
                childCusAddressData = group.get(groupPosition).adress.get(0);

                // On an exact "0", two sticky events, codes 24 and 25, each carry the customer and
                // its first address, so subscribers that register later still receive them.
                if (MLStrUtil.compare(parentCusAndAddressData.STATUS, "0")) {
                    EventBus.getDefault().postSticky(new MLEventBusModel(24, parentCusAndAddressData, childCusAddressData));
                    EventBus.getDefault().postSticky(new MLEventBusModel(25, parentCusAndAddressData, childCusAddressData));

                    // Group taps cache through the ...2 setters, while child taps use
                    // setChildCustomerAddress and setParentCustomerAddress, so the two kinds of
                    // pick are stored apart.
                    MLAppDiskCache.setChildCustomerAddress2(parentCusAndAddressData.adress.get(0));
                    MLAppDiskCache.setParentCustomerAddress2(parentCusAndAddressData);
                    close();
                } else if (MLStrUtil.compare(parentCusAndAddressData.STATUS, "1")) {
                    MLToastUtils.showMessageError(context, parentCusAndAddressData.ZSYXQ);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            mViewChild = new ViewChild();
            convertView = mInflater.inflate(
                    R.layout.order_child_add_customer_item, null);
            mViewChild.textView = (TextView) convertView
                    .findViewById(R.id.customer_address);
            mViewChild.childRl = (RelativeLayout) convertView.findViewById(R.id.child_customer_rl);
            convertView.setTag(R.layout.order_parent_add_customer, groupPosition);
            convertView.setTag(R.layout.order_child_add_customer_item, childPosition);
            convertView.setTag(mViewChild);
        } else {
            mViewChild = (ViewChild) convertView.getTag();
        }

        // adress is non-null here, since getChildrenCount gave this group a child row.
        mViewChild.textView.setText(group.get(groupPosition).adress.get(childPosition).ADDRESS);

        //设置按钮点击监听事件
        mViewChild.childRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener captures this bind's positions; replacing it on every bind keeps a
                // recycled row pointing at its current data.
                parentCusAndAddressData = group.get(groupPosition);
                childCusAddressData = parentCusAndAddressData.adress.get(childPosition);
                // Unlike a group tap, a child tap posts only code 24, carrying the tapped address
                // rather than the first one.
                if (MLStrUtil.compare(parentCusAndAddressData.STATUS, "0")) {//如果这个参数为0，表示校验通过
                    EventBus.getDefault().postSticky(new MLEventBusModel(24, parentCusAndAddressData, childCusAddressData));

                    //缓存
                    MLAppDiskCache.setChildCustomerAddress(childCusAddressData);
                    MLAppDiskCache.setParentCustomerAddress(parentCusAndAddressData);

                    //退回订单
                    close();
                } else if (MLStrUtil.compare(parentCusAndAddressData.STATUS, "1")) {
                    MLToastUtils.showMessageError(context, parentCusAndAddressData.ZSYXQ);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group rows fill parentRl, viewLine and textView; child rows fill childRl and textView,
     * leaving the other fields null.
     */
    static class ViewChild {
        RelativeLayout parentRl;
        RelativeLayout childRl;
        TextView textView;
        View viewLine;
    }

    /**
     * 退回主页（点击父节点或者子节点）
     */
    private void close() {
        // Sends the extra "data" set to "orderMain"; the current screen is finished only when the
        // context is an Activity, which removes the customer list from the back stack.
        Intent intHouses = new Intent(context, HomeAty.class);
        intHouses.putExtra("data", "orderMain");
        context.startActivity(intHouses);
        if (Activity.class.isInstance(context)) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
