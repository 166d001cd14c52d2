package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * a json sent to the api
 */
public class Resume {

    @SerializedName("content_id")
    private long contentId;

    /**
     * Boxed so it can be null for contexts that carry no id.
     */
    @SerializedName("context_id")
    private Long contextId;

    @SerializedName("context_type")
    private String contextType;

    @SerializedName("resume")
    private long resume;

    @SerializedName("resume_audio_code_lang ")
    private String resumeAudioCodeLang;

    @SerializedName("resume_audio_type ")
    private String resumeAudioType;

    @SerializedName("resume_subtitle_code_lang ")
    private String resumeSubtitleCodeLang;

    @SerializedName("resume_subtitle_type ")
    private String resumeSubtitleType;

    /**
     * Private constructor that uses the builder
     *
     * @param builder Builder to be used
     */
    private Resume(Builder builder) {
        contentId = builder.contentId;
        resume = builder.resume;
        resumeAudioCodeLang = builder.subtitleType;
        resumeAudioType = builder.subtitleCodeLang;
        resumeSubtitleCodeLang = builder.audioType;
        resumeSubtitleType = builder.audioCodeLang;

        // Favorites and downloads are sent without a context id
        contextType = builder.contextType;
        if (ContextType.FAVORITE.equalsName(contextType) ||
                ContextType.DOWNLOAD.equalsName(contextType)) {
            contextId = null;
        } else {
            contextId = builder.contextId;
        }
    }

    /**
     * enum types used for request context
     */
    public enum ContextType {
        CONTENT("content"),
        PLAYLIST_EDITO("playlist_edito"),
        PLAYLIST("playlist"),
        FAVORITE("favorite"),
        DOWNLOAD("download");

        private final String name;

        ContextType(String s) {
            name = s;
        }

        /**
         * Null-safe and case-sensitive: only the exact lowercase wire name matches.
         */
        public boolean equalsName(String otherName) {
            return otherName != null && name.equals(otherName);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Builder for resume
     */
    public static class Builder {
        private long contentId;
        /**
         * A primitive, so it is never null here; null is set only in the Resume constructor for
         * favorite and download.
         */
        private long contextId;
        private String contextType;
        private long resume;
        private String audioCodeLang;
        private String audioType;
        private String subtitleCodeLang;
        private String subtitleType;

        /**
         * public builder constructor
         *
         * @param contentId   Content id
         * @param contextId   context
         * @param contextType type of resume context
         */
        public Builder(long contentId, long contextId, ContextType contextType) {
            this.contentId = contentId;
            this.contextId = contextId;
            // A null context type defaults to "content", so the built Resume always has a non-null
            // contextType.
            if (contextType == null) {
                this.contextType = ContextType.CONTENT.toString();
            } else {
                this.contextType = contextType.toString();
            }
        }

        /**
         * Method build the complete resume
         *
         * @return Resume
         */
        public Resume build() {
            return new Resume(this);
        }
    }
}
