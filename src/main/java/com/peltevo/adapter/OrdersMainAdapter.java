/*
 * Binds a two-level order list in which each group row shows one goods item (image, name, spec,
 * unit, factory and middle-pack size) and each child row shows one of its stock batches with lot,
 * stock, limit price, expiry and the chosen price and count. Children come from each group's
 * showItems list, which sets how many appear and in what order. Tapping a child's price or count
 * opens an edit dialog that checks the input against the batch limit price, the pack size and the
 * stock, writes both values into the batch and tells the ShopCart singleton to update that goods
 * by ITEM_CODE. Long-pressing a child asks for confirmation, removes that batch from ShopCart, and
 * removes the whole goods entry once it has no batches left. Every change ends in
 * notifyDataSetChanged, so the list rebinds its visible rows from the same shared group list.
 */
package com.peltevo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ml.base.utils.MLDialogUtils;
import cn.ml.base.utils.MLStrUtil;
import cn.ml.base.utils.MLToastUtils;
import cn.ml.base.widget.dialog.MLSweetDialog;

import com.bumptech.glide.Glide;
import com.peltevo.model.GoodsStockBatchData;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;
import com.peltevo.utils.ShopCart;

import java.util.ArrayList;
import java.util.List;

public class OrdersMainAdapter extends BaseExpandableListAdapter {

    public boolean edit = true;
    private Context context;
    private  String TAG = "orders";
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty default with the caller's own list, not a copy, so edits
     * made here and by the caller act on the same goods objects.
     */
    private List<GoodsStockData> group = new ArrayList<GoodsStockData>();
    public OrdersMainAdapter(Context context, List<GoodsStockData> group) {
        this.context = context;
        this.group = group;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).showItems.get(childPosition);    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are just positions in the current data, so an id follows the
        // position, not a particular batch or goods.
        return childPosition;
    }
    @Override
    public int getGroupCount() {
        return group.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
         Log.i(TAG,"getChildrenCount "+groupPosition);
        // A group whose showItems MLStrUtil reports empty gets 0 children, so it shows only its
        // header row.
        return !MLStrUtil.isEmpty(group.get(groupPosition).showItems) ? group.get(groupPosition).showItems.size() : 0;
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder of the group row bound most recently; every getGroupView call sets it again, from a
     * new inflation or from the recycled row's tag.
     */
    ViewParentHolder mViewParentHolder;
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewParentHolder = new ViewParentHolder();
            convertView = mInflater.inflate(R.layout.order_main_parent, parent, false);
            mViewParentHolder.mTvParentGoodName = (TextView) convertView.findViewById(R.id.order_goods_tv_name);
            mViewParentHolder.imageParentView = (ImageView) convertView.findViewById(R.id.order_goods_image);
            mViewParentHolder.mFactory = (TextView) convertView.findViewById(R.id.order_goods_tv_FACTORY);
            mViewParentHolder.mTvParentTPack = (TextView) convertView.findViewById(R.id.order_goods_tv_tpack);
            mViewParentHolder.mTvParentDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            mViewParentHolder.linearParentLayout = (LinearLayout) convertView.findViewById(R.id.orders_linear);
            mViewParentHolder.mSpec = (TextView) convertView.findViewById(R.id.order_goods_tv_GGMX);
            mViewParentHolder.mUnit = (TextView) convertView.findViewById(R.id.order_goods_tv_BZDW_MC);
            // These keyed tags are written only when the row is inflated, so a recycled row keeps
            // the position it was first built for; a group row stores -1 as its child position.
            convertView.setTag(R.layout.order_main_parent, groupPosition);
            convertView.setTag(R.layout.orders_children_list_item, -1);
            convertView.setTag(mViewParentHolder);
        } else {
            mViewParentHolder = (ViewParentHolder) convertView.getTag();
        }

      // Glide loads the image only when a URL is present, and shows the goodicon placeholder while
      // it loads; without a URL a recycled row shows goodicon, not the last goods' image.
      if (!MLStrUtil.isEmpty(group.get(groupPosition).IMAGEURL)) {
        Glide.with(context).load(group.get(groupPosition).IMAGEURL).placeholder(R.drawable.goodicon).crossFade().into(mViewParentHolder.imageParentView);
       } else {
        Glide.clear(mViewParentHolder.imageParentView);
        mViewParentHolder.imageParentView.setImageResource(R.drawable.goodicon);
       }
         mViewParentHolder.mTvParentGoodName.setText(group.get(groupPosition).TYM);
         mViewParentHolder.mSpec.setText(group.get(groupPosition).GGMX);
         mViewParentHolder.mUnit.setText(group.get(groupPosition).BZDW_MC);
         mViewParentHolder.mFactory.setText(group.get(groupPosition).T_FACTORY);
         // The %s format prints a null T_PACK as the text null rather than failing.
         mViewParentHolder.mTvParentTPack.setText(String.format("中包装: %s",group.get(groupPosition).T_PACK));
        return convertView;
    }
    class ViewParentHolder  {
        TextView mTvParentGoodName;
        ImageView imageParentView;
        LinearLayout linearParentLayout;
        TextView mFactory;
        TextView mTvParentTPack;
        TextView mTvParentDelete;
        TextView mSpec;
        TextView mUnit;
    }

    /**
     * Asks for confirmation, then removes the goods with this id from ShopCart; the adapter's
     * group list is not edited here, and notifyDataSetChanged only rebinds rows from it.
     */
    private void groupDeleteDialog(final String mId){
        MLDialogUtils.getDialog(context, "", "确定解除吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ShopCart.getInstance(context).delete(mId);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        }, null, null);
    }

    /**
     * Holder of the child row bound most recently, replaced on every getChildView call.
     */
    ViewHolder mViewHolder;
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Log.i(TAG,"getChildView "+groupPosition+"childPosition"+childPosition);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.orders_children_list_item, parent, false);
            mViewHolder.mTvLots = (TextView) convertView.findViewById(R.id.orders_tv_lots);
            mViewHolder.mTvQuantity = (TextView) convertView.findViewById(R.id.orders_tv_quantity);
            mViewHolder.mTvMinPrice = (TextView) convertView.findViewById(R.id.orders_tv_min_price);
            mViewHolder.mTvexpirydate = (TextView) convertView.findViewById(R.id.orders_tv_expirydate);
            mViewHolder.mPrice = (TextView) convertView.findViewById(R.id.orders_et_input_price);
            mViewHolder.mCount = (TextView) convertView.findViewById(R.id.orders_et_input_count);
            mViewHolder.mDelete = (TextView) convertView.findViewById(R.id.order_tv_delete);
            mViewHolder.mIvChange = (ImageView) convertView.findViewById(R.id.order_tv_change);
            mViewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.goods_lots_rel);
            mViewHolder.mTvPriceAndCount = (LinearLayout) convertView.findViewById(R.id.et_linear_price_and_count);
            // As in getGroupView, these position tags are set only on inflation, not on each
            // rebind.
            convertView.setTag(R.layout.order_main_parent, groupPosition);
            convertView.setTag(R.layout.orders_children_list_item, childPosition);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Every text is set again on each bind, so a recycled row never keeps a lot, stock or
        // price from the batch it showed before.
        mViewHolder.mTvLots.setText(String.format("批号: %s",group.get(groupPosition).showItems.get(childPosition).LOTS));
        mViewHolder.mTvQuantity.setText(String.format("库存: %s",group.get(groupPosition).showItems.get(childPosition).QUANTITY));
        mViewHolder.mTvMinPrice.setText(String.format("限价: %s",group.get(groupPosition).showItems.get(childPosition).LIMITPRICE));
        mViewHolder.mTvexpirydate.setText(String.format("效期: %s",group.get(groupPosition).showItems.get(childPosition).EXPIRYDATE));
        mViewHolder.mPrice.setText(group.get(groupPosition).showItems.get(childPosition).price);
        mViewHolder.mCount.setText(group.get(groupPosition).showItems.get(childPosition).count);

        //长按删除该子项
        mViewHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String price = group.get(groupPosition).showItems.get(childPosition).price;
                String count = group.get(groupPosition).showItems.get(childPosition).count;
                deleteChildDialog(groupPosition,childPosition);

                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view may still run.
                return false;
            }
        });

         // Price and count taps open separate dialogs, but both edit price and count together and
         // apply the same checks.
         mViewHolder.mPrice.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 changePriceDialog(groupPosition,childPosition);
             }
         });
         mViewHolder.mCount.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 changeClickCountDialog(groupPosition,childPosition);
             }
         });
        return convertView;
    }

    class ViewHolder  {
        TextView mTvLots;
        TextView mTvQuantity;
        TextView mTvMinPrice;
        TextView mTvexpirydate;
        TextView mPrice;
        TextView mCount;
        TextView mDelete;
        EditText mEtPrice;
        EditText mEtCount;
        ImageView mIvChange;
        LinearLayout mTvPriceAndCount;
        RelativeLayout relativeLayout;
    }

//点击修改子项 价格 数量
    private void changePriceDialog(final int parentIndex, final int childIndex) {

        // Price and count are read when the dialog opens; later edits in the dialog do not change
        // them until the sure button succeeds.
        View view = View.inflate(context, R.layout.order_dialog_view, null);
        final String mPrice = group.get(parentIndex).showItems.get(childIndex).price;
        final String mCount = group.get(parentIndex).showItems.get(childIndex).count;

        final MLSweetDialog dialog = new MLSweetDialog(context, view);
        final EditText etPrice = (EditText) view.findViewById(R.id.price_et);
        final EditText etCount = (EditText) view.findViewById(R.id.count_et);
        etPrice.setText(mPrice);
        // Places the cursor after the existing price so typing extends it.
        etPrice.setSelection(mPrice.length());
        etCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // When the saved count is zero or negative, the first touch clears the count field
                // so the user starts from empty.
                if ((Double.parseDouble(mCount)) <= 0) {
                    etCount.setText("");
                }
                return false;
            }
        });
        dialog.setAttributeById(R.id.sure_tv, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order and stop at the first failure: empty price, empty
                // count, price below LIMITPRICE, count not a whole multiple of T_PACK, count above
                // QUANTITY; only when all pass is the batch updated and the dialog closed,
                // otherwise it stays open with a toast.
                try {
                 if (MLStrUtil.isEmpty(etPrice.getText().toString())) {
                    MLToastUtils.showMessageError(context, "价格不能为空!");

                } else if (MLStrUtil.isEmpty(etCount.getText().toString())) {
                    MLToastUtils.showMessageError(context, "数量不能为空!");

                } else if (Double.parseDouble(etPrice.getText().toString()) < Double.parseDouble(group.get(parentIndex).showItems.get(childIndex).LIMITPRICE)) {
                    MLToastUtils.showMessageError(context, "价格不能低于限价!");

                } else if ((Double.parseDouble(etCount.getText().toString())) % (Double.parseDouble(group.get(parentIndex).T_PACK)) != 0) {
                    MLToastUtils.showMessageError(context, "请输入正确的中包数!");

                } else if (Double.parseDouble(etCount.getText().toString()) > Double.parseDouble(group.get(parentIndex).showItems.get(childIndex).QUANTITY)) {
                    MLToastUtils.showMessageError(context, "数量不能超过库存量!");

                } else {
                    updateGoodPriceAndCount(etPrice.getText().toString(), etCount.getText().toString(), parentIndex, childIndex );
                    dialog.dismiss();
                }
                }catch(NumberFormatException e){
                    e.printStackTrace();
                    MLToastUtils.showMessageError(context, "价格或数量有误!");
                }
            }
        });

        dialog.setAttributeById(R.id.cancel_tv, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Once the dialog is shown, asks the input method to open the keyboard for both fields.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPrice, InputMethodManager.SHOW_IMPLICIT);     //显示键盘
                imm.showSoftInput(etCount, InputMethodManager.SHOW_IMPLICIT);     //显示键盘
            }
        });

        dialog.show();
    }

    /**
     * Works like changePriceDialog with the same checks and update, but uses the
     * order_dialog_view2 layout and makes the price field focusable in touch mode when it is
     * touched.
     */
    private void changeClickCountDialog(final int parentIndex, final int childIndex) {

        View view = View.inflate(context, R.layout.order_dialog_view2, null);
        final String mPrice = group.get(parentIndex).showItems.get(childIndex).price;
        final String mCount = group.get(parentIndex).showItems.get(childIndex).count;

        final MLSweetDialog dialog = new MLSweetDialog(context, view);
        final EditText etPrice = (EditText) view.findViewById(R.id.price_et);
        final EditText etCount = (EditText) view.findViewById(R.id.count_et);
        etPrice.setText(mPrice);
        etPrice.setSelection(mPrice.length());
        etPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false after this lets the touch still reach the EditText, so focus and
                // cursor placement work as usual.
                etPrice.setFocusableInTouchMode(true);
                return false;
            }
        });
        etCount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same rule as the price dialog: a saved count of zero or below is cleared on the
                // first touch.
                if ((Double.parseDouble(mCount)) <= 0) {
                    etCount.setText("");
                }
                return false;
            }
        });
        dialog.setAttributeById(R.id.sure_tv, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (MLStrUtil.isEmpty(etPrice.getText().toString())) {
                        MLToastUtils.showMessageError(context, "价格不能为空!");

                    } else if (MLStrUtil.isEmpty(etCount.getText().toString())) {
                        MLToastUtils.showMessageError(context, "数量不能为空!");

                    } else if (Double.parseDouble(etPrice.getText().toString()) < Double.parseDouble(group.get(parentIndex).showItems.get(childIndex).LIMITPRICE)) {
                        MLToastUtils.showMessageError(context, "价格不能低于限价!");

                    } else if ((Double.parseDouble(etCount.getText().toString())) % (Double.parseDouble(group.get(parentIndex).T_PACK)) != 0) {
                        MLToastUtils.showMessageError(context, "请输入正确的中包数!");

                    } else if (Double.parseDouble(etCount.getText().toString()) > Double.parseDouble(group.get(parentIndex).showItems.get(childIndex).QUANTITY)) {
                        MLToastUtils.showMessageError(context, "数量不能超过库存量!");

                    } else {
                        updateGoodPriceAndCount(etPrice.getText().toString(), etCount.getText().toString(), parentIndex, childIndex);
                        dialog.dismiss();
                    }
                }catch(NumberFormatException e){
                    e.printStackTrace();
                    MLToastUtils.showMessageError(context, "价格或数量有误!");
                }


            }
        });

        dialog.setAttributeById(R.id.cancel_tv, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPrice, InputMethodManager.SHOW_IMPLICIT);     //显示键盘
                imm.showSoftInput(etCount, InputMethodManager.SHOW_IMPLICIT);     //显示键盘
            }
        });

        dialog.show();
    }

    /**
     * Writes the validated strings straight into the shared batch object, so the list and ShopCart
     * see the new values without copying.
     */
    private void updateGoodPriceAndCount(String pri, String num, int parentIndex, int childIndex) {
        GoodsStockBatchData chidData = group.get(parentIndex).showItems.get(childIndex);
        if (chidData != null) {
            chidData.price = pri;
            chidData.count = num;
            // ShopCart is told which goods changed by ITEM_CODE after the batch fields are set, so
            // it reads the new price and count.
            ShopCart.getInstance(context).update(group.get(parentIndex).ITEM_CODE);
        }
        // Runs even when the batch is null, so the list rebinds in every case.
        notifyDataSetChanged();
    }

    /**
     * Confirms, then removes one batch, identified by its LOTS2 value, from the cart for this
     * goods item.
     */
    private void deleteChildDialog(final int groupIndex, final int childIndex) {
            MLDialogUtils.getDialog(context, "", "确定删除吗？", new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {

                 ShopCart.getInstance(context).delete(group.get(groupIndex),group.get(groupIndex).showItems.get(childIndex).LOTS2);
                 // The emptiness check below runs after refresh(), so it sees showItems as refresh
                 // leaves it, not as it was before the delete.
                 group.get(groupIndex).refresh();

                 // With no batches left, the goods entry itself is removed from the cart by
                 // ITEM_CODE, so an empty goods item is not kept.
                 if(group.get(groupIndex).showItems.size() == 0){
                     ShopCart.getInstance(context).delete(group.get(groupIndex).ITEM_CODE);
                 }
                 notifyDataSetChanged();
                 dialog.dismiss();
             }
         }, null,null);
    }

}
