/*
 * Controller styles that can travel in a Parcel, written as their ordinal and rebuilt by indexing
 * values().
 */
package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

public enum MediaControllerStyle implements Parcelable {
    BRAROLIX, STUDIO, BELRIRO;

    public static final Parcelable.Creator<MediaControllerStyle> CREATOR = new Parcelable.Creator<MediaControllerStyle>() {
        @Override
        public MediaControllerStyle createFromParcel(Parcel in) {
            // Reordering or inserting constants changes which style an ordinal maps to, and an int
            // outside the range throws ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        @Override
        public MediaControllerStyle[] newArray(int size) {
            return new MediaControllerStyle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }
}
