package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** Position of one thumb inside a sprite image */
public class PlayerModelSpritePosition implements Parcelable, Serializable {

    public static final Parcelable.Creator<PlayerModelSpritePosition> CREATOR = new Parcelable.Creator<PlayerModelSpritePosition>() {
        @Override
        public PlayerModelSpritePosition createFromParcel(Parcel in) {
            return new PlayerModelSpritePosition(in);
        }

        @Override
        public PlayerModelSpritePosition[] newArray(int size) {
            return new PlayerModelSpritePosition[size];
        }
    };

    /** Top-left corner of the thumb in the sprite image, and its size */
    private int x, y, width, height;

    /**
     * Id and index of the thumb: its place in the sprite's list of positions, which is the second
     * of playback it shows (set by PlayerModelSprite).
     */
    private int id = -1, index = -1;

    public PlayerModelSpritePosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected PlayerModelSpritePosition(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        id = in.readInt();
        index = in.readInt();
    }

    /** Sets the place of this thumb in its sprite (id and index) */
    void setIndex(int index) {
        this.id = index;
        this.index = index;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(id);
        dest.writeInt(index);
    }
}
