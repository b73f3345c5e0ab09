/*
 * Small string helpers: random six-digit codes, a fixed-length local timestamp, UUIDs without
 * dashes, a blank check and an 11-digit phone number pattern check.
 */
package com.alsania.xdyc.util;

import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Common工具类
 */
public class CommonUtil {

    //生成6位随机数
    public static String randomCode() {
        // Math.random() is in [0,1), so the value falls in [100000, 999999] and always has six
        // digits. For example, 0.5 gives (4.5+1)*100000 = 550000.
        int rand = (int) ((Math.random() * 9 + 1) * 100000);
        return String.valueOf(rand).substring(0, 6);
    }

    public static String generateTimestamp() {
        Calendar cal = Calendar.getInstance();
        String year = "" + cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        String month = cal.get(Calendar.MONTH) + 1 < 10 ? "0" + (cal.get(Calendar.MONTH) + 1) : "" + (cal.get(Calendar.MONTH) + 1);
        String day = cal.get(Calendar.DATE) < 10 ? "0" + cal.get(Calendar.DATE) : "" + cal.get(Calendar.DATE);
        // The 24-hour field, and every part zero-padded, so the length is fixed (yyyyMMddHHmmssSSS).
        String hour = cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + cal.get(Calendar.HOUR_OF_DAY) : "" + cal.get(Calendar.HOUR_OF_DAY);
        String minute = cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : "" + cal.get(Calendar.MINUTE);
        String second = cal.get(Calendar.SECOND) < 10 ? "0" + cal.get(Calendar.SECOND) : "" + cal.get(Calendar.SECOND);
        // Adding 1000 and then dropping the first character pads the milliseconds to three digits:
        // 7 becomes 1007, then 007.
        return year + month + day + hour + minute + second + String.valueOf(1000 + cal.get(Calendar.MILLISECOND)).substring(1);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static Boolean isValidPhone(String phone) {
        Boolean isValid = false;
        // Matches 11 digits: a 13x, 15x (any digit but 4), 17x or 18x prefix followed by eight
        // more digits.
        String expression = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";  //^表示开始，$表示匹配到最后
        try {
            // A null phone throws inside matcher; the exception is caught and the result stays
            // false.
            isValid = Pattern.compile(expression).matcher(phone).matches();  //判断输入的字符串是否匹配给定的正则表达式。
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isValid;
    }


}
