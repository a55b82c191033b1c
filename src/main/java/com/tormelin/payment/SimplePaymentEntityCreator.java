package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SimplePaymentEntity的Parcelable.Creator
 */
final class SimplePaymentEntityCreator implements Parcelable.Creator<SimplePaymentEntity> {

    @Override
    public SimplePaymentEntity createFromParcel(Parcel in) {
        // Reading is left to SimplePaymentEntity's Parcel constructor.
        return new SimplePaymentEntity(in);
    }

    @Override
    public SimplePaymentEntity[] newArray(int size) {
        // The slots start null, as Parcelable.Creator expects.
        return new SimplePaymentEntity[size];
    }
}
