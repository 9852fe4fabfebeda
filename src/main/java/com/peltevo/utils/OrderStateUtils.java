/*
 * Maps an order's state tag string to a fixed OrderStateCodeData entry that carries a group, a
 * label and a numeric value. The table is built lazily on the first getState call and reused after
 * that. Each lookup scans the entries in insertion order. Several entries share a group or a
 * label, for example the two "已支付" rows, and only their tags tell them apart.
 */
package com.peltevo.utils;

import cn.ml.base.utils.MLStrUtil;

import com.peltevo.model.OrderStateCodeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderStateUtils {

    /**
     * Null until the first lookup. init adds every entry exactly once, and no code here removes
     * any.
     */
    private static List<OrderStateCodeData> mDataStates; // 订单状态显示名称

    /**
     * Builds a fresh list each time it runs. getState calls it only while the list is null or
     * empty, so in practice the table is filled once.
     */
    private static void init() {
        mDataStates = new ArrayList<OrderStateCodeData>();

        // 锁定
        OrderStateCodeData data1 = new OrderStateCodeData("20151201152508GNRfTh2k", "锁定", "锁定状态", 1);
        mDataStates.add(data1);
        OrderStateCodeData data2 = new OrderStateCodeData("20151201153010PoUhzDVT", "下定", "经纪人下定", 0);
        mDataStates.add(data2);
        OrderStateCodeData data3 = new OrderStateCodeData("20151216164604p37AVyPd", "下定", "线下下定", 1);
        mDataStates.add(data3);
        OrderStateCodeData data4 = new OrderStateCodeData("20151208141723Rj1rePCJ", "下定", "客户下定", 1);
        mDataStates.add(data4);
        OrderStateCodeData data5 = new OrderStateCodeData("20151216123600jHHY3AOo", "下定", "退定状态", 0);
        mDataStates.add(data5);
        OrderStateCodeData data6 = new OrderStateCodeData("20151201153034smW1WLLQ", "签约", "签约状态", 0);
        mDataStates.add(data6);
        OrderStateCodeData data7 = new OrderStateCodeData("201512022135110gB8aRep", "签约", "开发商确认", 0);
        mDataStates.add(data7);
        OrderStateCodeData data8 = new OrderStateCodeData("201512022136091eyjO9Lv", "签约", " 财务确认", 1);
        mDataStates.add(data8);
        OrderStateCodeData data9 = new OrderStateCodeData("20151216123648Mbi4ovNe", "签约", "退房状态", 0);
        mDataStates.add(data9);
        OrderStateCodeData data10 = new OrderStateCodeData("20151216123924YkbTLHdj", "签约", "超期未签约", 0);
        mDataStates.add(data10);
        OrderStateCodeData data11 = new OrderStateCodeData("20151202213736FbKl0K3h", "全款", "开发商确认", 0);
        mDataStates.add(data11);
        OrderStateCodeData data12 = new OrderStateCodeData("20151202213802CzW2lxAI", "全款", "财务确认", 1);
        mDataStates.add(data12);
        OrderStateCodeData data13 = new OrderStateCodeData("20151201153055BsNItSdS", "交房", "交房状态", 0);
        mDataStates.add(data13);
        OrderStateCodeData data14 = new OrderStateCodeData("20151202213644iu7156Cb", "交房", "开发商确认", 0);
        mDataStates.add(data14);
        OrderStateCodeData data15 = new OrderStateCodeData("20151202213705WQZgq8IO", "交房", "财务确认", 1);
        mDataStates.add(data15);
        OrderStateCodeData data16 = new OrderStateCodeData("201512081323369Kvwm32l", "取消", "取消状态", 0);
        mDataStates.add(data16);

        // This entry comes after the cancel entry. Its position would matter only if two tags
        // matched, because getState returns the first match.
        OrderStateCodeData data17 = new OrderStateCodeData("20160107104848kr8rx5nU", "下定", "下定待确认", 0);
        mDataStates.add(data17);

        // 退房
        OrderStateCodeData data18 = new OrderStateCodeData("2016031611358766M4POkl", "退房", "退房待退房", 0);
        mDataStates.add(data18);

        OrderStateCodeData data19 = new OrderStateCodeData("2016031611358766M4MNxc", "退房", "退房状态", 1);
        mDataStates.add(data19);

        // 支付
        OrderStateCodeData data20 = new OrderStateCodeData("20160328161903IPSiZLhC", "未支付", "未支付", 1);
        mDataStates.add(data20);

        OrderStateCodeData data21 = new OrderStateCodeData("20160328161942POXt23cm", "已支付", "已支付", 1);
        mDataStates.add(data21);

        OrderStateCodeData data22 = new OrderStateCodeData("20160328162011uX6CHpsp", "已选房", "已选房", 1);
        mDataStates.add(data22);

        // 可见取消
        OrderStateCodeData data23 = new OrderStateCodeData("20160328162100jxsCrhE0", "退认筹", "退认筹-未确认", 1);
        mDataStates.add(data23);
        OrderStateCodeData data24 = new OrderStateCodeData("201603281621316i4LadmI", "退认筹", "退认筹-已确认", 1);
        mDataStates.add(data24);
        OrderStateCodeData data25 = new OrderStateCodeData("20160328162154FEw3T5iq", "取消", "取消认筹", 1);
        mDataStates.add(data25);

        // 线下
        OrderStateCodeData data26 = new OrderStateCodeData("20160406100501qTmAFwQF", "已支付", "已支付", 1);
        mDataStates.add(data26);
        OrderStateCodeData data27 = new OrderStateCodeData("201604061002383KV6yhrf", "未支付", "开发商收款-待确认", 1);
        mDataStates.add(data27);
    }

    /**
     * Returns the first entry whose tag compares equal to the argument under MLStrUtil.compare, or
     * null when none matches, so callers must handle null. Example: "20151201153034smW1WLLQ"
     * returns the 签约/签约状态 entry after six comparisons.
     */
    public static OrderStateCodeData getState(String tag) {
        // The size check also re-runs init if the list is ever found empty.
        if (mDataStates == null || mDataStates.size() == 0) {
            init();
        }
        Iterator<OrderStateCodeData> iterator = mDataStates.iterator();
        while (iterator.hasNext()) {
            OrderStateCodeData data = iterator.next();
            if (MLStrUtil.compare(data.tag, tag)) {
                return data;
            }
        }
        return null;
    }
}
