package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** This class is used to hold sprite information */
public class PlayerModelSprite implements Parcelable, Serializable {

    /** Unique id to this sprite */
    private int id;

    /** Sprite image url */
    private String url;

    /** Table that maps each thumb id to its position */
    private Map<Integer, PlayerModelSpritePosition> positionsById = new HashMap<Integer, PlayerModelSpritePosition>();

    /** Table that maps each thumb index to its position */
    private Map<Integer, PlayerModelSpritePosition> positionsByIndex = new HashMap<Integer, PlayerModelSpritePosition>();

    /** Width of one thumb */
    private int width;

    /** Height of one thumb */
    private int height;

    public static final Parcelable.Creator<PlayerModelSprite> CREATOR = new Parcelable.Creator<PlayerModelSprite>() {
        @Override
        public PlayerModelSprite createFromParcel(Parcel source) {
            return new PlayerModelSprite(source);
        }

        @Override
        public PlayerModelSprite[] newArray(int size) {
            return new PlayerModelSprite[size];
        }
    };

    /** Constructs a new sprite */
    public PlayerModelSprite(int id, String url, List<PlayerModelSpritePosition> positions, int width, int height) {
        this.id = id;
        this.url = url;
        // Both maps are filled from the same list. A duplicate id or index keeps only the last
        // position, so the two maps can end up with different sizes.
        int i = 0;
        for (PlayerModelSpritePosition position : positions) {
            if (position.getIndex() < 0) position.setIndex(i);
            i++;
            this.positionsById.put(position.getId(), position);
            this.positionsByIndex.put(position.getIndex(), position);
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Reads must follow the write order in writeToParcel.
     */
    protected PlayerModelSprite(Parcel in) {
        id = in.readInt();
        url = in.readString();
        // Each map is written on its own, so a position held by both maps is parceled twice and
        // comes back as two separate objects.
        positionsById = WEUtils.readParcelableMap(in, PlayerModelSpritePosition.class);
        positionsByIndex = WEUtils.readParcelableMap(in, PlayerModelSpritePosition.class);
        width = in.readInt();
        height = in.readInt();
    }

    /** Gets sprite id */
    int getId() {
        return id;
    }

    /** Gets url */
    public String getUrl() {
        return url;
    }

    /** Get positions where sprite assets are and corresponding ids */
    public Map<Integer, PlayerModelSpritePosition> getPositionsById() {
        return positionsById;
    }

    /** Gets positions mapped by index */
    public Map<Integer, PlayerModelSpritePosition> getPositionsByIndex() {
        return positionsByIndex;
    }

    /** Gets thumb width */
    public int getWidth() {
        return width;
    }

    /** Gets thumb height */
    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(id);
        dest.writeString(url);
        WEUtils.writeParcelableMap(dest, flags, positionsById);
        WEUtils.writeParcelableMap(dest, flags, positionsByIndex);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
