/*
 * Maps a grid entry to an activity class by matching its linkflag against a small static table
 * that is built lazily on first use.
 */
package com.peltevo.home;

import cn.ml.base.utils.MLStrUtil;

import com.peltevo.me.MeOrdersClassAty;
import com.peltevo.model.HomeMainGirdData;
import com.peltevo.nmagent.HomeAty;

import java.util.ArrayList;
import java.util.List;

public class HomeTools {
    private static List<HomeMainGirdData> list;

    private static void init() {
        list = new ArrayList<>();

            HomeMainGirdData data3 = new HomeMainGirdData("1", "wdkh", HomeAty.class);
            list.add(data3);
        HomeMainGirdData data4 = new HomeMainGirdData("1", "wdhy", MeOrdersClassAty.class);
        list.add(data4);
    }

    /**
     * Builds the table when it is null or empty. It then returns the class of the first entry
     * whose linkflag compares equal, or null when none matches.
     */
    public static Class getLocalTools(HomeMainGirdData data) {
        if (list == null || list.size() == 0) {
            init();
        }

        for ( HomeMainGirdData mData : list ) {
            if (MLStrUtil.compare(mData.linkflag, data.linkflag)) {
                return mData.atyClass;
            }
        }
        return null;
    }
}
