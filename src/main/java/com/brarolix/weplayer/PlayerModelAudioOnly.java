/*
 * Holds one audio track of a content and can be passed on as a Parcelable or as a Serializable.
 * Its fields are set once at construction and only read afterwards.
 */
package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Audio resource (without video) of a content */
public class PlayerModelAudioOnly implements Parcelable, Serializable {

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel, through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PlayerModelAudioOnly> CREATOR = new Parcelable.Creator<PlayerModelAudioOnly>() {
        @Override
        public PlayerModelAudioOnly createFromParcel(Parcel in) {
            return new PlayerModelAudioOnly(in);
        }

        @Override
        public PlayerModelAudioOnly[] newArray(int size) {
            return new PlayerModelAudioOnly[size];
        }
    };

    /** Id, matched against the selected video id of the model */
    private int id;

    /** Audio stream url (or local path), label and language */
    private String audioUrl, label, language;

    public PlayerModelAudioOnly(int id, String audioUrl, String label, String language) {
        this.id = id;
        this.audioUrl = audioUrl;
        this.label = label;
        this.language = language;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them: id, then url, label and
     * language. Changing one order without the other mixes up the fields.
     */
    protected PlayerModelAudioOnly(Parcel in) {
        id = in.readInt();
        audioUrl = in.readString();
        label = in.readString();
        language = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // writeString accepts null, so any of the three strings may be null and is read back as
        // null.
        dest.writeString(audioUrl);
        dest.writeString(label);
        dest.writeString(language);
    }
}
