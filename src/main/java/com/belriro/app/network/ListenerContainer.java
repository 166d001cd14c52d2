/*
 * Only groups three callback interfaces: one for loaded app configuration, one for a received
 * token or token error, and one for a loaded list of event items.
 */
package com.belriro.app.network;

import com.belriro.app.api.AppConfigResponse;
import com.belriro.app.model.response.EventItem;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.AuthToken;

import java.util.List;

public class ListenerContainer
{
    public interface ItemListener
    {
        void onItemLoaded(AppConfigResponse channel);
    }

    public interface ResultCallbacks
    {
        void onTokenReceived(AuthToken token);

        void onTokenError(ApiError error);
    }

    public interface PlaylistsListener
    {
        void onListLoaded(List<EventItem> playlistList);
    }
}
