/*
 * Serializable holder for one item's descriptive metadata: text fields, image and trailer URLs,
 * channel, season, age rating, resume position and timing values. It has no Gson annotations and
 * is filled field by field through its setters, each of which stores its argument unchanged.
 */
package com.belriro.app.model;

import java.io.Serializable;

public class ContentDetails implements Serializable {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private String title;
    private String subtitle;
    private String tagline;
    private String genre;
    private String synopsis;
    private String cast;
    private String director;
    private String category;
    /**
     * Image, thumbnail, poster and trailer URLs are held as plain strings and are never checked or
     * built here.
     */
    private String imageUrl;
    private String thumbnailUrl;
    private String posterUrl;
    private String trailerUrl;
    /**
     * Held as text and never parsed, so its format is whatever the setter was given.
     */
    private String releaseDate;
    private String language;
    private String channelName;
    private String copyright;
    private String parentalGuidance;
    /**
     * 0 when never set.
     */
    private int seasonNumber;
    /**
     * Starts at -1 rather than 0, so callers can tell "never set" apart from a real rating of 0.
     */
    private int ageRating = -1;
    private long channelId;
    /**
     * -1L marks "no resume position", which keeps it distinct from a position of 0 meaning the
     * very start.
     */
    private long resumePosition = -1L;
    /**
     * Start, end and duration are each set on their own; nothing here keeps durationMs equal to
     * endTime minus startTime.
     */
    private long startTime;
    private long endTime;
    private long durationMs;
    private String format;

    private int downloadProgress = -1;

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public String getGenre() {
        return genre;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getAgeRating() {
        return ageRating;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getLanguage() {
        return language;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getCategory() {
        return category;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getFormat() {
        return format;
    }


    /**
     * Declared final, unlike most accessors here, so a subclass cannot override it.
     */
    public final String getParentalGuidance() {
        return parentalGuidance;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getTagline() {
        return tagline;
    }

    /**
     * Setters do no validation or copying; whatever is passed, null included, is stored as given.
     */
    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }


    public void setGenre(String genre) {
        this.genre = genre;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public void setId(long id) {
        this.id = id;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setAgeRating(int ageRating) {
        this.ageRating = ageRating;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setLanguage(String language) {
        this.language = language;
    }


    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setCategory(String category) {
        this.category = category;
    }


    public void setCast(String cast) {
        this.cast = cast;
    }


    public void setDirector(String director) {
        this.director = director;
    }


    public void setFormat(String format) {
        this.format = format;
    }


    /**
     * Final like its getter, so a subclass cannot change how parental guidance is stored.
     */
    public final void setParentalGuidance(String parentalGuidance) {
        this.parentalGuidance = parentalGuidance;
    }


    public final void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }
}
