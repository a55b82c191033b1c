/*
 * Text reader screen that, while in the foreground, records the system screen brightness and
 * applies the reader's screen settings, restoring that brightness when paused. The AtomicBoolean
 * screenOnFlag ties each save to one restore: onResume saves, then applies, and onPause restores.
 * The power helper's listener is registered on resume, unregistered on pause and again on destroy,
 * and night-mode changes are passed on to it.
 */
package com.tormelin;

import android.os.Bundle;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.power.ReaderPowerHelper;
import com.tormelin.setting.power.ScreenPowerUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description:文本浏览窗口
 */
public class TextReaderActivity extends ReaderActivity {
    /** 是否已记录屏幕亮度 */
    private AtomicBoolean screenOnFlag;
    /** 记录下的屏幕系统亮度 */
    private int savedBrightness;
    /** 阅读界面电源管理 */
    private ReaderPowerHelper powerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenOnFlag = new AtomicBoolean(false);

        // 电源管理类
        powerHelper = new ReaderPowerHelper(this);
    }

    /**
     * 记录当前屏幕系统亮度
     */
    private void lockScreenState() {
        try {
            if (screenOnFlag != null ){
                 // Only the first call after a restore saves the brightness. A second onResume
                 // without an onPause keeps the value saved earlier instead of overwriting it.
                 if (screenOnFlag.compareAndSet(false, true)){
                     // 记录屏幕系统亮度
                     savedBrightness = ScreenPowerUtils.getBrightness(this);
                 }
            }
        }catch (Exception e){
            if (screenOnFlag != null){
                // On failure the flag is reset, so applyScreenState, which checks it, does nothing
                // and the next resume tries again.
                screenOnFlag.compareAndSet(true,false);
            }
            Logger.e(e);
        }

    }

    /**
     * 恢复记录下的屏幕系统亮度
     */
    private void unlockScreenState() {
        // The restore runs only if a value was saved, and the flag is cleared in the same atomic
        // step, so each save is restored at most once.
        if (screenOnFlag != null && screenOnFlag.compareAndSet(true,false)){
            // 恢复之前的屏幕系统亮度值
            ScreenPowerUtils.restoreBrightness(this,savedBrightness);
        }
    }

    /**
     * 应用屏幕参数
     */
    private void applyScreenState() {
        // The saved brightness goes along with the current screen setting. Without a saved value,
        // nothing is applied.
        if (screenOnFlag != null && screenOnFlag.get())
            ScreenPowerUtils.applyScreenSetting(this,ScreenPowerUtils.getScreenSetting(),savedBrightness);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saving must come first, or applyScreenState would find the flag unset and apply nothing.
        lockScreenState();
        applyScreenState();

        // 注册电源管理监听
        if (powerHelper != null)
            powerHelper.register();
    }

    @Override
    protected void onPause() {
        super.onPause();

        unlockScreenState();

        // 注销电源管理监听
        if (powerHelper != null)
            powerHelper.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reading aloud ends as the reader closes, which registers the listener once more.
        if (powerHelper != null)
            powerHelper.unregister();
    }

    public void setNightMode(boolean val) {
        if (powerHelper != null) {
            powerHelper.setNightMode(val);
        }
    }
}
