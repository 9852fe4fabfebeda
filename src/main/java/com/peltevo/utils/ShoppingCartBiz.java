/*
 * Selection helpers for a two-level cart list, where groups are GoodsStockData items and children
 * are their showItems batches. Each toggle writes the selection flags into the models and returns
 * whether every group is now selected, so the caller can set its select-all checkbox. checkItem
 * swaps that checkbox's image. getShoppingCount totals price × count over the selected children
 * using DecimalUtil string arithmetic.
 */
package com.peltevo.utils;

import android.widget.ImageView;

import com.peltevo.model.GoodsStockBatchData;
import com.peltevo.model.GoodsStockData;
import com.peltevo.nmagent.R;

import java.util.List;

public class ShoppingCartBiz {


    /**
     * 全选或反选
     */
    public static boolean selectAll(List<GoodsStockData> list, boolean isSelectAll,ImageView ivCheck) {
        boolean select=false;
        if (!isSelectAll) {
            select=true;
            checkItem(true,ivCheck);
        } else {
            select=false;
            checkItem(false,ivCheck);
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsGroupSelected(select);
            for (int j = 0; j < list.get(i).showItems.size(); j++) {
                list.get(i).showItems.get(j).setIsChildSelected(select);
            }
        }
        return select;
    }


    /**
     * 判断是否已经全选
     */
    private static boolean isSelectAllGroup(List<GoodsStockData> list) {
        boolean isSelectAll = true;
        for (int i = 0; i < list.size(); i++) {
            boolean isSelectGroup = list.get(i).isGroupSelected();
            if (isSelectGroup) {
                continue;
            } else {
                isSelectAll = false;
                break;
            }
        }
        return isSelectAll;
    }

    /**
     * Same rule for children: an empty showItems list counts as fully selected, which would mark
     * its group selected.
     */
    private static boolean isSelectAllChild(List<GoodsStockBatchData> list) {
        boolean isCurrentSelectAll = true;
        for (int i = 0; i < list.size(); i++) {
            boolean isSelectChild = list.get(i).isChildSelected();
            if (isSelectChild) {
                continue;
            } else {
                isCurrentSelectAll = false;
                break;
            }
        }
        return isCurrentSelectAll;
    }


    /**
     * 子条目选中
     */
    public static boolean selectOne(List<GoodsStockData> list, int groudPosition, int childPosition) {

        boolean isCurrentSelectAll=true;
        boolean isSelectAll=true;

        //True 就变成 False。 False 就变成 True
        boolean isSelected = !list.get(groudPosition).showItems.get(childPosition).isChildSelected();
        list.get(groudPosition).showItems.get(childPosition).setIsChildSelected(isSelected);

        //根据明细判断当前组是否被选中
        isCurrentSelectAll = isSelectAllChild(list.get(groudPosition).showItems);
        //改变当前菜单选中状态
        list.get(groudPosition).setIsGroupSelected(isCurrentSelectAll);
        isSelectAll = isSelectAllGroup(list);
        return isSelectAll;
    }



    /**
     * 组选中
     */
    public static boolean selectGroup(List<GoodsStockData> list, int groupPosition ) {
        boolean select = false;
        if (!list.get(groupPosition).isGroupSelected()) {
            select = true;

        }else{
            select = false;
        }
        list.get(groupPosition).setIsGroupSelected(select);

        //组中所有条目子条目改变
                            for (int i=0;i<list.get(groupPosition).showItems.size();i++){
                                list.get(groupPosition).showItems.get(i).setIsChildSelected(select);
                            }
        boolean isSelectAll = isSelectAllGroup(list);
        return isSelectAll;
    }


    /**
     * 项目打勾
     */
    public static boolean checkItem(boolean isSelect, ImageView ivCheck) {
        if (isSelect) {
            ivCheck.setImageResource(R.mipmap.ic_checked);
        } else {
            ivCheck.setImageResource(R.mipmap.ic_uncheck);
        }
        return isSelect;
    }

    /**
     * Returns {selected line count, total money} as decimal strings. Example: selected children
     * with price "2.5" × count "3" and price "1" × count "4" give a money value of 11.5 and a
     * count of 2. The count is the number of selected lines, not the sum of quantities.
     */
    public static String[] getShoppingCount(List<GoodsStockData> listGoods) {
        String selectedCount = "0";
        String selectedMoney = "0";

        for(int i=0;i<listGoods.size();i++){
            for(int j=0;j<listGoods.get(i).showItems.size();j++){
                boolean isSelectd = listGoods.get(i).showItems.get(j).isChildSelected();
                if(isSelectd){
                    String price =  listGoods.get(i).showItems.get(j).price;       //单价
                    String num = listGoods.get(i).showItems.get(j).count;      //购买数量
                    String countMoney = DecimalUtil.multiply(price, num);                   //计算当前item消费额度
                    selectedMoney = DecimalUtil.add(selectedMoney,countMoney);                //计算总额
                    selectedCount = DecimalUtil.add(selectedCount,"1");
                }
            }

        }
        String[] infos = {selectedCount, selectedMoney};
        return infos;
    }
}
