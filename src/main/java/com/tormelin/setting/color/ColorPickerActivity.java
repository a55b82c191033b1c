/*
 * Lets the user pick a text colour and a background colour for reading, previews them on a demo
 * text panel, and saves them when the screen pauses. onCreate seeds three parallel arrays (colors,
 * points and positions) from the current theme style or from the day or night defaults, then
 * passes them to the picker view. ColorChangeListener writes each pick back into those arrays
 * through updateColor, which also sets the change flags. onPause reads the flags to decide what to
 * write to ReadSettings, and finish reports whether the text colour changed.
 */
package com.tormelin.setting.color;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.textpanel.TextDemoPanel;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.view.ColorPickerView;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingSchemes;
import com.tormelin.setting.ThemeStyle;
import com.fenlevel.pandreader.R;

public class ColorPickerActivity extends BaseActivity {
    /**
     * Message code that ColorPickerHandler answers by pushing colors, positions and points back
     * into the picker view.
     */
    final static int MSG_UPDATE_COLOR = 2100;
    public static final String EXTRA_MODE = "mode_setting";
    ColorPickerView colorPickerView;
    /**
     * Slot 0 holds the background colour and slot 1 the text colour, matching the index that
     * updateColor receives.
     */
    int[] colors = new int[2];
    /**
     * Placeholder locations far outside any view, used only until loadSettings replaces the array
     * from the theme or the day or night defaults.
     */
    PointF[] points = {new PointF(-99999, -99999), new PointF(-99999, -99999),};
    private boolean backgroundColorChanged;
    /**
     * Slider position for each slot, kept in step with colors and points by the same index.
     */
    float[] positions = {0, 0};

    private TextDemoPanel demoPanel;
    private boolean textColorChanged;
    private int mode;
    private ThemeStyle settings;

    /**
     * Created while the activity object is built, so its messages are handled on the looper of the
     * thread that constructed it.
     */
    private Handler handler = new ColorPickerHandler(this);

    private ColorPickerView.OnColorChangedListener colorChangedListener = new ColorChangeListener(this);

    private View.OnClickListener demoClickListener = new FinishClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_color_picker);
        applyBackground();
        // loadSettings must run before initViews, because initViews passes mode, colors, positions
        // and points, all set by loadSettings, to the picker view.
        loadSettings();

        initViews();
    }

    private void applyBackground() {
        View view = findViewById(R.id.main);
        view.setBackgroundColor(settingContent.getBackgroundColor());
        view.requestLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealed = false;
        // Back finishes the activity and consumes the key; every other key goes to BaseActivity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                dealed = true;
            }
        }

        return dealed || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nothing is written unless updateColor flagged a change, so opening and closing the
        // picker leaves the settings as they were. Points and positions are saved whenever either
        // colour changed.
        if (backgroundColorChanged || textColorChanged) {
            ReadSettings rs = ReadSettings.getInstance();
            rs.setColorPoints(points);
            rs.setColorPositions(positions);

            // Only the colour whose flag is set is stored, so a text-only change keeps the stored
            // background colour.
            if (textColorChanged) {
                rs.setTextColor(colors[1]);
            }
            if (backgroundColorChanged) {
                rs.setBackgroundColor(colors[0], -1);
            }

            if (settings != null) {
                String backgroundPath = settings.getWallpaperPath();
                // In mode 1 the background mode is set to 2 and the theme's wallpaper path is
                // applied along with the colours.
                if (mode == 1) {
                    rs.setBackgroundMode(2);
                    settingContent.setBackgroundImagePath(backgroundPath);
                }
                // Any exception from reading the wallpaper file is logged and does not stop the
                // rest of the save.
                try {
                    FileBytesReader.readBytes(new java.io.File(backgroundPath));
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
            settingContent.setChanged(true);
            settingContent.setChangeType(2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Result 1 tells the caller the text colour changed and 0 that it did not; a
        // background-only change also gives 0.
        setResult(textColorChanged ? 1 : 0);
        super.finish();
    }

    @Override
    public boolean isNeedExcuteFlingExit() {
        return false;
    }

    private void loadSettings() {
        // Both flags start false, so only picks made during this session count as changes.
        backgroundColorChanged = false;
        textColorChanged = false;

        // The mode is 0 when the extra is absent. Mode 1 chooses the colour-picker title in
        // initViews and the wallpaper handling in onPause.
        mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        String homePath = ReadSettings.getInstance().getThemeLabel();

        //获取主题对象
        settings = SettingSchemes.getStyle(AppHelper.isThemeLabel(homePath) ? AppHelper.getNightModeLabel() : homePath);
        // If the stored label passes AppHelper.isThemeLabel, the night-mode label is looked up
        // instead. A found style seeds the colours, wallpaper points and offsets; otherwise the
        // day or night arrays from ReadSettings are used, chosen by the current night mode.
        if (settings != null) {
            colors[0] = settings.getBackgroundColor();
            colors[1] = settings.getTextColor();

            points = settings.getWallpaperPoints();
            positions = settings.getWallpaperOffset();
        } else {
            if (!ReadSettings.getInstance().isNightMode()) {
                colors = ReadSettings.getDayColors();
                points = ReadSettings.getDayPoints();
                positions = ReadSettings.getDayPositions();
            } else {
                colors = ReadSettings.getNightColors();
                points = ReadSettings.getNightPoints();
                positions = ReadSettings.getNightPositions();
            }
        }
    }

    private void initViews() {
        // The demo panel previews the current picks. setDrawMode(1) and the two demo paragraphs
        // set what it draws, and a tap on it finishes the activity through FinishClickListener.
        demoPanel = (TextDemoPanel) findViewById(R.id.text_draw);
        demoPanel.refresh();
        demoPanel.setDrawMode(1);
        demoPanel.setParagraphData(getResources().getString(R.string.demo_paragraph_1), getResources()
                .getString(R.string.demo_paragraph_2));
        demoPanel.setOnClickListener(demoClickListener);

        colorPickerView = (ColorPickerView) findViewById(R.id.color_picker);
        colorPickerView.setMode(mode);
        colorPickerView.setTitle(mode == 1 ? R.string.title_color_picker : R.string.title_text_color_picker);
        colorPickerView.setColorPickerBitmapResource(R.drawable.text_color_picker,
                R.drawable.text_color_selected, R.drawable.text_color_rector);
        colorPickerView.setSecendColorPickerBitmapResource(R.drawable.ground_color_picker,
                R.drawable.ground_color_selected, R.drawable.ground_color_rector);

        colorPickerView.setColor(colors, positions, points);
        colorPickerView.setOnColorChangedListener(colorChangedListener);
    }

    /**
     * Index 1 marks the text colour as changed and is applied to the demo text; any other index
     * marks the background and is applied as the demo background.
     */
    final void updateColor(int index, int color) {
        // The colour is always stored in the array, but the change flags are set only once
        // initViews has found the panel. A call made earlier is therefore not saved by onPause.
        colors[index] = color;
        if (demoPanel != null) {
            if (index == 1) {
                textColorChanged = true;
                demoPanel.setColor(color);
            } else {
                backgroundColorChanged = true;
                demoPanel.clearBackground();
                demoPanel.setBackgroundColor(color);
            }
            demoPanel.invalidate();
        }
    }

}
