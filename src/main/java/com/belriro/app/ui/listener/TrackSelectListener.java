/*
 * Callback receiving a selected Content, passed as track.
 */
package com.belriro.app.ui.listener;

import com.belriro.app.model.content.Content;

public interface TrackSelectListener {
    void onTrackSelected(Content track);
}
