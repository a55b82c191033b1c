package com.tormelin.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for TypefaceEntity. Reading is done by the TypefaceEntity(Parcel) constructor.
 */
class TypefaceEntityCreator implements Parcelable.Creator<TypefaceEntity> {
	@Override
	public TypefaceEntity createFromParcel(Parcel parcel) {
		// The constructor must read the fields in the same order TypefaceEntity writes them.
		return new TypefaceEntity(parcel);
	}

	@Override
	public TypefaceEntity[] newArray(int size) {
		// The entries are null until the caller fills them.
		return new TypefaceEntity[size];
	}
}
