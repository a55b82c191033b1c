/*
 * Parcelable.Creator for StyleLayout.HistoryState: createFromParcel rebuilds one state through the
 * HistoryState parcel constructor, and newArray returns an empty typed array of the requested
 * size, both through the typed helper methods.
 */
package com.tormelin.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

class HistoryStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createStateArray(size);
    }

    public StyleLayout.HistoryState createState(Parcel parcel) {
        return new StyleLayout.HistoryState(parcel);
    }

    public StyleLayout.HistoryState[] createStateArray(int size) {
        return new StyleLayout.HistoryState[size];
    }
}
