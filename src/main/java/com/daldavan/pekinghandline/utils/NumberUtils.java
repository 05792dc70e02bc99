package com.daldavan.pekinghandline.utils;

import java.text.DecimalFormat;

public class NumberUtils {

    /**
     * 设置用户显示内容
     *
     * @param number 传入数
     * @return 转化的字符串
     */
    public static String setNumberUnits(int number) {
        // Values below 10000, including all negatives, are returned unchanged as plain digits.
        if (number < 10000) {
            return number + "";
        } else {
            // Integer division truncates, so 19999 becomes "1W", not "2W".
            return number / 10000 + "W";
        }
    }

    /**
     * 设置用户显示内容
     *
     * @param number 传入数
     * @return 转化的字符串
     */
    public static String numberFormat(long number) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (number >= 10000) {
            // One decimal place is kept, so 12345 becomes "1.2万"; the float cast avoids integer
            // truncation.
            return decimalFormat.format((float) number / 10000) + "万";
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * 钱包单位转化
     */
    public static String walletNumFormat(long number) {
        // Groups digits by thousands with no decimals, so 1234567 becomes "1,234,567".
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        return decimalFormat.format(number);
    }

    /**
     * 带默认值的int解析
     *
     * @param str          要解析的字符串
     * @param defaultValue 默认值
     * @return 解析结果或者默认值
     */
    public static int parseInt(String str, int defaultValue) {
        try {
            // A null, empty or non-numeric string, or one out of int range, yields the default.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 带默认值的long解析
     *
     * @param str          要解析的字符串
     * @param defaultValue 默认值
     * @return 解析结果或者默认值
     */
    public static long parseLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

}
