/*
 * Converts raw balances into display units by dividing by an exchange rate, then formats them with
 * FLOOR rounding so values are never rounded up. The rate comes from the logged-in user if
 * positive, otherwise from cloud config text, and otherwise defaults to 10000, so the divisor is
 * always positive. formatMoney formats values as given, with no conversion, and truncateWan
 * divides by a fixed 10000.
 */
package com.seltarel.light2345.utils;

import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.cloud.CloudConfigHelper;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 货币相关的转换及格式化类
 */
public class MoneyFormatter {
    private static final String WAN_UNIT = "万";

    private static final int TWO_DECIMAL = 2;      // 保留两位小数
    private static final int ONE_DECIMAL = 1;      // 保留一位小数
    private static final int TEN_THOUSAND = 10000;  // 万

    /**
     * 按当前汇率换算余额，负数返回0
     *
     * @param moneyInSand 余额
     * @return 换算后的余额
     */
    public static double toTenThousandUnits(double moneyInSand) {
        // Negative input gives 0. Example: 25000 with a rate of 10000 gives 2.5.
        if (moneyInSand < 0) {
            return 0d;
        }
        return moneyInSand / getExchangeRate();
    }

    /**
     * 格式化金钱
     * 小于100保留两位小数，小于1000保留一位小数，
     * 小于10000不保留小数，否则返回提示文案
     */
    public static String formatMoney(double value) {
        // Example with FLOOR: 99.999 gives "99.99", 999.99 gives "999.9", 9999.9 gives "9999", and
        // 10000 or more gives the resource text. Negative values use the first pattern.
        DecimalFormat format;
        if (value < 100d) {
            format = new DecimalFormat("######0.00");
        } else if (value < 1000d) {
            format = new DecimalFormat("######0.0");
        } else if (value < 10000) {
            format = new DecimalFormat("######0");
        } else {
            return AppContextHolder.getApplication2().getString(R.string.share_income_big);
        }
        // FLOOR rounds toward negative infinity, so -1.234 becomes "-1.24".
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
    }

    /**
     * 解析字符串后按汇率换算，保留两位小数
     *
     * @return 换算后的余额字符串
     */
    public static String formatAmount(String amount) {
        double value = StringNumberUtils.parseDouble(amount);
        return formatWan(value, MoneyFormatter.TWO_DECIMAL);
    }

    /**
     * 按汇率换算，保留一位小数
     */
    public static String formatWanOneDecimal(double moneyInSand) {
        return formatWan(moneyInSand, MoneyFormatter.ONE_DECIMAL);
    }

    /**
     * 按汇率换算，保留两位小数
     */
    public static String formatWanTwoDecimal(double moneyInSand) {
        return formatWan(moneyInSand, MoneyFormatter.TWO_DECIMAL);
    }

    /**
     * 安全地把一个字符串解析成 int
     *
     * @param value 待解析的字符串
     * @return 解析成功返回值对应的int, 否则返回0
     */
    public static int parseIntSafe(String value) {
        // A null or non-numeric string, such as "12a", throws inside the try and leaves the result
        // at 0.
        int mValue = 0;
        try {
            mValue = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mValue;
    }

    /**
     * 按汇率换算后格式化成指定小数点位数
     *
     * @param value         余额
     * @param decimalCount 小数点位数，负数表示返回原值，0表示取整
     * @return 换算后的余额字符串
     */
    private static String formatWan(double value, int decimalCount) {
        // Only positive values are converted. Example: 12345 with a rate of 10000 gives 1.2345, so
        // "1.2" with one decimal and "1.23" with two.
        String format = "0.00";
        if (value > 0) {
            value = value / getExchangeRate();
            if (decimalCount < 0) {
                return String.valueOf(value);       // 原来值
            } else if (decimalCount == 0) {
                return String.valueOf((int) value); // 不保留小数点
            } else if (decimalCount == ONE_DECIMAL) {
                // "0.#" drops a trailing zero, so a converted 1.0 is formatted as "1".
                format = "0.#";
            } else if (decimalCount == TWO_DECIMAL) {
                format = "0.00";
            } else {
                // Counts above two fall back to "0", which floors to a whole number.
                format = "0";
            }
            // DecimalFormat uses the default locale's symbols, so the decimal separator can differ
            // by device locale.
            DecimalFormat decimalFormat = new DecimalFormat(format);
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            return decimalFormat.format(value);
        } else if (decimalCount == ONE_DECIMAL) {
            format = "0";
        } else if (decimalCount == TWO_DECIMAL) {
            format = "0.00";
        } else {
            format = "0";
        }
        return format;
    }

    /**
     * 获取当前 exchangeRate，如果用户有动态配置就用用户配的，否则用默认配置
     *
     * @return ExchangeRate
     */
    private static double getExchangeRate() {
        // 用户动态配置优先使用
        PlanetUser user = SessionManager.getInstance().getUser();
        // A user rate of zero or less is ignored, and the lookup falls through to the cloud value.
        if (user != null) {
            double exchangeRate = user.getExchangeRate();
            if (exchangeRate > 0) {
                return exchangeRate;
            }
        }
        // 使用兜底配置
        String str = CloudConfigHelper.getInstance().getExchangeRateText();
        // Empty cloud text is replaced by "10000" before parsing.
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(TEN_THOUSAND);
        }
        double exchangeRate = StringNumberUtils.parseDouble(str);
        if (exchangeRate > 0) {
            return exchangeRate;
        }
        // Reached when the parsed cloud rate is not positive. Example: a user rate of 0 and cloud
        // text "5000" return 5000 on the line above instead.
        return TEN_THOUSAND;
    }

    /**
     * 截断以 万 为单位的文本
     *
     * @param numText          待显示的数字
     * @param visibleCharCount 显示的字符数
     * @return 截断后的文本
     */
    public static String truncateWan(String numText, int visibleCharCount) {
        // Returns the text unchanged when it is null or fits in visibleCharCount characters.
        if (numText == null || numText.length() <= visibleCharCount) {
            return numText;
        }
        // Divides by a fixed 10000 instead of the exchange rate. Example: "1234567" with a count
        // of 6 gives 123.4567, formatted as "123.45万".
        double value = StringNumberUtils.parseDouble(numText) / 10000d;
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value) + WAN_UNIT;
    }
}
