/*
 * Theme kinds, chosen from the numeric type text of each item in the theme XML.
 */
package com.tormelin.setting.theme;

import com.tormelin.helper.NumberParser;

public enum ThemeType {

    /**
     * 未知
     */
    unknown,
    /**
     * 矩阵
     */
    matrix,
    /**
     * 图片，未支持
     */
    drawable,
    /**
     * 自定义，未支持
     */
    custom;

    /**
     * The text is parsed as an int, with 0 as the default argument. 1 gives custom, 2 gives
     * drawable and 3 gives matrix, so "3" yields matrix; any other number yields unknown.
     */
    public static ThemeType fromString(String value) {
        ThemeType type = unknown;

        switch (NumberParser.parseInt(value, 0)) {
            case 1:
                type = custom;
                break;
            case 2:
                type = drawable;
                break;
            case 3:
                type = matrix;
                break;
        }
        return type;
    }
}
