package com.belriro.app.network.model2;

import com.belriro.app.model.Playlist;
import com.belriro.app.model.Resume;
import com.belriro.app.model.content.Content;
import com.belriro.app.utils.AppUtils;

/**
 * Holds what a player log entry refers to. The title, image URL and subtitle getters derive their
 * value from the content or playlist according to type and cache the first result. The cache
 * fields keep their names (contentId, sourceId, uniqueId): Gson writes them with a Content into
 * the offline download record.
 */
public class PlayerLogInfo {

	private Content content;
	private Playlist playlist;
	private Resume.ContextType type;
	private String uniqueId;
	private String contentId;
	private String sourceId;


	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	public Content getContent() {
		return content;
	}

	public void setType(Resume.ContextType type) {
		this.type = type;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * A non-blank cached value wins. CONTENT uses the content title and the playlist types use the
	 * playlist title. Other types or a missing object return the cached value, which may be blank
	 * or null.
	 */
	public String getTitle() {
		if (AppUtils.isNotBlank(contentId)) {
			return contentId;
		}
		if (type == null) {
			return null;
		} else {
			switch (type) {
				case CONTENT:
					if (content != null) contentId = this.content.getTitle();

					break;
				case PLAYLIST:
				case PLAYLIST_EDITO:
					if (playlist != null) contentId = this.playlist.getTitle();

					break;
			}

			return contentId;
		}
	}

	/**
	 * Same pattern; CONTENT, DOWNLOAD and FAVORITE use the thumbnail URL.
	 */
	public String getImageUrl() {
		if (AppUtils.isNotBlank(sourceId)) {
			return sourceId;
		}
		if (type == null) {
			return null;
		} else {
			switch (type) {
				case CONTENT:
				case DOWNLOAD:
				case FAVORITE:
					if (content != null) sourceId = this.content.getThumbnailUrl();
					break;
				case PLAYLIST:
				case PLAYLIST_EDITO:
					if (playlist != null) sourceId = this.playlist.getFirstArtworkUrl();
					break;
			}

			return sourceId;
		}
	}

	/**
	 * Unlike the other getters, any non-null value, even "", counts as cached. Types other than
	 * CONTENT yield "".
	 */
	public String getSubtitle() {
		if (uniqueId != null) {
			return uniqueId;
		}
		if (type == null) {
			return null;
		} else {
			switch (type) {
				case CONTENT:
					if (content != null) uniqueId = this.content.getArtistNameOrEmpty();
					break;
				default:
					uniqueId = "";
					break;
			}
			return uniqueId;
		}
	}

	public Resume.ContextType getType() {
		return type;
	}
}
