package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** One subtitle of a content: where to fetch it and, once fetched, where it is kept on the device */
public class PlayerModelSubtitle implements Parcelable, Serializable {

    public static final Parcelable.Creator<PlayerModelSubtitle> CREATOR = new Parcelable.Creator<PlayerModelSubtitle>() {
        @Override
        public PlayerModelSubtitle createFromParcel(Parcel in) {
            return new PlayerModelSubtitle(in);
        }

        @Override
        public PlayerModelSubtitle[] newArray(int size) {
            return new PlayerModelSubtitle[size];
        }
    };

    /** Subtitle id */
    private int id;

    /** Name (used in the cached file name), label shown to the user, remote url and language code */
    private String name, label, url, language;

    /** Local file of a side-loaded subtitle (ExoPlayer path) */
    private String filePath;

    /** Local file of a downloaded or cached subtitle (DRM player path) */
    private String path;

    public PlayerModelSubtitle(int id, String name, String label, String url, String language) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.url = url;
        this.language = language;
    }

    protected PlayerModelSubtitle(Parcel in) {
        id = in.readInt();
        name = in.readString();
        label = in.readString();
        url = in.readString();
        language = in.readString();
        filePath = in.readString();
        path = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeString(language);
        dest.writeString(filePath);
        dest.writeString(path);
    }
}
