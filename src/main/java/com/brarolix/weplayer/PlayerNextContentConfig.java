package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

/** Object used by model to configure next content on the model */
public class PlayerNextContentConfig implements Parcelable {

    /** Time in ms when next content should be showed */
    long showAtMs = 0;

    /** Time in ms when next content should be canceled */
    long durationMs = 0;

    /** Count to determine of this is the nth content in a session */
    int count = 0;

    /** Subtitle to be showed in card */
    String subtitle = "";

    /** Text to be displayed at next button */
    String buttonText = "";

    /** True if next content starts automatically */
    boolean autoPlay = false;

    /** If card is enabled */
    boolean enabled = false;

    /** Title to be showed in card */
    String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the field declaration order; the Parcel constructor must
        // read in this sequence.
        dest.writeLong(showAtMs);
        dest.writeLong(durationMs);
        dest.writeString(title);
        dest.writeInt(count);
        // Booleans are stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeString(subtitle);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(buttonText);
    }

    /**
     * This is the only constructor, so instances are built from a Parcel. A string written as null
     * reads back as null and replaces the empty-string default.
     */
    protected PlayerNextContentConfig(Parcel in) {
        showAtMs = in.readLong();
        durationMs = in.readLong();
        title = in.readString();
        count = in.readInt();
        autoPlay = in.readByte() != 0;
        subtitle = in.readString();
        enabled = in.readByte() != 0;
        buttonText = in.readString();
    }

    public static final Creator<PlayerNextContentConfig> CREATOR = new Creator<PlayerNextContentConfig>() {
        @Override
        public PlayerNextContentConfig createFromParcel(Parcel in) {
            return new PlayerNextContentConfig(in);
        }

        @Override
        public PlayerNextContentConfig[] newArray(int size) {
            return new PlayerNextContentConfig[size];
        }
    };
}
