/*
 * Derives the resource id for entity classes: the product id when set, else the second
 * '_'-separated part of payInfo, so "7_123_x" gives "123"; getResIdLong parses that id with -1 as
 * the fallback.
 */
package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.helper.AppHelper;

public abstract class SuperPaymentEntity implements PaymentEntity {
    @Override
    public String getResId() {
        String result = null;
        if (TextUtils.isEmpty(getProductId())) {
            if (!TextUtils.isEmpty(getPayInfo())) {
                String[] params = getPayInfo().split("_");
                if (params != null && params.length > 1) {
                    result = params[1];
                }
            }
        } else {
            result = getProductId();
        }
        return result;
    }

    @Override
    public long getResIdLong() {
        return AppHelper.readLong(getResId(), -1L);
    }
}
