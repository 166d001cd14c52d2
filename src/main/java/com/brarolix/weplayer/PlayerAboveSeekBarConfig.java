/*
 * Parcelable settings for the strip shown above the seek bar: background and text colours, an
 * auto-hide flag, and sprites keyed by their id. addSprites fills the map and marks the config as
 * loaded. writeToParcel and the Parcel constructor move the same five values in the same order.
 */
package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerAboveSeekBarConfig implements Parcelable {

    private int backgroundColor, textColor;
    private boolean autoHide = false;
    private boolean loaded = false;
    /**
     * The map starts empty and is replaced as a whole by the map read back from a Parcel.
     */
    private Map<Integer, PlayerModelSprite> sprites = new HashMap<>();


    public PlayerAboveSeekBarConfig(int backgroundColor, int textColor, boolean autoHide) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.autoHide = autoHide;
    }

    public void addSprites(List<PlayerModelSprite> sprites) {
        // loaded turns true even for an empty list, and a later sprite with the same id replaces
        // an earlier one in the map.
        loaded = true;
        for (PlayerModelSprite sprite: sprites)
            this.sprites.put(sprite.getId(), sprite);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Map<Integer, PlayerModelSprite> getSprites() {
        return sprites;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order, so any change here
        // must be mirrored there.
        dest.writeByte(this.autoHide ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loaded ? (byte) 1 : (byte) 0);
        WEUtils.writeParcelableMap(dest, flags, this.sprites);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.textColor);
    }

    protected PlayerAboveSeekBarConfig(Parcel in) {
        this.autoHide = in.readByte() != 0;
        this.loaded = in.readByte() != 0;
        this.sprites = WEUtils.readParcelableMap(in, PlayerModelSprite.class);
        this.backgroundColor = in.readInt();
        this.textColor = in.readInt();
    }

    public static final Parcelable.Creator<PlayerAboveSeekBarConfig> CREATOR = new Parcelable.Creator<PlayerAboveSeekBarConfig>() {
        @Override
        public PlayerAboveSeekBarConfig createFromParcel(Parcel source) {
            return new PlayerAboveSeekBarConfig(source);
        }

        @Override
        public PlayerAboveSeekBarConfig[] newArray(int size) {
            return new PlayerAboveSeekBarConfig[size];
        }
    };
}
