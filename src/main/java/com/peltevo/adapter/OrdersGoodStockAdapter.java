/*
 * Feeds an expandable list in which each goods record is a group row and each entry in its BATCH
 * list is a child row. Group rows show the goods image, loaded through Glide, and its text fields;
 * child rows show lot, stock, prices and expiry, and tapping their add area puts that batch into
 * the shared ShopCart. The adapter keeps the caller's list by reference, and addData appends to it
 * and refreshes the view. One mViewHolder field is reassigned at the start of every row bind, so
 * it points at the current row only during that call.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ml.base.model.MLEventBusModel;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;

import com.bumptech.glide.Glide;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;
import com.peltevo.utils.ShopCart;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrdersGoodStockAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced by the constructor argument, so the constructor needs a non-null list;
     * getGroupCount calls size on it.
     */
    private List<GoodsStockData> group = new ArrayList<>();
    Context context;
    LayoutInflater mInflater;
    /**
     * Shared by group and child binding; each getGroupView or getChildView call overwrites it
     * before use.
     */
    ViewHolder mViewHolder;

    public OrdersGoodStockAdapter(Context context, List<GoodsStockData> group) {
        this.context = context;
        this.group = group;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored. New goods go at the end, so existing group positions and any
     * expanded groups keep their indexes.
     */
    public void addData(List<GoodsStockData> group) {
        if (group != null) {
            this.group.addAll(group);
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both indexes must be in range for the group list and that group's BATCH list, or get
        // throws.
        return group.get(groupPosition).BATCH.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within the group, so they repeat across groups.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group.get(groupPosition).BATCH.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the list index, so appending with addData leaves earlier ids unchanged.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 父View控件
     *
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder in the default tag, so the lookups run only
        // when a row is first inflated.
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_parent_good_stock_item, null);
            mViewHolder.mTvGoodName = (TextView) convertView.findViewById(R.id.order_goods_tv_title);
            mViewHolder.mTvGGMX = (TextView) convertView.findViewById(R.id.order_goods_tv_ggmx);
            mViewHolder.mTvFlName = (TextView) convertView.findViewById(R.id.order_goods_tv_flname);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.order_goods_image);
            mViewHolder.mTvFactory = (TextView) convertView.findViewById(R.id.order_goods_tv_factory);
            mViewHolder.mTvBZDW = (TextView) convertView.findViewById(R.id.order_goods_tv_unit);
            convertView.setTag(R.layout.order_parent_good_stock_item, groupPosition);//getGroupView中，为 convertView 设置 tag (记录当前组元素的下标)，
            convertView.setTag(R.layout.order_children_good_stock_item, -1);        //同时设置 子元素tag的值为-1
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        //加载网络图片
        if (!MLStrUtil.isEmpty(group.get(groupPosition).IMAGEURL)) {
            Glide.with(context)
                    .load(group.get(groupPosition).IMAGEURL)
                    .placeholder(R.drawable.goodicon)
                    .crossFade()
                    .into(mViewHolder.mImageView);
        } else {
            // Clearing cancels any load still pending on a recycled view, so a previous row's
            // image cannot replace the placeholder later.
            Glide.clear(mViewHolder.mImageView);
            mViewHolder.mImageView.setImageResource(R.drawable.goodicon);
        }
        // Every text is set on each bind, including recycled rows, so no value is left over from
        // an earlier goods row.
        mViewHolder.mTvGoodName.setText(group.get(groupPosition).TYM);
        mViewHolder.mTvGGMX.setText(group.get(groupPosition).GGMX);
        mViewHolder.mTvBZDW.setText(group.get(groupPosition).BZDW_MC);
        mViewHolder.mTvFactory.setText(group.get(groupPosition).T_FACTORY);
        mViewHolder.mTvFlName.setText(group.get(groupPosition).FL_NAME);
        return convertView;
    }

    /**
     * 子View控件
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Same holder pattern as the group rows, using the child layout and the batch fields.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_children_good_stock_item, null);
            mViewHolder.mTvLots = (TextView) convertView.findViewById(R.id.order_tv_lots);//批号
            mViewHolder.mTvQuantity = (TextView) convertView.findViewById(R.id.order_tv_quantity);   //库存
            mViewHolder.mTvGuidePrice = (TextView) convertView.findViewById(R.id.order_tv_guide_price);   //指导价
            mViewHolder.mTvMinPrice = (TextView) convertView.findViewById(R.id.order_tv_min_price);   //限价
            mViewHolder.mTvexpirydate = (TextView) convertView.findViewById(R.id.order_tv_expirydate);   //效期
            mViewHolder.addImgGood = (ImageView) convertView.findViewById(R.id.order_tv_good);
            mViewHolder.mRlAdd = (RelativeLayout) convertView.findViewById(R.id.goods_rel);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // String.format turns a null field into the text "null" after the label rather than
        // throwing.
        mViewHolder.mTvLots.setText(String.format("批号: %s", group.get(groupPosition).BATCH.get(childPosition).LOTS));
        mViewHolder.mTvQuantity.setText(String.format("库存: %s", group.get(groupPosition).BATCH.get(childPosition).QUANTITY));
        mViewHolder.mTvGuidePrice.setText(String.format("指导价: %s", group.get(groupPosition).BATCH.get(childPosition).GUIDEPRICE));
        mViewHolder.mTvMinPrice.setText(String.format("限价: %s", group.get(groupPosition).BATCH.get(childPosition).LIMITPRICE));
        mViewHolder.mTvexpirydate.setText(String.format("效期: %s", group.get(groupPosition).BATCH.get(childPosition).EXPIRYDATE));
        // A new listener replaces the old one on every bind, so a recycled row always acts on the
        // positions it now shows.
        mViewHolder.mRlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsStockData data = group.get(groupPosition);
                // Reads the group at click time, so it uses whatever sits at that index in the
                // list at the moment of the click.
                if (data != null) {
                    if (!MLStrUtil.isEmpty(data.ITEM_CODE)) {
                        try {
                            // QUANTITY is a string parsed as a double: "0" or "-1" shows the
                            // out-of-stock toast, while "3.5" adds the batch. A null or
                            // non-numeric value throws and is caught below, so nothing is added
                            // and no message appears.
                            if (Double.parseDouble(data.BATCH.get(childPosition).QUANTITY) <= 0) {
                                MLToastUtils.showMessageError(context, "该商品没有库存!");
                            } else {
                                // The cart entry is keyed by the goods ITEM_CODE and the batch's
                                // LOTS2, not the LOTS value shown in the row.
                                ShopCart.getInstance(context).add(data, data.ITEM_CODE, data.BATCH.get(childPosition).LOTS2);
                                // Posted as sticky so subscribers that register after the click
                                // still receive the latest event with code 12.
                                EventBus.getDefault().postSticky(new MLEventBusModel(12));
                            }
                        } catch (Exception e) {
                            // Any failure in parsing or adding only prints the stack trace; the
                            // user sees no message.
                            e.printStackTrace();
                        }
                    } else {
                        MLToastUtils.showMessageError(context, "该商品不存在!");
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as selectable, so the list can deliver clicks on them.
        return true;
    }

    /**
     * 对于 ListView 来说，是为了防止多次 findViewById，因为多次 findViewById 很耗时
     * ViewHolder用来存放商品列表项的各个控件
     */
    static class ViewHolder {
        /**
         * Group rows fill the name, GGMX, FL name, BZDW, factory and image fields; child rows fill
         * the lot, quantity, price and expiry fields and the add area.
         */
        TextView mTvGoodName;
        TextView mTvGGMX;
        TextView mTvFlName;
        TextView mTvLots;
        TextView mTvQuantity;
        TextView mTvGuidePrice;
        TextView mTvMinPrice;
        TextView mTvexpirydate;
        TextView mTvBZDW;
        TextView mTvFactory;
        ImageView mImageView;
        ImageView addImgGood;
        RelativeLayout mRlAdd;
    }
}
