/*
 * Sends track and untrack requests for artists, content and playlists, and pages through tracked
 * artists and favourite contents, reporting outcomes as Otto bus events. Each request sends
 * "BEARER " plus a static token read from AppPrefs at construction. In every ApiCallback here,
 * reloadRequest swaps in a fresh token and onRequestComplete re-runs the same public method with
 * the same arguments. For artists, non-concert content and edito playlists, the tracking id
 * returned on track is kept on the model object, and the matching untrack call sends it back. The
 * two loaders keep offset and limit pairs that stop requests after a short page or a failure until
 * called with reset true.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.squareup.otto.Bus;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.database.PlaylistsDatabase;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.People;
import com.belriro.app.model.PeoplesResponse;
import com.belriro.app.model.RefBody;
import com.belriro.app.model.TrackingsResponse;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.ContentRef;
import com.belriro.app.network.model.DurationHolder;
import com.belriro.app.network.model.EnabledFlag;
import com.belriro.app.network.model.MediaCollection;
import com.belriro.app.network.model.OffsetWrapper;
import com.belriro.app.network.model.PlaylistHolder;
import com.belriro.app.network.model.ShowHolder;
import com.belriro.app.network.model.ShowWrapper;
import com.belriro.app.network.model.TrackPage;
import com.belriro.app.network.event.ArtistChange;
import com.belriro.app.network.event.ArtistRemoval;
import com.belriro.app.network.service.ITrackingsService;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.log.Logger;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrackingManager {

	/**
	 * Shared by every instance: the constructor loads it from AppPrefs and each reloadRequest
	 * overwrites it, so all later requests use the newest token.
	 */
	private static String authToken;
	private static String bearerPrefix = "BEARER ";
	
	/**
	 * Start of the next page for loadTracks and loadFavourites; each is paired with a limit field
	 * declared further down.
	 */
	private long trackOffset = 0, favouriteOffset = 0;
	
	private Bus bus;
	/**
	 * Static, so the most recently constructed instance's context is the one every callback and
	 * database call uses.
	 */
	private static Context context;
	private TokenManager tokenSession;
	private ITrackingsService trackingService;
	
	public TrackingManager(Bus bus, Context context, ITrackingsService trackService, TokenManager session) {
		this.bus = bus;
		TrackingManager.context = context;
		this.trackingService = trackService;
		this.tokenSession = session;
		authToken = AppPrefs.getAccessToken(context);	
	}
	
	/**
	 * Logs the add to analytics, then tracks a "people" reference; the DownloadInfo built on
	 * success is what untrackArtist later reads its tracking id from.
	 */
	public void trackArtist(final People artist) {

		Logger.debug("TrackingManager track people " + artist.getPeopleId());
		
		HashMap<String, Object> analyticsMap = new HashMap<String, Object>();
		analyticsMap.put("ArtistName", artist.getDisplayName());
		AnalyticsManager.getInstance().logAzureTag(context, "add_favourite_artist", analyticsMap);
		
		RefBody refBody = new RefBody("people", artist.getPeopleId());
		this.trackingService.postTrack(bearerPrefix + authToken,refBody, new ApiCallback<TrackingsResponse>(context, tokenSession, bus) {
			@Override
			public void success(TrackingsResponse trackings, Response response) {
				handleResponse(trackings, response);
			}

			public void handleResponse(TrackingsResponse trackings, Response response) {
				Logger.debug(response.getUrl());
				// Only the first tracking in the response is used; an empty trackings list throws
				// IndexOutOfBoundsException here.
				DownloadInfo info = new DownloadInfo(trackings.getTrackings().get(0).getTrackingId());
				artist.setP13ns(info);
				
				// ArtistChange is posted before EnabledFlag, so subscribers see the updated artist
				// first.
				TrackingManager.this.bus.post(new ArtistChange(artist));
				TrackingManager.this.bus.post(new EnabledFlag());
			}

			@Override
			public String getRequestName() {
				return "TrackingManager";
			}

			@Override
			public void onRequestComplete() {
				TrackingManager.this.trackArtist(artist);
			}

			@Override
			public void reloadRequest() {
				// Stores the token from the base callback in the shared static field, so the call
				// re-run by onRequestComplete sends it.
				authToken = super.getAccessToken(TrackingManager.context);
			}

		});
	}

	public void trackContent(final Content content) {

		Logger.debug("TrackingManager track content " + content.getContentId());

    	// Concerts are referenced as content_childs and everything else as content; the same type
    	// check later decides which event is posted.
    	String url = "content";
		if(content.getType().equals("concert"))
			url = "content_childs";

		RefBody refBody = new RefBody(url, content.getContentId());
		this.trackingService.postTrack(bearerPrefix + authToken, refBody, new ApiCallback<TrackingsResponse>(context, tokenSession, bus) {
			@Override
			public void success(TrackingsResponse trackings, Response response) {
				handleResponse(trackings, response);
			}

			public void handleResponse(TrackingsResponse trackings, Response response) {
				Logger.debug(response.getUrl());
				// Concerts post ShowHolder and leave their tracking id unchanged; other content
				// stores the first returned tracking id, which untrackContent later sends, and
				// posts ShowWrapper.
				if(content.getType().equals("concert")){
					TrackingManager.this.bus.post(new ShowHolder(content));
				} else {
					content.setTrackingId(trackings.getTrackings().get(0).getTrackingId());
					TrackingManager.this.bus.post(new ShowWrapper(content));
				}
				
				// save off the main thread, then notify back on it
				final Handler handler = new Handler();
				new Thread(new Runnable(){
					public void run(){
						// saveFavorites takes a list, so the single content is wrapped in a
						// one-element list.
						List<Content> l = new ArrayList<Content>();
						l.add(content);
						FavoritesDatabase.getInstance(TrackingManager.context).saveFavorites(TrackingManager.context, l);
						handler.post(new Runnable(){
							public void run(){
								TrackingManager.this.bus.post(new EnabledFlag());
								}
							});
					}
				}).start();
			}

			@Override
			public String getRequestName() {
				return "TrackingManager";
			}

			@Override
			public void onRequestComplete() {
				TrackingManager.this.trackContent(content);
			}

			@Override
			public void reloadRequest() {
				authToken = super.getAccessToken(TrackingManager.context);
			}
		});
	}

	/**
	 * The type string is sent as the reference kind; only playlist_edito_contents, matched
	 * ignoring case, uses the edito id, and every other type uses the playlist id.
	 */
	public void trackPlaylistEntries(final Playlist playlist, final String type) {

		long id = -1;

		if(type.equalsIgnoreCase("playlist_edito_contents"))
			id = playlist.getEditoId();
		else
			id = playlist.getId();

		Logger.debug("TrackingManager track playlist " + id);

		RefBody refBody = new RefBody(type, id);
		this.trackingService.postTrack(bearerPrefix + authToken, refBody, new ApiCallback<TrackingsResponse>(context, tokenSession, bus) {
			@Override
			public void success(TrackingsResponse trackings, Response response) {
				handleResponse(trackings, response);
			}

			public void handleResponse(TrackingsResponse trackings, Response response) {
				Logger.debug(response.getUrl());
				// No tracking id is kept from this response; only ContentRef and EnabledFlag are
				// posted.
				TrackingManager.this.bus.post(new ContentRef(playlist));
				TrackingManager.this.bus.post(new EnabledFlag());
			}

			@Override
			public String getRequestName() {
				return "TrackingManager";
			}

			@Override
			public void onRequestComplete() {
				TrackingManager.this.trackPlaylistEntries(playlist, type);
			}

			@Override
			public void reloadRequest() {
				authToken = super.getAccessToken(TrackingManager.context);
			}

		});
	}

	/**
	 * In visitor mode only the dialog is shown and no request is sent; otherwise the tracking id
	 * held in the artist's P13ns is sent as the untrack key.
	 */
	public void untrackArtist(final People artist) {
		
		if(AppPrefs.isVisitorMode(context)){
			VisitorDialog.createVisitorDialog(context).show();
		} else {
			HashMap<String, Object> analyticsMap = new HashMap<String, Object>();
			analyticsMap.put("ArtistName", artist.getDisplayName());
			AnalyticsManager.getInstance().logAzureTag(context, "remove_favourite_artist", analyticsMap);
			this.trackingService.postUntrack(bearerPrefix + authToken, artist.getP13ns().getTrackingId(), new ApiCallback<ApiError>(context, tokenSession, bus) {
				@Override
				public void success(ApiError result, Response response) {
					handleResponse(result, response);
				}

				public void handleResponse(ApiError result, Response response) {
					Logger.debug(response.getUrl());
					TrackingManager.this.bus.post(new ArtistRemoval(artist));
				}

				@Override
				public String getRequestName() {
					return null;
				}
	
				@Override
				public void onRequestComplete() {
					TrackingManager.this.untrackArtist(artist);
				}
	
				@Override
				public void reloadRequest() {
					authToken = super.getAccessToken(TrackingManager.context);
				}
			});
		}
	}

	/**
	 * Sends the content's stored tracking id; on success it clears that id, removes the local
	 * favourite, then posts OffsetWrapper and EnabledFlag.
	 */
	public void untrackContent(final Content content) {
		
			this.trackingService.postUntrack(bearerPrefix + authToken, content.getTrackingId(), new ApiCallback<ApiError>(context, tokenSession, bus) {
				@Override
				public void success(ApiError result, Response response) {
					handleResponse(result, response);
				}

				public void handleResponse(ApiError result, Response response) {
					Logger.debug(response.getUrl());
	
					content.setTrackingId(null);
					// Unlike the save in trackContent, this removal runs on the callback thread
					// itself.
					FavoritesDatabase.getInstance(TrackingManager.context).removeFavorite(content.getContentId());
					TrackingManager.this.bus.post(new OffsetWrapper(content.getContentId()));
					TrackingManager.this.bus.post(new EnabledFlag());
				}
	
				@Override
				public String getRequestName() {
					return null;
				}

				@Override
				public void onRequestComplete() {
					TrackingManager.this.untrackContent(content);
				}

				@Override
				public void reloadRequest() {
					authToken = super.getAccessToken(TrackingManager.context);
				}
			});
	}

	/**
	 * Start of the last full page, or -1 before any page; while trackOffset equals it, loadTracks
	 * sends nothing until reset.
	 */
	private long trackOffsetLimit = -1;
	/**
	 * Requests one page from trackOffset; reset true restarts at offset 0 with limit -1, so that
	 * first request always goes out.
	 */
	@SuppressLint("DefaultLocale")
	public void loadTracks(final boolean reset) {

		if(reset) {
			trackOffset = 0;
			trackOffsetLimit = -1;
		}

		if(trackOffset != trackOffsetLimit) {
			// The range is the offset, a dash, then 20: offset 40 sends "40-20".
			this.trackingService.getTrack(bearerPrefix + authToken, String.format("%d-%d", trackOffset, 20), new ApiCallback<PeoplesResponse>(context, tokenSession, bus) {
				@Override
				public void success(PeoplesResponse peoples, Response response) {
					handleResponse(peoples, response);
				}

				public void handleResponse(PeoplesResponse peoples, Response response) {
					// Passes the page to the inherited success handler before the paging fields
					// change.
					super.success(peoples, response);
					Logger.debug(response.getUrl());
					
					// a full page means more may follow
					if(peoples.getPeoples().size() == peoples.getRange().getCount()){
						// Example: start 20 and count 20 with 20 peoples gives offset 40 and limit
						// 20, so the next call asks from 40. A short page sets offset to the limit
						// and stops paging, and an empty page with count 0 gives offset equal to
						// limit at start.
						trackOffset = peoples.getRange().getStart() + peoples.getRange().getCount();
						trackOffsetLimit = trackOffset - peoples.getRange().getCount();
					} else
						trackOffset = trackOffsetLimit;
					
					// The page is posted even when it is the last one.
					TrackingManager.this.bus.post(new MediaCollection(peoples.getPeoples()));
					TrackingManager.this.bus.post(new EnabledFlag());
				}
				
				@Override
				public void failure(RetrofitError error){
					super.failure(error);
					// A failure also sets the offset to the limit, so later calls send nothing
					// until reset is true.
					trackOffset = trackOffsetLimit;
				}
				
				@Override
				public String getRequestName() {
					return "TrackingManager";
				}

				@Override
				public void onRequestComplete() {
					TrackingManager.this.loadTracks(reset);
				}

				@Override
				public void reloadRequest() {
					Logger.error("TrackingManager unsuccessful get track, get new token");
					authToken = super.getAccessToken(TrackingManager.context);
				}

			});
		}
	}

	/**
	 * Same role as trackOffsetLimit, for favourites; the two lists page independently of each
	 * other.
	 */
	private long favouriteOffsetLimit = -1;
	/**
	 * Pages favourite contents with the same offset and limit rules as loadTracks, on its own pair
	 * of fields.
	 */
	public void loadFavourites(final boolean reset, final int requestId) {
		if (reset) {
			favouriteOffset = 0;
			favouriteOffsetLimit = -1;
		}
		if(favouriteOffset != favouriteOffsetLimit){
			this.trackingService.getFavourites(bearerPrefix + authToken, String.format("%d-%d", favouriteOffset, 20), new ApiCallback<ContentsResponse>(context, tokenSession, bus) {
				@Override
				public void success(ContentsResponse contents, Response response) {
					handleResponse(contents, response);
				}

				public void handleResponse(ContentsResponse contents, Response response) {
					super.success(contents, response);
					Logger.debug(response.getUrl());
					
					// a full page means more may follow
					if(contents.getContents().size() == contents.getRange().getCount()){
						// Example: a full first page with start 0 and count 20 gives offset 20 and
						// limit 0; a short second page then sets offset to 0, equal to the limit,
						// so later calls are skipped.
						favouriteOffset = contents.getRange().getStart() + contents.getRange().getCount();
						favouriteOffsetLimit = favouriteOffset - contents.getRange().getCount();
					} else
						favouriteOffset = favouriteOffsetLimit;
				
					// The people id here is always -1. requestId is passed through
					// unchanged from the caller.
					TrackingManager.this.bus.post(new TrackPage(contents.getContents(), -1, requestId));
					TrackingManager.this.bus.post(new EnabledFlag());
				}
	
				@Override
				public String getRequestName() {
					return "TrackingManager";
				}
	
				@Override
				public void onRequestComplete() {
					TrackingManager.this.loadFavourites(reset, requestId);
				}
				
				@Override
				public void failure(RetrofitError error){
					super.failure(error);
					// A failure ends paging the same way until reset.
					favouriteOffset = favouriteOffsetLimit;
				}
				
				@Override
				public void reloadRequest() {
					Logger.error("TrackingManager unsuccessful get track, get new token");
					authToken = super.getAccessToken(TrackingManager.context);
				}
	
			});
		}
	}

	/**
	 * Sends the cached id set by trackPlaylist as the tracking id; on success it sets that id to
	 * -1, deletes the local copy by playlist id and posts DurationHolder, with no EnabledFlag.
	 */
	public void untrackPlaylist(final Playlist playlist) {
		this.trackingService.postUntrack(bearerPrefix + authToken, playlist.getCachedId(), new ApiCallback<ApiError>(context, tokenSession, bus) {
			@Override
			public void success(ApiError result, Response response) {
				handleResponse(result, response);
			}

			public void handleResponse(ApiError result, Response response) {
				Logger.debug(response.getUrl());

				playlist.setCachedId(-1);
				PlaylistsDatabase.getInstance(TrackingManager.context).removePlaylist(playlist.getId());
				TrackingManager.this.bus.post(new DurationHolder(playlist.getId()));
			}

			@Override
			public String getRequestName() {
				return null;
			}

			@Override
			public void onRequestComplete() {
				TrackingManager.this.untrackPlaylist(playlist);
			}

			@Override
			public void reloadRequest() {
				authToken = super.getAccessToken(TrackingManager.context);
			}
		});
	}

	/**
	 * Tracks by edito id under playlist_edito; the first returned tracking id becomes the cached
	 * id that untrackPlaylist later sends.
	 */
	public void trackPlaylist(final Playlist playlist) {

		Logger.debug("TrackingManager track playlist " + playlist.getEditoId());

		RefBody refBody = new RefBody("playlist_edito", playlist.getEditoId());
		this.trackingService.postTrack(bearerPrefix + authToken, refBody, new ApiCallback<TrackingsResponse>(context, tokenSession, bus) {
			@Override
			public void success(TrackingsResponse trackings, Response response) {
				handleResponse(trackings, response);
			}

			public void handleResponse(TrackingsResponse trackings, Response response) {
				Logger.debug(response.getUrl());
				// The cached id is set on the playlist object before that same object is saved and
				// posted.
				playlist.setCachedId(trackings.getTrackings().get(0).getTrackingId());
				PlaylistsDatabase.getInstance(TrackingManager.context).savePlaylist(TrackingManager.context, playlist);
				TrackingManager.this.bus.post(new PlaylistHolder(playlist));
				TrackingManager.this.bus.post(new EnabledFlag());
			}

			@Override
			public String getRequestName() {
				return "TrackingManager";
			}

			@Override
			public void onRequestComplete() {
				TrackingManager.this.trackPlaylist(playlist);
			}

			@Override
			public void reloadRequest() {
				authToken = super.getAccessToken(TrackingManager.context);
			}

		});
	}
	
}
