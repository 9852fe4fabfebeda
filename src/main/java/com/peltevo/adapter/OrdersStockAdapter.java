/*
 * Displays customers as expandable groups, each listing its addresses as child rows, by filling in
 * the hooks of the generic BaseExpandableAdapter. The base class supplies the customer list
 * through getList() and calls these overrides to count items, pick layouts, build holders, find
 * widgets and bind data. Groups show the customer name and children show one address each.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peltevo.model.CustomerAddress;
import com.peltevo.model.CustomerAndAddressData;
import com.peltevo.nmagent.R;
import com.peltevo.widget.AppExpandableRecyleViewBaseAdapter;
import com.peltevo.widget.BaseExpandableAdapter;

import java.util.List;

public class OrdersStockAdapter extends BaseExpandableAdapter<CustomerAndAddressData, OrdersStockAdapter.GroupViewHolder, CustomerAddress, OrdersStockAdapter.UserViewHolder> {
    public OrdersStockAdapter(Context context, List<CustomerAndAddressData> list) {
        super(context, list);
    }

    @Override
    public CustomerAndAddressData getGroup(int postion) {
        return getList().get(postion);
    }

    @Override
    public CustomerAddress getChild(CustomerAndAddressData groupBean, int grouppostion, int childPostion) {
        // The child is read from the group bean passed in, so grouppostion is not used here.
        return groupBean.adress.get(childPostion);
    }

    @Override
    public int getChildCount(int groupBeanPostion) {
        // A customer whose adress list is null reports zero children rather than throwing, so it
        // shows as a header with nothing beneath it.
        return getGroup(groupBeanPostion).adress != null ? getGroup(groupBeanPostion).adress.size() : 0;
    }

    @Override
    public int getGroupLayout() {
        return R.layout.order_parent_add_customer;
    }

    @Override
    public GroupViewHolder getGroupViewHolder(View groupview) {
        // The blue background is applied to the view handed in when its holder is built, not in
        // bindGroupView.
        groupview.setBackgroundColor(Color.BLUE);
        return new GroupViewHolder(groupview);
    }

    @Override
    public void initGroupWidget(GroupViewHolder groupViewHolder, View groupview) {
        // Widgets are looked up once per holder here, so bindGroupView only sets text.
        groupViewHolder.groupName = (TextView) findviewById(groupview, R.id.channel_group_name);
    }

    @Override
    public void bindGroupView(GroupViewHolder groupViewHolder, CustomerAndAddressData bean, boolean isOpen) {
        groupViewHolder.groupName.setText(bean.CUSTOMERNAME);
    }

    @Override
    public int getChildLayout() {
        return R.layout.order_child_add_customer_item;
    }

    @Override
    public UserViewHolder getChildViewHolder(View view) {
        return new UserViewHolder(view);
    }

    @Override
    public void initChildViewWidget(UserViewHolder userViewHolder, View view) {
        userViewHolder.userName = (TextView) findviewById(view, R.id.customer_address);
    }

    @Override
    public void bindChildView(UserViewHolder userViewHolder, CustomerAddress channelUserBean, int groupindex) {
        userViewHolder.userName.setText(channelUserBean.ADDRESS);
    }


    /**
     * The holders only carry widget references that the init and bind methods fill in and read.
     */
    public class GroupViewHolder extends AppExpandableRecyleViewBaseAdapter.ViewHolder {
        TextView groupName;

        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class UserViewHolder extends AppExpandableRecyleViewBaseAdapter.ViewHolder {
        TextView userName;

        public UserViewHolder(View itemView) {
            super(itemView);
        }
    }
}
