/*
 * Parcelable bundle of player settings: a title, a single model and a playlist, display and
 * control flags, a start position, subtitle and cover URLs, a description, and orientation and
 * autoplay options. A caller builds it with one of two constructors and adjusts some flags through
 * setters; getters then read the values back. writeToParcel and the Parcel constructor move every
 * field in one fixed order, so the two must always change together.
 */
package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayerGeneralConfig implements android.os.Parcelable {

    /**
     * The defaults below hold after either public constructor, since those set only the title,
     * media, loop, fullscreen, description and cover.
     */
    private String title = "";
    private PlayerModel model;
    private List<PlayerModel> playlist;
    private boolean loop = false;
    private boolean fullscreen = false;
    private boolean autoRotate = false;
    private boolean controllerShown = true;
    private boolean lockControls = false;
    private boolean showSeekBar = true;
    private boolean keepScreenOn = false;
    private boolean hideOnTouch = false;
    private boolean showTitle = false;
    private boolean showNextButton = false;
    private boolean playlistMode = false;
    private boolean live = false;
    /**
     * setStartPosition stores the value as passed, with no conversion or range check.
     */
    private int startPosition = 0;
    private String subtitleUrl = "";
    private boolean showProgress = false;
    private boolean showTimeLeft = false;
    private boolean showVolume = false;
    /**
     * Unlike title and subtitleUrl, these two have no empty-string default; they hold whatever the
     * constructor received, null included.
     */
    private String description;
    private String coverUrl;
    private boolean landscapeOnly = false;
    /** Playback starts as soon as the player is ready */
    private boolean autoPlay = true;

    /**
     * Playlist-only constructor: model stays null and playlistMode stays false.
     */
    public PlayerGeneralConfig(String title, List<PlayerModel> playlist, boolean loop, boolean fullscreen, String description, String coverUrl) {
        this.title = title;
        this.playlist = playlist;
        this.loop = loop;
        this.fullscreen = fullscreen;
        this.description = description;
        this.coverUrl = coverUrl;
    }

    /**
     * Passing a model here always switches playlistMode on, even when the playlist is null or
     * empty.
     */
    public PlayerGeneralConfig(String title, PlayerModel model, List<PlayerModel> playlist, boolean loop, boolean fullscreen, String description, String coverUrl) {
        playlistMode = true;
        this.title = title;
        this.model = model;
        this.playlist = playlist;
        this.loop = loop;
        this.fullscreen = fullscreen;
        this.description = description;
        this.coverUrl = coverUrl;
    }

    /**
     * Setters only store their value; nothing in this class reacts to the change.
     */
    public void setControllerShown(boolean controllerShown) {
        this.controllerShown = controllerShown;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public void setHideOnTouch(boolean hideOnTouch) {
        this.hideOnTouch = hideOnTouch;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowNextButton(boolean showNextButton) {
        this.showNextButton = showNextButton;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setStartPosition(int startPositionInSeconds) {
        this.startPosition = startPositionInSeconds;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setLandscapeOnly(boolean landscapeOnly) {
        this.landscapeOnly = landscapeOnly;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and each boolean is one byte
     * where any non-zero value means true.
     */
    protected PlayerGeneralConfig(Parcel in) {
        this.title = in.readString();
        // readArrayList needs PlayerModel's class loader to rebuild the elements; it returns a new
        // list, and a playlist written as null comes back null.
        this.playlist = in.readArrayList(com.brarolix.weplayer.PlayerModel.class.getClassLoader());
        this.autoRotate = in.readByte() != 0;
        this.controllerShown = in.readByte() != 0;
        this.lockControls = in.readByte() != 0;
        this.showSeekBar = in.readByte() != 0;
        this.keepScreenOn = in.readByte() != 0;
        this.hideOnTouch = in.readByte() != 0;
        this.showTitle = in.readByte() != 0;
        this.showNextButton = in.readByte() != 0;
        this.playlistMode = in.readByte() != 0;
        // readParcelable returns null when a null model was written, as happens after the
        // playlist-only constructor.
        this.model = in.readParcelable(com.brarolix.weplayer.PlayerModel.class.getClassLoader());
        this.live = in.readByte() != 0;
        this.loop = in.readByte() != 0;
        this.fullscreen = in.readByte() != 0;
        this.startPosition = in.readInt();
        // readString gives back null for a string written as null, so subtitleUrl, description and
        // coverUrl may be null after a round trip.
        this.subtitleUrl = in.readString();
        this.showProgress = in.readByte() != 0;
        this.showTimeLeft = in.readByte() != 0;
        this.showVolume = in.readByte() != 0;
        this.description = in.readString();
        this.coverUrl = in.readString();
        this.landscapeOnly = in.readByte() != 0;
        this.autoPlay = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public List<PlayerModel> getPlaylist() {
        // Returns the stored list itself, so changes a caller makes to it affect this config.
        return playlist;
    }

    public PlayerModel getModel() {
        return model;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public boolean isControllerShown() {
        return controllerShown;
    }

    public boolean isLockControls() {
        return lockControls;
    }

    public boolean isShowSeekBar() {
        return showSeekBar;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean isHideOnTouch() {
        return hideOnTouch;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowNextButton() {
        return showNextButton;
    }

    public boolean isPlaylistMode() {
        return playlistMode;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isLoop() {
        return loop;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public boolean isShowTimeLeft() {
        return showTimeLeft;
    }

    public boolean isShowVolume() {
        return showVolume;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isLandscapeOnly() {
        return landscapeOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, playlist, nine flags from autoRotate to playlistMode, model,
        // live, loop, fullscreen, start position, subtitle, three display flags, description,
        // cover, landscapeOnly, then autoPlay. Inserting a field anywhere means adding the
        // matching read at the same point in the Parcel constructor.
        dest.writeString(this.title);
        dest.writeList(this.playlist);
        dest.writeByte(this.autoRotate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.controllerShown ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lockControls ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showSeekBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepScreenOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideOnTouch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNextButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.playlistMode ? (byte) 1 : (byte) 0);
        // flags are passed through so the model writes itself under the same parcel flags.
        dest.writeParcelable(this.model, flags);
        dest.writeByte(this.live ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullscreen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startPosition);
        dest.writeString(this.subtitleUrl);
        dest.writeByte(this.showProgress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTimeLeft ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showVolume ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.coverUrl);
        dest.writeByte(this.landscapeOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<PlayerGeneralConfig> CREATOR = new Parcelable.Creator<PlayerGeneralConfig>() {
        @Override
        public PlayerGeneralConfig createFromParcel(Parcel source) {
            return new PlayerGeneralConfig(source);
        }

        @Override
        public PlayerGeneralConfig[] newArray(int size) {
            // Builds arrays of this type, for example when the platform reads a Parcelable array.
            return new PlayerGeneralConfig[size];
        }
    };
}
