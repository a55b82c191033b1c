package com.obletec.sdk.httpservice.network;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商类型：1 移动，2 联通，3 电信，0 其他或无卡
 */
class OperatorUtil {
    /**
     * Goes by the SIM's MCC+MNC string; unlisted codes, and a missing TelephonyManager or
     * operator, all give 0.
     */
    static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator == null) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return 1;
        }
        if (operator.equals("46001") || operator.equals("46006")) {
            return 2;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }
}
