/*
 * Everything is parsed once, in the constructor, and there are no setters. Only the first entry of
 * the "status" array is read. Fields are filled in order: the status entry, then its media and
 * metadata, then the status's own customData. If parsing throws partway, the fields already set
 * keep their values and the rest stay at their defaults.
 */
package com.belriro.app.chromecast;

import com.belriro.app.api.EmptySerializable;
import com.belriro.app.api.SubtitleLanguage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The media status a cast receiver reports (a MEDIA_STATUS message): player state, position and
 * duration in seconds, the loaded content and its metadata, and the receiver's own data (subtitles id,
 * headline, audio and text tracks). The artist comes from the sender's playlist when given. A message
 * that is no media status leaves every field empty.
 */
public class CastMediaStatus {

    /**
     * Set before any parsing, so even a message that is no media status carries its arrival time.
     */
    private final long timestamp;
    private String playerState;
    private long position;
    private long duration;
    private String contentId;
    private String subtitlesId;
    private String title;
    private String artist;
    private String imageUrl;
    /**
     * Starts as "" rather than null, and only a non-null customData value replaces it, so callers
     * always get text.
     */
    private String headline = "";
    private String subheadline = "";
    private String subtitle;
    /**
     * One EmptySerializable per entry of "text_tracks"; the entries' content is not read, so only
     * the count matters. Null when the array is absent.
     */
    private List<EmptySerializable> textTracks;
    private List<SubtitleLanguage> audioTracks;

    public CastMediaStatus(String message, String artistName) {
        timestamp = System.currentTimeMillis();
        // Stored before parsing so the sender's name wins; the metadata's artist only fills it
        // when this is null or empty.
        artist = artistName;
        try {
            JSONObject json = new JSONObject(message);
            if (!"MEDIA_STATUS".equals(json.optString("type"))) {
                return;
            }
            JSONArray statuses = json.optJSONArray("status");
            // A media status with an empty or missing status array is reported as "IDLE", with
            // every other field left empty.
            if (statuses == null || statuses.length() == 0) {
                playerState = "IDLE";
                return;
            }
            JSONObject status = statuses.getJSONObject(0);
            playerState = optText(status, "playerState");
            // The double is truncated to whole seconds, e.g. 12.9 becomes 12; a missing key gives
            // 0.
            position = (long) status.optDouble("currentTime", 0);

            JSONObject media = status.optJSONObject("media");
            if (media != null) {
                contentId = optText(media, "contentId");
                // Truncated the same way; a missing duration stays 0, which getDuration documents
                // as unknown.
                duration = (long) media.optDouble("duration", 0);
                JSONObject metadata = media.optJSONObject("metadata");
                if (metadata != null) {
                    title = optText(metadata, "title");
                    subtitle = optText(metadata, "subtitle");
                    if (artist == null || artist.isEmpty()) {
                        artist = optText(metadata, "artist");
                    }
                    JSONArray images = metadata.optJSONArray("images");
                    // Only the first image is used; a first entry that is not an object leaves
                    // imageUrl null.
                    if (images != null && images.length() > 0 && images.optJSONObject(0) != null) {
                        imageUrl = optText(images.optJSONObject(0), "url");
                    }
                }
                JSONObject mediaData = media.optJSONObject("customData");
                if (mediaData != null) {
                    subtitlesId = optText(mediaData, "subtitles_id");
                }
            }

            JSONObject data = status.optJSONObject("customData");
            if (data != null) {
                // The status-level subtitles id replaces the one from the media's customData only
                // when present and not null; otherwise the media value stays.
                if (optText(data, "subtitles_id") != null) {
                    subtitlesId = optText(data, "subtitles_id");
                }
                if (optText(data, "headline") != null) {
                    headline = optText(data, "headline");
                }
                if (optText(data, "subheadline") != null) {
                    subheadline = optText(data, "subheadline");
                }
                JSONArray texts = data.optJSONArray("text_tracks");
                if (texts != null) {
                    textTracks = new ArrayList<>();
                    for (int i = 0; i < texts.length(); i++) {
                        textTracks.add(new EmptySerializable());
                    }
                }
                JSONArray audios = data.optJSONArray("audio_tracks");
                if (audios != null) {
                    // Gson maps the array onto SubtitleLanguage objects; if it throws, the outer
                    // catch leaves audioTracks null.
                    audioTracks = new Gson().fromJson(audios.toString(), new TypeToken<List<SubtitleLanguage>>() {
                    }.getType());
                }
            }
        } catch (Exception ignored) {
            // not a status: the fields stay empty
        }
    }

    /**
     * isNull is true for a missing key and for JSON null, so both give null here instead of the
     * text "null".
     */
    private static String optText(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /** "IDLE", "BUFFERING", "PLAYING" or "PAUSED"; null for a message that is no media status. */
    public String getPlayerState() {
        return playerState;
    }

    /** When the status was received, in epoch milliseconds. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Position in seconds. */
    public long getPosition() {
        return position;
    }

    /** Duration in seconds, 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSubtitlesId() {
        return subtitlesId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubheadline() {
        return subheadline;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<EmptySerializable> getTextTracks() {
        // Null when the receiver's customData had no "text_tracks" array.
        return textTracks;
    }

    public List<SubtitleLanguage> getAudioTracks() {
        // Null when the receiver's customData had no "audio_tracks" array.
        return audioTracks;
    }
}
