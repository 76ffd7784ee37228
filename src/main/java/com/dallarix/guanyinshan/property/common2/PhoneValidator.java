/*
 * Checks phone numbers and 18-character ID card numbers. The two phone checks are plain regex
 * matches that reject null or empty input. checkIdCard runs three checks in order (format, birth
 * date, then check character) and returns a message for the first failure, or an empty string when
 * the number passes.
 */
package com.dallarix.guanyinshan.property.common2;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 号码校验: mobile and fixed-line numbers, and 18-digit ID card numbers.
 */
public class PhoneValidator {

    /**
     * Eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A leading 0, a 2- or 3-digit area code, an optional hyphen, then 7 or 8 digits, as in
     * "010-12345678" or "057112345678".
     */
    private static final Pattern FIXED_LINE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * Each of the first 17 digits gets one weight; the weighted sum is used with the check
     * character table below.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** 手机号码 */
    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    /** 手机或固定电话 */
    public static boolean isValidPhone(String phone) {
        return isMobile(phone) || (!TextUtils.isEmpty(phone) && FIXED_LINE.matcher(phone).matches());
    }

    /**
     * 返回身份证号码的错误信息，号码正确时为空
     * @throws ParseException when the birth date part is not a date
     */
    public static String checkIdCard(String idCard) throws ParseException {
        if (TextUtils.isEmpty(idCard) || !ID_CARD.matcher(idCard).matches()) {
            return "身份证号码应为18位";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing makes an impossible date such as 20230230 throw ParseException
        // instead of rolling over into March.
        format.setLenient(false);
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        Date birth = format.parse(idCard.substring(6, 14));
        if (birth.after(new Date())) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The format check above guarantees these 17 characters are digits, so subtracting '0'
            // gives the digit value.
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // sum % 11 picks one character from ID_CHECK_CODES; a remainder of 2, for example,
        // requires 'X'. toUpperCase lets a lower-case x pass as well.
        if (Character.toUpperCase(idCard.charAt(17)) != ID_CHECK_CODES.charAt(sum % 11)) {
            return "身份证校验码错误";
        }
        return "";
    }
}
