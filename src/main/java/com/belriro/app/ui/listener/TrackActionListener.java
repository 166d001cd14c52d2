/*
 * Receives a Content acted on; EditPlaylistAdapter calls it on each row or check box tap.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.content.Content;

public interface TrackActionListener {
    void onTrackAction(Content content);
}
