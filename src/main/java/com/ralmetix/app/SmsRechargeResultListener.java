/*
 * Routes a recharge result to the SMS recharge activity: a successful ApiResult goes to
 * handleResult, a failed ApiResult or an ApiError shows its message as a toast, and any other
 * value is passed on as an integer result code.
 */
package com.ralmetix.app;

import com.ralmetix.protocol.ApiResponses;
import com.ralmetix.protocol.base.callback.RechargeCallback;
import com.ralmetix.util.ToastUtil;

/**
 * 充值结果回调函数。
 */
class SmsRechargeResultListener implements RechargeCallback {
    final iCDPaySmsRechargeActivity activity;

    SmsRechargeResultListener(iCDPaySmsRechargeActivity icdPaySmsRechargeActivity) {
        this.activity = icdPaySmsRechargeActivity;
    }

    @Override
	public void onResult(Object result) {
        // This static notifier runs before any type check, so it fires for every outcome, errors
        // included.
        iCDPaySmsRechargeActivity.onResponseReceived();
        if (result instanceof ApiResponses.ApiResult) {
            ApiResponses.ApiResult apiResult = (ApiResponses.ApiResult)result;
            if (apiResult.success) {
                activity.handleResult(apiResult);
            } else {
                ToastUtil.show(apiResult.message);
            }
        } else if (result instanceof ApiResponses.ApiError) {
            ToastUtil.show(((ApiResponses.ApiError)result).message);
        } else {
            // Unboxing cast: here the result must be a non-null Integer, otherwise the cast
            // throws.
            activity.handleResultCode((int)result);
        }
	}
}
