/*
 * Adds and multiplies numbers given as decimal strings exactly with BigDecimal, and returns them
 * in plain notation, so "0.1" plus "0.2" gives "0.3". Text that is not a number makes the
 * BigDecimal constructor throw.
 */
package com.peltevo.utils;

import java.math.BigDecimal;

/**
 * 金额计算：用BigDecimal计算字符串形式的数字,避免double精度误差
 */
public class DecimalUtil {

    //加法 a + b
    public static String add(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
    }

    //乘法 a * b
    public static String multiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).toPlainString();
    }
}
