/*
 * Field-backed PaymentEntity: each getter and setter reads or writes one private field, and the
 * parcel methods carry every field except resultCode in one fixed order. An entity is built empty
 * and filled through setters, or rebuilt from a parcel through the Parcel constructor; getResId
 * and getResIdLong come from SuperPaymentEntity.
 */
package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

public final class SimplePaymentEntity extends SuperPaymentEntity {
    private String name;
    private String productId;
    private String description;
    private String payInfo;
    private String currency;
    private String price;
    /**
     * Defaults: type TYPE_NORMAL (0), status STATUS_NONE (0), count 0; the strings start null.
     */
    private int type = TYPE_NORMAL;
    private String title;
    private String imageUrl;
    /**
     * resultCode starts at -1 and is never written to a parcel, so an entity rebuilt through the
     * Parcel constructor has -1 whatever the sender held, while readFromParcel on an existing
     * entity keeps that entity's current code.
     */
    private int status, resultCode = -1;
    private int count;
    private String orderId;
    private String payToken;
    private String rechargeUrl;
    private String backUrl;
    private String extraData;

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it has to stay public
     * and static.
     */
    public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();

    /**
     * Leaves every field at its default until the setters fill it.
     */
    public SimplePaymentEntity() {

    }

    /**
     * The parcel must have been written by writeToParcel of this class, because reads follow that
     * exact order.
     */
    public SimplePaymentEntity(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String value) {
        description = value;
    }

    @Override
    public String getPayInfo() {
        return payInfo;
    }

    @Override
    public void setPayInfo(String value) {
        payInfo = value;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public void setCurrency(String value) {
        currency = value;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public void setPrice(String value) {
        price = value;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setImageUrl(String value) {
        imageUrl = value;
    }

    @Override
    public void setType(int value) {
        type = value;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setTitle(String value) {
        title = value;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int value) {
        status = value;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setOrderId(String value) {
        orderId = value;
    }

    @Override
    public void setPayToken(String value) {
        payToken = value;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int value) {
        count = value;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getPayToken() {
        return payToken;
    }

    @Override
    public String getRechargeUrl() {
        return rechargeUrl;
    }
    @Override
    public void setRechargeUrl(String value) {
        rechargeUrl = value;
    }

    @Override
    public String getBackUrl() {
        return backUrl;
    }
    @Override
    public void setBackUrl(String value) {
        backUrl = value;
    }

    @Override
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String getExtraData() {
        return this.extraData;
    }

    /**
     * Returns the raw field only; SuperPaymentEntity.getResId falls back to the second '_' part of
     * payInfo when this is empty.
     */
    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Must stay in step with writeToParcel: strings productId through title, then the ints type,
     * status and count, then the remaining strings. Moving or adding a field on one side only
     * shifts every later read onto the wrong value.
     */
    public void readFromParcel(Parcel in) {
        productId = in.readString();
        name = in.readString();
        description = in.readString();
        payInfo = in.readString();
        currency = in.readString();
        price = in.readString();
        imageUrl = in.readString();
        title = in.readString();
        type = in.readInt();
        status = in.readInt();
        count = in.readInt();
        orderId = in.readString();
        payToken = in.readString();
        rechargeUrl = in.readString();
        backUrl = in.readString();
        extraData = in.readString();
    }

    /**
     * 0, since none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 16 values, 13 strings and 3 ints, in the order readFromParcel expects; flags is
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(payInfo);
        dest.writeString(currency);
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeString(orderId);
        dest.writeString(payToken);
        dest.writeString(rechargeUrl);
        dest.writeString(backUrl);
        dest.writeString(extraData);
    }

    /**
     * Not carried by the parcel methods; see the field.
     */
    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
