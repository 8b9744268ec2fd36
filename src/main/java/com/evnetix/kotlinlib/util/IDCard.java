/*
 * Validates an ID number through a fixed sequence of checks: length, digits, birth date, area
 * code, and for 18-character numbers the check character. It returns the first failing reason, or
 * "YES". Fifteen-character numbers skip the checksum and get a 19 century prefix for the date
 * check.
 */
package com.evnetix.kotlinlib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Checks a mainland resident ID number (15 or 18 characters). */
public class IDCard {

    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** "YES" when valid, else the reason. */
    public static String IDCardValidate(String id) {
        if (id == null || (id.length() != 15 && id.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // For 18 characters only the first 17 must be digits, because the last may be the letter
        // X.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
        }
        // Both forms become yyyyMMdd: positions 6 to 14 of the long form, or "19" plus positions 6
        // to 12 of the short form.
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as a 30th of February instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return "身份证生日不在有效范围。";
            }
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        // The first two digits must match a whole comma-delimited entry; the surrounding commas
        // stop a code from matching across two neighbouring entries.
        if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) {
            return "身份证地区编码错误。";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum of the 17 digits, taken mod 11, indexes CHECK_CODES. For example, a
            // remainder of 2 requires X, and a lower-case x also passes.
            if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "YES";
    }
}
