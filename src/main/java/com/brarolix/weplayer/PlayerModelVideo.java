package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One static video (quality / audio track) of a content */
public class PlayerModelVideo implements Parcelable, Serializable {

    public static final Parcelable.Creator<PlayerModelVideo> CREATOR = new Parcelable.Creator<PlayerModelVideo>() {
        @Override
        public PlayerModelVideo createFromParcel(Parcel in) {
            return new PlayerModelVideo(in);
        }

        @Override
        public PlayerModelVideo[] newArray(int size) {
            return new PlayerModelVideo[size];
        }
    };

    /** Video id (key in PlayerModel's video map) */
    private int id;

    /** Stream url, or local file path of a downloaded content */
    private String videoUrl;

    /** Label shown in the audio/quality choice, and language of the video */
    private String label, language;

    /** Default subtitle of this video (can be null) */
    private PlayerModelSubtitle subtitle;

    /** Position of this video in a playlist (null = 0) */
    private Integer index;

    public PlayerModelVideo(int id, String videoUrl, String label, String language,
                            PlayerModelSubtitle subtitle, Integer index) {
        this.id = id;
        this.videoUrl = videoUrl;
        this.label = label;
        this.language = language;
        this.subtitle = subtitle;
        this.index = index;
    }

    protected PlayerModelVideo(Parcel in) {
        id = in.readInt();
        videoUrl = in.readString();
        label = in.readString();
        language = in.readString();
        subtitle = in.readParcelable(PlayerModelSubtitle.class.getClassLoader());
        index = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLanguage() {
        return language;
    }

    public PlayerModelSubtitle getSubtitle() {
        return subtitle;
    }

    public int getIndex() {
        return index != null ? index : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(videoUrl);
        dest.writeString(label);
        dest.writeString(language);
        dest.writeParcelable(subtitle, flags);
        dest.writeValue(index);
    }
}
