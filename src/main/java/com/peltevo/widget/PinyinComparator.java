/*
 * Orders CityData by the sortLetters string, with "#" placed last.
 */
package com.peltevo.widget;

import com.peltevo.model.CityData;

import java.util.Comparator;

/**
 * 按拼音首字母排序城市,"#"排在最后
 */
public class PinyinComparator implements Comparator<CityData> {

    @Override
    public int compare(CityData o1, CityData o2) {
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        }
        // "#" (0x23) sorts before "A" under compareTo, so it is handled here. Equal keys have
        // already returned, so both sides are never "#".
        if (o1.sortLetters.equals("#")) {
            return 1;
        }
        if (o2.sortLetters.equals("#")) {
            return -1;
        }
        return o1.sortLetters.compareTo(o2.sortLetters);
    }
}
