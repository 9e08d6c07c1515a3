/*
 * Checks phone-number strings against regular expressions, and treats blank text or the literal
 * text "null" as empty.
 */
package com.hm.moveztian.dqun;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Matches exactly eleven digits with a leading 1, so "12345678901" passes while "02345678901"
     * and "1234567890" fail.
     */
    private static String telFirstOneRegex = "^1\\d{10}$";
    /**
     * Unlike isMobileNO, this has no empty check, and Pattern.matcher throws NullPointerException
     * on a null argument.
     */
    static public boolean isMobileBeginOne(String s) {
        Pattern pm = Pattern.compile(telFirstOneRegex);
        Matcher m2 = pm.matcher(s);
        return m2.matches();
    }

    /**
     * Accepts 11 to 20 digits starting with any digit; a plus sign, a space or a dash makes it
     * fail.
     */
    private static String telLengthRegex = "^[0-9]{" + 11 + "," + 20 + "}$";
    static public boolean isMobileNO(String mobiles) {
        // The guard rejects null, blank and "null" text before the pattern is tried.
        if (isNullOrEmpty(mobiles)) {
            return false;
        }
        Pattern p = Pattern.compile(telLengthRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }



    /**
     * After trimming, returns true for null, empty, whitespace-only and any case of "null"; for
     * example " NULL " gives true and "0" gives false.
     */
    public static boolean isNullOrEmpty(String value) {
        if (value == null) {
            return true;
        }
        if (value.isEmpty()) {
            return true;
        }
        if ("".equals(value.trim())) {
            return true;
        }
        if ("null".equalsIgnoreCase(value.trim())) {
            return true;
        }
        return false;
    }

}
