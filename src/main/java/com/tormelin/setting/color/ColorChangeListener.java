/*
 * Forwards each colour change from the picker view to its ColorPickerActivity. The colour goes
 * through updateColor, then the touch location and slider position are stored at the same index in
 * the activity's arrays.
 */
package com.tormelin.setting.color;

import android.graphics.PointF;

import com.tormelin.common.view.ColorPickerView;

class ColorChangeListener implements ColorPickerView.OnColorChangedListener {
    ColorChangeListener(ColorPickerActivity activity) {

        this.activity = activity;
    }

    final ColorPickerActivity activity;

    @Override
    public void onColorChanged(int index, int newColor, float position, PointF location) {
        // The index must lie within the activity's colors, points and positions arrays, or the
        // array writes throw.
        activity.updateColor(index, newColor);

        activity.points[index] = location;
        activity.positions[index] = position;
    }
}
