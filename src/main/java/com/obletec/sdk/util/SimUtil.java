package com.obletec.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obletec.sdk.ObleTec;

import java.util.Map;

/**
 * SIM卡信息
 */
public class SimUtil {
    /**
     * @return 订阅号(IMSI)，无卡或无权限时为null
     */
    public static String getSubscriberId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws SecurityException, which the catch
            // below turns into null.
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * JS接口isDeviceHasSIMCard：参数不用，查询SDK上下文的SIM卡状态
     */
    public static boolean hasSimCard(Map<String, String> params) {
        // params is ignored; the SDK's own context is asked, and none yet means false.
        Context context = ObleTec.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only READY counts, so an absent, PIN-locked or still-loading card reads as no card.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
