/*
 * Contract for a purchasable item and its payment progress, passed between components as a
 * Parcelable: display and order strings, an int status, type and count, and a result code.
 * PaymentHandler chooses its steps from status, type and count, and SuperPaymentEntity derives
 * getResId from the product id or the pay info.
 */
package com.tormelin.payment;

import android.os.Parcelable;

/**
 * 支付实体接口。
 */
public interface PaymentEntity extends Parcelable {
    /**
     * Values are 0, 1, 2, 4 and 8; PaymentHandler tests them with == and also stores its own
     * STATE_PAY_STARTED, which is 4, in the same status field.
     */
    public static final int STATUS_NONE = 0,
            STATUS_PENDING = 1,
            STATUS_CONFIRMED = STATUS_PENDING << 1,
            STATUS_PAID = STATUS_PENDING << 2,
            STATUS_DIRECT = STATUS_PENDING << 3;

    public static final int TYPE_NORMAL = 0,
            TYPE_VIP = 1,
            TYPE_PACKAGE = 2;

    //标志：0，否; 1，是
    public static final int FLAG_NO = 0,
            FLAG_YES = 1;

    String getName();

    String getDescription();

    String getPayInfo();

    String getCurrency();

    String getPrice();

    int getType();

    String getTitle();

    String getImageUrl();

    int getStatus();

    int getCount();

    String getOrderId();

    String getPayToken();

    String getRechargeUrl();

    String getBackUrl();

    void setName(String value);

    void setDescription(String value);

    void setPayInfo(String value);

    void setCurrency(String value);

    void setPrice(String value);

    void setType(int value);

    void setTitle(String value);

    void setImageUrl(String value);

    void setStatus(int value);

    void setCount(int value);

    void setOrderId(String value);

    void setPayToken(String value);

    void setRechargeUrl(String value);

    void setBackUrl(String value);

    int getResultCode();

    void setResultCode(int resultCode);

    /**
     * 获取产品id。若为空，getResId()会根据payinfo获取
     */
    String getProductId();

    void setProductId(String productId);

    String getResId();

    long getResIdLong();

    void setExtraData(String extraData);

    String getExtraData();
}
