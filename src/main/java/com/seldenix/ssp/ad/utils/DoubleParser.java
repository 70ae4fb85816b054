package com.seldenix.ssp.ad.utils;

public final class DoubleParser {

    /**
     * 将字符串解析为一个 double 值。
     *
     * @param str 要解析的字符串。
     * @return 解析出的 double 值，如果字符串为空或解析失败则返回 0.0。
     */
    public static double parseDouble(final String str) {
        try {
            // Blank or whitespace-only input gives 0 without trying to parse; otherwise the
            // untrimmed string is parsed, e.g. "abc" also gives 0.
            if (str == null || "".equals(str.trim())) {
                return 0d;
            }
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0d;
        }
    }
}
