/*
 * Parcelable.Creator for StyleLayout.SavedState: createFromParcel rebuilds a state from the parcel
 * through its constructor, and newArray returns an empty typed array of the given size.
 */
package com.tormelin.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createStateArray(size);
    }

    public StyleLayout.SavedState createState(Parcel parcel) {
        return new StyleLayout.SavedState(parcel);
    }

    public StyleLayout.SavedState[] createStateArray(int size) {
        return new StyleLayout.SavedState[size];
    }
}
