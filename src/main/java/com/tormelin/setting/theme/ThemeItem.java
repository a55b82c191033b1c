/*
 * One theme entry parsed from the theme XML, with helpers that turn its strings into a colour
 * matrix and an icon drawable.
 */
package com.tormelin.setting.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.helper.NumberParser;

public class ThemeItem {

    public static final int COLOR_MATRIX_LENGTH = 20;

    public ThemeType type;

    public String code;

    public String title;

    public String icon;

    public String preview;

    public String data;

    public String description;

    /**
     * 获取换肤信息
     */
    public float[] getColorMatrix() {
        float[] matrix = null;
        // Returns 20 floats only for a matrix theme whose data holds exactly 20 comma-separated
        // values, and null otherwise. Because split drops trailing empty strings, a trailing comma
        // leaves the count unchanged, while an empty value in the middle still counts.
        if ((type == ThemeType.matrix) && !TextUtils.isEmpty(data)) {
            String[] array = data.split(",");
            if (array.length == ThemeItem.COLOR_MATRIX_LENGTH) {
                matrix = new float[COLOR_MATRIX_LENGTH];
                for (int i = 0; i < COLOR_MATRIX_LENGTH; ++i) {
                    matrix[i] = (float) NumberParser.parseDouble(array[i]);
                }
            }
        }
        return matrix;
    }

    public Drawable getDrawable() {
        Drawable drawable = null;
        switch (type) {
            case matrix:
                // Only matrix themes get an icon, and icon must be a colour string
                // Color.parseColor accepts, such as "#FF336699"; any other string throws
                // IllegalArgumentException. Other theme types return null.
                drawable = new ColorDrawable(Color.parseColor(icon));
                break;
            default:
                break;
        }
        return drawable;
    }

}
