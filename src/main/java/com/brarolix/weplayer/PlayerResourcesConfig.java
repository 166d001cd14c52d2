/*
 * Holds the icons, colours, controller style and panel titles used by the player controls, and
 * moves them between Android components as a Parcelable. The constructor sets only the play and
 * pause icons and the style; setters add the optional icons and the background colour, and any
 * field not given to the constructor or a setter keeps its Java default of 0 or null. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must be
 * changed together.
 */
package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

/** Icons, colours and labels used by the player controls */
public class PlayerResourcesConfig implements Parcelable {

    /**
     * Android looks up this creator by the field name CREATOR; it rebuilds instances through the
     * protected parcel constructor.
     */
    public static final Parcelable.Creator<PlayerResourcesConfig> CREATOR = new Parcelable.Creator<PlayerResourcesConfig>() {
        @Override
        public PlayerResourcesConfig createFromParcel(Parcel in) {
            return new PlayerResourcesConfig(in);
        }

        @Override
        public PlayerResourcesConfig[] newArray(int size) {
            return new PlayerResourcesConfig[size];
        }
    };

    /** Drawable resources of the controls (0 = none) */
    private int playIcon, pauseIcon, previousIcon, nextIcon, repeatIcon, shuffleIcon, audioOnlyIcon, backIcon;

    /** Look of the controller */
    private MediaControllerStyle style;

    /** Background colour of the player */
    private int backgroundColor;

    /** Label drawable and cancel icon of the audio/subtitle panel (0 = default look) */
    private int labelResource, cancelIconResource;

    /** Titles of the audio and subtitle choices */
    private String audioTitle, subtitleTitle;

    public PlayerResourcesConfig(int playIcon, int pauseIcon, MediaControllerStyle style) {
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
        this.style = style;
    }

    /**
     * Order is eight icon ints, the style, the background colour, the two panel resources, then
     * the two titles; moving one read or write shifts every later value.
     */
    protected PlayerResourcesConfig(Parcel in) {
        playIcon = in.readInt();
        pauseIcon = in.readInt();
        previousIcon = in.readInt();
        nextIcon = in.readInt();
        repeatIcon = in.readInt();
        shuffleIcon = in.readInt();
        audioOnlyIcon = in.readInt();
        backIcon = in.readInt();
        // The style is nested as a Parcelable, and its class loader is passed so its own creator
        // can be found.
        style = in.readParcelable(MediaControllerStyle.class.getClassLoader());
        backgroundColor = in.readInt();
        labelResource = in.readInt();
        cancelIconResource = in.readInt();
        audioTitle = in.readString();
        subtitleTitle = in.readString();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The previous and next icons are always set as a pair; 0 for either means no icon, as for the
     * other icon fields.
     */
    public void setSkipIcons(int previousIcon, int nextIcon) {
        this.previousIcon = previousIcon;
        this.nextIcon = nextIcon;
    }

    public void setRepeatIcon(int repeatIcon) {
        this.repeatIcon = repeatIcon;
    }

    public void setShuffleIcon(int shuffleIcon) {
        this.shuffleIcon = shuffleIcon;
    }

    public void setAudioOnlyIcon(int audioOnlyIcon) {
        this.audioOnlyIcon = audioOnlyIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public int getPlayIcon() {
        return playIcon;
    }

    public int getPauseIcon() {
        return pauseIcon;
    }

    public int getPreviousIcon() {
        return previousIcon;
    }

    public int getNextIcon() {
        return nextIcon;
    }

    public int getRepeatIcon() {
        return repeatIcon;
    }

    public int getShuffleIcon() {
        return shuffleIcon;
    }

    public int getAudioOnlyIcon() {
        return audioOnlyIcon;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public MediaControllerStyle getStyle() {
        return style;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLabelResource() {
        return labelResource;
    }

    public int getCancelIconResource() {
        return cancelIconResource;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public String getSubtitleTitle() {
        return subtitleTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playIcon);
        dest.writeInt(pauseIcon);
        dest.writeInt(previousIcon);
        dest.writeInt(nextIcon);
        dest.writeInt(repeatIcon);
        dest.writeInt(shuffleIcon);
        dest.writeInt(audioOnlyIcon);
        dest.writeInt(backIcon);
        // writeParcelable writes the style's class name before its data, or a null marker when
        // style is null, and readParcelable in the parcel constructor then returns null.
        dest.writeParcelable(style, flags);
        dest.writeInt(backgroundColor);
        dest.writeInt(labelResource);
        dest.writeInt(cancelIconResource);
        dest.writeString(audioTitle);
        dest.writeString(subtitleTitle);
    }
}
