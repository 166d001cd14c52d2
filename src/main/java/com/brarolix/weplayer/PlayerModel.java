package com.brarolix.weplayer;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class determines the content to be played and some important configurations
 */
public class PlayerModel implements Parcelable, Serializable {

    /**
     * Required by the Parcelable contract; Android uses this field to rebuild a PlayerModel from a
     * Parcel.
     */
    public static final Parcelable.Creator<PlayerModel> CREATOR = new Parcelable.Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel in) {
            return new PlayerModel(in);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };

    // Content id
    private int id;

    /** Title and description of this content */
    private String title, description;

    /** Content duration **/
    private long duration = 0;

    /** Position on media where the player is set to when loading this content */
    private long startPosition = 0;

    /** Current position of the player */
    private long currentPosition = 0;

    /** All static videos available for this content */
    private Map<Integer, PlayerModelVideo> videos = new TreeMap<Integer, PlayerModelVideo>();

    /** Index of current video being played */
    private int videoIndex;

    /** Subtitles available for this content */
    private Map<Integer, PlayerModelSubtitle> subtitles = new TreeMap<Integer, PlayerModelSubtitle>();

    /** Index in subtitle array of the selected subtitle. If equals to -1 then no subtitle is selected */
    private int subtitleIndex = -1;

    /** Audio resources (without video) available for this content */
    private Map<Integer, PlayerModelAudioOnly> audioOnlys = new TreeMap<Integer, PlayerModelAudioOnly>();

    /**
     * Constructs the model
     *
     * @param id          Content id, used for management of model
     * @param duration    Content duration
     * @param videos      List of static videos representatios of same video
     * @param videoIndex  Initial quality to be played
     */
    public PlayerModel(int id, long duration, List<PlayerModelVideo> videos, int videoIndex) {

        // Set id to manage this model
        this.id = id;

        // Set duration
        this.duration = duration;

        // Add static videos to model
        for (PlayerModelVideo video : videos)
            this.videos.put(video.getId(), video);

        // videoIndex is a key into the videos map (a video id), not a position in the list passed
        // in.
        this.videoIndex = videoIndex;
    }

    /**
     * Constructs the model
     *
     * @param id             Content id, used for management of model
     * @param duration       Content duration
     * @param videos         List of static videos representatios of same video
     * @param videoIndex     Initial quality to be played
     * @param title          Content title
     * @param description    Content description
     */
    public PlayerModel(int id, long duration, List<PlayerModelVideo> videos, int videoIndex,
                       String title, String description) {

        // The shorter constructor sets the id, duration and videos first; the title and
        // description are then added on top.
        this(id, duration, videos, videoIndex);

        this.title = title;
        this.description = description;
    }

    /**
     * Constructs the model
     *
     * @param id             Content id, used for management of model
     * @param duration       Content duration
     * @param videos         List of static videos representatios of same video
     * @param videoIndex     Initial quality to be played
     * @param startPosition  Initial play start position
     * @param title          Content title
     * @param description    Content description
     */
    public PlayerModel(int id, long duration, List<PlayerModelVideo> videos, int videoIndex,
                       long startPosition, String title, String description) {

        this(id, duration, videos, videoIndex, title, description);

        // Set start position
        this.startPosition = startPosition;
    }

    /**
     * Gets model id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets content duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Sets content duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Gets the start position */
    public long getStartPosition() {
        return startPosition;
    }

    /** Gets title, can be empty */
    public String getTitle() {
        return title;
    }

    /** Gets description, can be empty */
    public String getDescription() {
        return description;
    }

    /** Gets the current position */
    public long getCurrentPosition() {
        return currentPosition;
    }

    /** Sets the current position */
    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    /** Gets static videos */
    public Map<Integer, PlayerModelVideo> getVideos() {
        // Returns the live map, so changes made by the caller change this model.
        return videos;
    }

    /** Gets selected video to be played*/
    public PlayerModelVideo getSelectedVideo() {
        // Looks up by key, so this returns null when no video has an id equal to videoIndex.
        return videos.get(videoIndex);
    }

    /**
     * Sets a new subtitle index to be played
     *
     * @param subtitleIndex Index of subtitle to be played (-1 for no subtitle)
     */
    public void setSubtitleIndex(int subtitleIndex) {

        this.subtitleIndex = subtitleIndex;
    }

    /** Gets available subtitles */
    public Map<Integer, PlayerModelSubtitle> getSubtitles() {
        return subtitles;
    }

    /** Gets selected subtitle index */
    public int getSubtitleIndex() {
        return this.subtitleIndex;
    }

    /** Gets selected subtitle (can be null) */
    public PlayerModelSubtitle getSelectedSubtitle() {
        // With the default index of -1, this returns null unless a subtitle was stored under key
        // -1.
        return subtitles.get(subtitleIndex);
    }

    /** Adds audio only stream of type PlayerModelAudioOnly in content */
    public void addAudioOnlys(List<PlayerModelAudioOnly> audioOnlys) {
        // Entries are keyed by their id, so a later entry with the same id replaces an earlier
        // one.
        for (PlayerModelAudioOnly audioOnly : audioOnlys)
            this.audioOnlys.put(audioOnly.getId(), audioOnly);
    }

    /** Gets the audio resource stored under the selected video index */
    public PlayerModelAudioOnly getSelectedAudioOnly() {
        // Uses videoIndex as the key, so an audio resource is found only when its id matches the
        // selected video id.
        return audioOnlys.get(videoIndex);
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or every later value is
     * misread.
     */
    protected PlayerModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        description = in.readString();
        duration = in.readLong();
        startPosition = in.readLong();
        currentPosition = in.readLong();
        // The maps read back are HashMaps, so after unparceling they no longer iterate in key
        // order as the TreeMaps did.
        videos = WEUtils.readParcelableMap(in, PlayerModelVideo.class);
        videoIndex = in.readInt();
        subtitles = WEUtils.readParcelableMap(in, PlayerModelSubtitle.class);
        subtitleIndex = in.readInt();
        audioOnlys = WEUtils.readParcelableMap(in, PlayerModelAudioOnly.class);
    }

    /** Sets a new video index to be selected */
    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same point in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(duration);
        dest.writeLong(startPosition);
        dest.writeLong(currentPosition);
        WEUtils.writeParcelableMap(dest, flags, videos);
        dest.writeInt(videoIndex);
        WEUtils.writeParcelableMap(dest, flags, subtitles);
        dest.writeInt(subtitleIndex);
        WEUtils.writeParcelableMap(dest, flags, audioOnlys);
    }
}
