package com.peltevo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;

import com.bumptech.glide.Glide;
import com.peltevo.model.GoodsStockBatchData;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;
import com.peltevo.utils.ShopCart;
import com.peltevo.utils.ShoppingCartBiz;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter. Each group is a GoodsStockData and its children are the entries of that
 * group's showItems, not every batch it holds. Clicks and typed values change the group list and
 * ShopCart directly, then redraw the whole list with notifyDataSetChanged.
 */
public class OrdersMainAdapter2 extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context context;
    ViewHolder mViewHolder;
    ViewParentHolder mViewParentHolder;
    public boolean edit = true;
    private String TAG = "orders";
    private List<GoodsStockData> group = new ArrayList<>();
    private boolean isSelectAll = false;
    /**
     * childIndex and parentIndex record the row whose price or count field was last touched. They
     * start negative so that no text watcher writes anything until a touch sets them, because the
     * watchers need both to be >= 0.
     */
    private int childIndex = -1;//手动输入
    private int parentIndex = -2;
    private OnShoppingCartChangeListener mChangeListener;

    public OrdersMainAdapter2(Context context, List<GoodsStockData> group) {
        this.context = context;
        this.group = group;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener changeListener) {
        this.mChangeListener = changeListener;
    }

    /**
     * This exposes the same listener the rows use, so a view outside the list (such as
     * iv_SelectAll) can share its select-all handling.
     */
    public View.OnClickListener getAdapterListener() {
        return listener;
    }

    /**
     * Gets the data associated with the specified group and child position.
     * 获取指定组和子 position 关联的数据
     *
     * @param groupPosition the position of the group that the child resides in 组 position
     * @param childPosition the position of the child with respect to other    子 position 相对于其他 子
     *                      children in the group
     * @return the data of the child
     * 获取子元素的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This reads from showItems, the same list getChildrenCount counts, so the two stay
        // consistent.
        return group.get(groupPosition).showItems.get(childPosition);
    }

    /**
     * Gets the ID for the child at the given position within its group.
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group
     * @return the ID associated with the child
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获取顶级项个数|属于 group 的项个数
     */
    @Override
    public int getGroupCount() {
        return group.size();
    }

    /**
     * Gets the number of children in a specified group.
     *
     * @param groupPosition the position of the group for which the children
     *                      count should be returned
     * @return the children count in the specified group
     * 获取指定组子项的数量|返回指定组中子项的数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        Log.i(TAG, "getChildrenCount " + groupPosition);
        // A group whose showItems MLStrUtil reports as empty shows no children.
        return !MLStrUtil.isEmpty(group.get(groupPosition).showItems) ? group.get(groupPosition).showItems.size() : 0;
    }

    /**
     * Gets the data associated with the given group.
     *
     * @param groupPosition
     * @return the data child for the specified group
     * 获取指定的 group 数据。
     */
    @Override
    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    /**
     * Gets the ID for the group at the given position. This group ID must be
     * unique across groups. The combined ID (see
     * {@link #getCombinedChildId(long, long)}) must be unique across ALL items
     * in the array. (The hash code of the group ID is used when saving and
     * restoring the expanded state.)
     *
     * @param groupPosition the position of the group for which the ID is wanted
     * @return the ID associated with the group
     * 获取分配给对应位置|必须具有唯一性 :
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are plain positions, so an id follows the position rather than the
        // item.
        return groupPosition;
    }

    /*
    子项是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Indicates whether the child and group IDs are stable across changes to the
     * underlying data.
     * 指示子项和组项 ID 在基础数据的更改过程中是否稳定。
     *
     * @return whether or not the same ID always refers to the same object
     * 无论同一个 ID 是否总是引用同一个对象
     */
    @Override
    public boolean hasStableIds() {
        // Ids are positions, which another item takes after a delete.
        return false;
    }

    /**
     * 一级列表项样式
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Views are inflated only for a new row. A recycled row gets its holder back from the tag,
        // and every field below is rebound on each call.
        if (convertView == null) {
            mViewParentHolder = new ViewParentHolder();
            convertView = mInflater.inflate(R.layout.order_main_parent2, parent, false);
            mViewParentHolder.mTvParentGoodName = (TextView) convertView.findViewById(R.id.order_goods_tv_name);
            mViewParentHolder.imageParentView = (ImageView) convertView.findViewById(R.id.order_goods_image);
            mViewParentHolder.mTvParentUnit = (TextView) convertView.findViewById(R.id.order_goods_tv_unit);
            mViewParentHolder.mTvParentFlName = (TextView) convertView.findViewById(R.id.order_goods_tv_flname);
            mViewParentHolder.mTvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
            mViewParentHolder.mIvCheckGroup = (ImageView) convertView.findViewById(R.id.iv_CheckGroup);
            convertView.setTag(mViewParentHolder);
        } else {
            mViewParentHolder = (ViewParentHolder) convertView.getTag();
        }
        Log.i("GoodsData=", "图片url:" + group.get(groupPosition).IMAGEURL);
        // Glide loads the image only when the URL is non-empty, showing goodicon until the image
        // arrives; without a URL a recycled row shows goodicon, not the last group's image.
        if (!MLStrUtil.isEmpty(group.get(groupPosition).IMAGEURL)) {
            Glide.with(context)
                    .load(group.get(groupPosition).IMAGEURL)
                    .placeholder(R.drawable.goodicon)
                    .crossFade()
                    .into(mViewParentHolder.imageParentView);
        } else {
            Glide.clear(mViewParentHolder.imageParentView);
            mViewParentHolder.imageParentView.setImageResource(R.drawable.goodicon);
        }
        // The name line joins TYM, GGMX and T_CHANGE_RATE, separated by five spaces each.
        mViewParentHolder.mTvParentGoodName.setText(String.format("%s     %s     %s", group.get(groupPosition).TYM, group.get(groupPosition).GGMX, group.get(groupPosition).T_CHANGE_RATE));
        mViewParentHolder.mTvParentUnit.setText(group.get(groupPosition).T_FACTORY);
        mViewParentHolder.mTvParentFlName.setText(group.get(groupPosition).FL_NAME);
        ShoppingCartBiz.checkItem(group.get(groupPosition).isGroupSelected(), mViewParentHolder.mIvCheckGroup);
        boolean isEditing = group.get(groupPosition).isEditing();
        // The button reads "完成" while the group is being edited and "编辑" otherwise. A click goes
        // to the tv_edit case of listener, which flips the state.
        if (isEditing) {
            mViewParentHolder.mTvEdit.setText("完成");
        } else {
            mViewParentHolder.mTvEdit.setText("编辑");
        }
        // The tag holds the group position as an Integer. The shared listener parses it back to
        // find which group was clicked.
        mViewParentHolder.mIvCheckGroup.setTag(groupPosition);
        mViewParentHolder.mIvCheckGroup.setOnClickListener(listener);
        mViewParentHolder.mTvEdit.setTag(groupPosition);
        mViewParentHolder.mTvEdit.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Log.i(TAG, "getChildView " + groupPosition + "childPosition" + childPosition);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_main_child_item2, parent, false);
            mViewHolder.mTvLots = (TextView) convertView.findViewById(R.id.orders_tv_lots);
            mViewHolder.mTvQuantity = (TextView) convertView.findViewById(R.id.orders_tv_quantity);
            mViewHolder.mTvGuidePrice = (TextView) convertView.findViewById(R.id.orders_tv_low_price);
            mViewHolder.mTvMinPrice = (TextView) convertView.findViewById(R.id.orders_tv_min_price);
            mViewHolder.mTvexpirydate = (TextView) convertView.findViewById(R.id.orders_tv_expirydate);
            mViewHolder.mEtPrice = (EditText) convertView.findViewById(R.id.orders_et_input_price);
            mViewHolder.mEtCount = (EditText) convertView.findViewById(R.id.orders_et_input_count);
            mViewHolder.mTvDelete = (TextView) convertView.findViewById(R.id.order_tv_delete);
            mViewHolder.ivCheckGood = (ImageView) convertView.findViewById(R.id.iv_CheckGood);
            mViewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.goods_lots_rel);
            // These position tags are keyed by layout ids and set only when the view is first
            // inflated.
            convertView.setTag(R.layout.order_main_parent, groupPosition);
            convertView.setTag(R.layout.orders_children_list_item, childPosition);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTvLots.setText(String.format("批号: %s", group.get(groupPosition).showItems.get(childPosition).LOTS));
        mViewHolder.mTvQuantity.setText(String.format("库存: %s", group.get(groupPosition).showItems.get(childPosition).QUANTITY));
        mViewHolder.mTvGuidePrice.setText(String.format("指导价: %s", group.get(groupPosition).showItems.get(childPosition).GUIDEPRICE));
        mViewHolder.mTvMinPrice.setText(String.format("限价: %s", group.get(groupPosition).showItems.get(childPosition).LIMITPRICE));
        mViewHolder.mTvexpirydate.setText(String.format("效期: %s", group.get(groupPosition).showItems.get(childPosition).EXPIRYDATE));

        // A row recycled for another batch drops the text typed for the batch it showed before.
        if (mViewHolder.batch != group.get(groupPosition).showItems.get(childPosition)) {
            mViewHolder.batch = group.get(groupPosition).showItems.get(childPosition);
            mViewHolder.mEtPrice.setText("");
            mViewHolder.mEtCount.setText("");
        }
        mViewHolder.mEtPrice.setHint(String.format("价格:%s", group.get(groupPosition).showItems.get(childPosition).price));
        mViewHolder.mEtCount.setHint(String.format("数量:%s", group.get(groupPosition).showItems.get(childPosition).count));

        boolean isChildSelected = group.get(groupPosition).showItems.get(childPosition).isChildSelected();
        boolean isEditing = group.get(groupPosition).showItems.get(childPosition).isEditing();
        //为勾选框|删除按钮设置tag以区分点击子项
        mViewHolder.ivCheckGood.setTag(groupPosition + "," + childPosition);
        mViewHolder.mTvDelete.setTag(groupPosition + "," + childPosition);

        ShoppingCartBiz.checkItem(isChildSelected, mViewHolder.ivCheckGood);
        // The delete button shows only while the child is in edit mode.
        if (isEditing) {
            mViewHolder.mTvDelete.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mTvDelete.setVisibility(View.GONE);
        }
        mViewHolder.mTvDelete.setOnClickListener(listener);
        mViewHolder.ivCheckGood.setOnClickListener(listener);

        // On ACTION_UP this row is recorded as the one being edited. Returning false leaves focus
        // and cursor handling to the EditText.
        mViewHolder.mEtPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    childIndex = childPosition;
                    parentIndex = groupPosition;
                }
                return false;
            }
        });

        mViewHolder.mEtCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    childIndex = childPosition;
                    parentIndex = groupPosition;
                }
                return false;
            }
        });

        // Each field keeps only the watchers of its row's latest bind.
        mViewHolder.mEtPrice.removeTextChangedListener(mViewHolder.priceWatcher);
        mViewHolder.mEtPrice.addTextChangedListener(mViewHolder.priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Empty text, and text that is no number yet such as a lone ".", is ignored. A positive
            // value is stored only when this row is the recorded one, so a watcher on another row
            // cannot write here.
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
                if (!MLStrUtil.isEmpty(text.toString())) {
                    double num;
                    try {
                        num = Double.parseDouble(text.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (num > 0 && parentIndex >= 0 && parentIndex == groupPosition && childIndex >= 0 && childIndex == childPosition) {
                        updateGoodPrice(num, parentIndex, childIndex);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The count watcher uses the same rules as the price watcher, but writes through
        // updateGoodCount.
        mViewHolder.mEtCount.removeTextChangedListener(mViewHolder.countWatcher);
        mViewHolder.mEtCount.addTextChangedListener(mViewHolder.countWatcher = new TextWatcher() {
                                                        @Override
                                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                        }

                                                        @Override
                                                        public void onTextChanged(CharSequence text, int start, int before,
                                                                                  int count) {
                                                            if (!MLStrUtil.isEmpty(text.toString())) {
                                                                double num;
                                                                try {
                                                                    num = Double.parseDouble(text.toString());
                                                                } catch (NumberFormatException e) {
                                                                    return;
                                                                }
                                                                if (num > 0 && parentIndex >= 0 && parentIndex == groupPosition && childIndex >= 0 && childIndex == childPosition) {
                                                                    updateGoodCount(num, parentIndex, childIndex);
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void afterTextChanged(Editable s) {

                                                        }
                                                    }
        );
        return convertView;
    }

    /**
     * 判断是否全选,改变全选图标
     */
    private void selectAll() {
        // Without a registered listener, the select-all state is not reported.
        if (mChangeListener != null) {
            mChangeListener.onSelectItem(isSelectAll);
        }
    }

    //给购物车价格赋值并返回
    private void setSettleInfo() {
        // infos[0] is passed as the count and infos[1] as the money. A null result sends no update.
        String[] infos = ShoppingCartBiz.getShoppingCount(group);
        if (mChangeListener != null && infos != null) {
            mChangeListener.onDataChange(infos[0], infos[1]);
        }
    }

    /**
     * 改变商品价格
     */
    private void updateGoodPrice(double co, int parentIndex, int childIndex) {
        // The batch is found by its LOTS through the group's getChild, not by index in showItems.
        // The value is stored as String.valueOf(co), so typing "3" stores "3.0". If the stored
        // string already equals that, the method returns before the cart update and refresh.
        GoodsStockBatchData chidData = group.get(parentIndex).getChild(group.get(parentIndex).showItems.get(childIndex).LOTS);
        if (!MLStrUtil.isEmpty(chidData.price) && MLStrUtil.compare(chidData.price, String.valueOf(co))) {
            return;
        }
        if (chidData != null) {
            chidData.price = String.valueOf(co);
            //调用这句才有效
            ShopCart.getInstance(context).update(group.get(parentIndex).ITEM_CODE);
        }
        notifyDataSetChanged();
    }

    /**
     * 改变商品数量
     */
    private void updateGoodCount(double co, int parentIndex, int childIndex) {
        // Same flow as updateGoodPrice, applied to count. Typing "5" stores "5.0".
        GoodsStockBatchData chidData = group.get(parentIndex).getChild(group.get(parentIndex).showItems.get(childIndex).LOTS);
        if (!MLStrUtil.isEmpty(chidData.count) && MLStrUtil.compare(chidData.count, String.valueOf(co))) {
            return;
        }
        if (chidData != null) {
            chidData.count = String.valueOf(co);
            //调用这句才有效
            ShopCart.getInstance(context).update(group.get(parentIndex).ITEM_CODE);
        }
        notifyDataSetChanged();
    }

    /**
     * 弹出删除子项 dialog|同时刷新列表
     */
    private void deleteChildDialog(final int groupIndex, final int childIndex) {
        // On confirm, the batch is deleted from the cart by LOTS, then the group is refreshed.
        // refresh() must run before the size check so that showItems reflects the deletion. A
        // group left with no shown batches is removed from the cart by ITEM_CODE.
        MLDialogUtils.getDialog(context, "", "确定解除吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShopCart.getInstance(context).delete(group.get(groupIndex), group.get(groupIndex).showItems.get(childIndex).LOTS);
                group.get(groupIndex).refresh();
                if (group.get(groupIndex).showItems.size() == 0)
                    ShopCart.getInstance(context).delete(group.get(groupIndex).ITEM_CODE);
                notifyDataSetChanged();
            }
        }, null, null);
    }

    /**
     * Adapte 刷新的按钮点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        // One listener serves every row. It dispatches on view id and reads positions from the
        // tags set in getGroupView and getChildView.
        @Override
        public void onClick(View v) {
            boolean isEditing;
            switch (v.getId()) {
                case R.id.order_tv_delete:
                    String tagPos = String.valueOf(v.getTag());
                    // Only tags in "group,child" form open the dialog. Any other tag is ignored.
                    if (tagPos.contains(",")) {//用来确认删除
                        String[] s = tagPos.split(",");
                        int groupPosition = Integer.parseInt(s[0]);
                        int childPosition = Integer.parseInt(s[1]);
                        deleteChildDialog(groupPosition, childPosition);
                    }
                    break;
                case R.id.iv_CheckGood://选择单个子项
                    String tag = String.valueOf(v.getTag());
                    // 选择标签
                    if (tag.contains(",")) {
                        String[] s = tag.split(",");
                        int groupPosition = Integer.parseInt(s[0]);
                        int childPosition = Integer.parseInt(s[1]);
                        // selectOne returns whether everything is now selected. selectAll()
                        // forwards that to the listener, and setSettleInfo sends new totals.
                        isSelectAll = ShoppingCartBiz.selectOne(group, groupPosition, childPosition);
                        selectAll();
                        setSettleInfo();
                        notifyDataSetChanged();
                    }
                    break;
                // This view is not part of the row layouts. It reaches this listener through
                // getAdapterListener, and selectAll updates its image.
                case R.id.iv_SelectAll:
                    isSelectAll = ShoppingCartBiz.selectAll(group, isSelectAll, (ImageView) v);
                    setSettleInfo();
                    notifyDataSetChanged();
                    break;
                case R.id.iv_CheckGroup:
                    // The tag is the Integer set in getGroupView. It goes through String.valueOf
                    // before parseInt.
                    int groupPosition3 = Integer.parseInt(String.valueOf(v.getTag()));
                    isSelectAll = ShoppingCartBiz.selectGroup(group, groupPosition3);
                    selectAll();
                    setSettleInfo();
                    notifyDataSetChanged();
                    break;
                // The group's edit flag is inverted, and every shown child is set to the same new
                // value, even if a child's flag differed before.
                case R.id.tv_edit:
                    int groupPos = Integer.parseInt(String.valueOf(v.getTag()));
                    isEditing = group.get(groupPos).isEditing();
                    group.get(groupPos).setIsEditing(!isEditing);
                    for (int i = 0; i < group.get(groupPos).showItems.size(); i++) {
                        group.get(groupPos).showItems.get(i).setIsEditing(!isEditing);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * -----------------------购物车总数改变回调接口-----------------------
     */
    public interface OnShoppingCartChangeListener {
        //每次改变刷新底部价格信息
        void onDataChange(String selectCount, String selectMoney);

        //当选中或反选时，刷新全选picture刷新
        void onSelectItem(boolean isAllSelect);
    }

    //复用
    static class ViewHolder {
        GoodsStockBatchData batch;
        TextWatcher priceWatcher;
        TextWatcher countWatcher;
        LinearLayout mEtPriceAndCount;
        EditText mEtPrice;
        EditText mEtCount;
        ImageView ivCheckGood;
        TextView mTvLots;
        TextView mTvMinPrice;
        TextView mTvQuantity;
        TextView mTvGuidePrice;
        RelativeLayout relativeLayout;
        TextView mTvexpirydate;
        TextView mTvDelete;
    }

    /**
     * Holder for group rows, stored as the view tag so that recycled rows skip findViewById.
     */
    static class ViewParentHolder {
        LinearLayout linearParentLayout;
        TextView mTvParentGoodName;
        TextView mTvParentUnit;
        TextView mTvParentFlName;
        ImageView imageParentView;
        TextView mTvEdit;
        ImageView mIvCheckGroup;
    }
}
