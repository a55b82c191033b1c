package com.tormelin.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ModeSet. Reading is delegated to the ModeSet(Parcel) constructor.
 */
class ModeSetCreator implements Parcelable.Creator {
	ModeSetCreator() {
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseModeSet(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createModeSetArray(size);
	}

	public ModeSet parseModeSet(Parcel parcel) {
		return new ModeSet(parcel);
	}

	public ModeSet[] createModeSetArray(int size) {
		// Returns an array of nulls of the given size, as the Parcelable contract expects.
		return new ModeSet[size];
	}
}
