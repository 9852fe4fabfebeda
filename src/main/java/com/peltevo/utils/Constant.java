/*
 * Holds app-wide mutable static state: the tab titles, a list of CmModel types, and the shopping
 * cart's rows, next id and total price. setTitle rebuilds the titles from the names in a fetched
 * CmModel list, replacing the five defaults.
 */
package com.peltevo.utils;

import com.peltevo.model.CmModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constant {
	public static final String FRAGMENT_FLAG_MESSAGE = "业界";
	public static final String FRAGMENT_FLAG_CONTACTS = "移动";
	public static final String FRAGMENT_FLAG_NEWS = "研发";
	public static final String FRAGMENT_FLAG_SETTING = "云计算";
	public static final String FRAGMENT_FLAG_SIMPLE = "simple";
	
	public static String[] TITLES = new String[] { "业界", "移动", "研发", "程序员杂志", "云计算" };
	public static List<CmModel> TPYES = new ArrayList<CmModel>();

    public static void  setTitle(List<CmModel> datas) {
        // A null list keeps the current titles, while an empty list leaves an array with zero
        // titles. Each title is copied from the matching element's name.
        if (datas != null) {
            TITLES = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                TITLES[i] = datas.get(i).name;
            }
        }
    }

	 // 购物车数据列表
    public static int arrayList_cart_id = 0;//购物车id
    public static ArrayList<HashMap<String, Object>> arrayList_cart = new ArrayList<HashMap<String, Object>>();;
    public static float Allprice_cart=0.0f;//总价

}
