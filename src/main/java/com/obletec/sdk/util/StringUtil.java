/*
 * String helpers: integer parsing that returns a default instead of throwing, and a blank check
 * that treats null and whitespace-only text as blank.
 */
package com.obletec.sdk.util;

public class StringUtil {

    /**
     * 获取字符串表示的整数值，如果有异常，则返回默认值。
     *
     * @param value
     * @param defValue
     */
    public static int parseIntOrDefault( String value, int defValue ) {
        int result = defValue;
        try {
            // A null value also throws NumberFormatException here, so it yields the default.
            result = Integer.parseInt( value );
        } catch ( NumberFormatException e ) {
        }
        return result;
    }

    /**
     * 无效的值计为-1
     *
     * @param value
     */
    public static int parseIntOrMinusOne( String value ) {
        return parseIntOrDefault( value, -1 );
    }

    public static boolean isBlank(String str){
        return ( str == null || str.trim().length() == 0 );
    }

}
