/*
 * Retrofit calls for playlists. For editorial playlists they cover most watched, paging by
 * timestamp, lookup by id and tracks. For the user's own playlists they cover listing, creating,
 * renaming and deleting, reading tracks, and adding, updating and removing items. All calls are
 * asynchronous and deliver results to their Callback. Ids fill the path segments, and range pages
 * the lists.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.ContentRef;
import com.belriro.app.model.EditoPlaylistsResponse;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.PlaylistContentsRef;
import com.belriro.app.model.PlaylistResponse;
import com.belriro.app.model.PlaylistsPage;
import com.belriro.app.model.PlaylistsResponse;
import com.belriro.app.model.TitleBody;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.network.model2.ListOrderInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface IPlaylistsService {

    @GET("/playlists_edito/most_watched")
    void getMostWatchedPlaylists(@Header("Authorization") String authorization, @Query("range") String range, Callback<PlaylistsPage> callback);

    /**
     * getMyPlaylists and getMoreUserPlaylist call the same path. This one sends a query text,
     * while the other sends a timestamp.
     */
    @GET("/users/me/playlists")
    void getMyPlaylists(@Header("Authorization") String authorization, @Query("query") String query, @Query("range") String range, Callback<PlaylistsPage> callback);

    @GET("/users/me/playlists/{playlist_id}/contents")
    void getTracksMyPlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, @Query("range") String range, Callback<ContentsResponse> callback);

    @GET("/playlists_edito/{playlist_edito_id}/contents")
    void getTracksEditoPlaylist(@Header("Authorization") String authorization, @Path("playlist_edito_id") long playlistId, @Query("range") String range, Callback<ContentsResponse> callback);

    @POST("/users/me/playlists")
    void postPlaylist(@Header("Authorization") String authorization, @Body TitleBody body, Callback<PlaylistsResponse> callback);

    /**
     * Renaming reuses the TitleBody shape sent on creation and returns PlaylistsResponse, like
     * postPlaylist.
     */
    @PUT("/users/me/playlists/{playlist_id}")
    void remamePlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, @Body TitleBody body, Callback<PlaylistsResponse> callback);

    /**
     * The order map is serialised as the request body. The server answers with a ListOrderInfo
     * from the network.model2 package.
     */
    @PUT("/users/me/playlists/{playlist_id}/contents/{content_id}")
    void updateContentFromPlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, @Path("content_id") long contentId, @Body Map<String, String> order, Callback<ListOrderInfo> callback);

    @DELETE("/users/me/playlists/{playlist_id}")
    void deletePlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, Callback<PlaylistsResponse> callback);

    /**
     * Removing one item answers with the Playlist itself rather than a response wrapper.
     */
    @DELETE("/users/me/playlists/{playlist_id}/contents/{content_id}")
    void deleteContentFromPlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, @Path("content_id") long contentId, Callback<Playlist> callback);

    /**
     * addContentsToPlaylist and addPlaylistToPlaylist POST to the same path. They differ only in
     * body type: a single ContentRef here, a PlaylistContentsRef in the other.
     */
    @POST("/users/me/playlists/{playlist_id}/contents")
    void addContentsToPlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, @Body ContentRef ref, Callback<PlaylistResponse> callback);

    @POST("/users/me/playlists/{playlist_id}/contents")
    void addPlaylistToPlaylist(@Header("Authorization") String authorization, @Path("playlist_id") long playlistId, @Body PlaylistContentsRef ref, Callback<PlaylistResponse> callback);

    /**
     * Sends timestamp as a query parameter next to range. getMoreUserPlaylist sends the same pair
     * on the user playlists path.
     */
    @GET("/playlists_edito")
    void getMoreEditoPlaylist(@Header("Authorization") String authorization, @Query("timestamp") long timestamp, @Query("range") String range, Callback<PlaylistsPage> callback);

    @GET("/users/me/playlists")
    void getMoreUserPlaylist(@Header("Authorization") String authorization, @Query("timestamp") long timestamp, @Query("range") String range, Callback<PlaylistsPage> callback);

    /**
     * Fetches one editorial playlist by id, parsed as EditoPlaylistsResponse.
     */
    @GET("/playlists_edito/{playlist_edito_id}")
    void getPlaylistEditoById(@Header("Authorization") String authorization, @Path("playlist_edito_id") long id, Callback<EditoPlaylistsResponse> callback);
}
