/*
 * Wraps the playlist endpoints of IPlaylistsService. Each public method sends one request with the
 * header "BEARER " plus the stored token and an anonymous ApiCallback. On success it reports the
 * result by posting an event object on the Otto bus, sometimes after updating PlaylistsDatabase or
 * queuing offline downloads. Paging state for the user's playlists (offset, more-flag, last query)
 * and for playlist tracks lives in instance fields and moves forward only when a full page
 * arrives. The detailed track loaders fetch sprite JSON for each track with OkHttp and post a page
 * only after every track is accounted for; they count this with static counters under a static
 * lock, shared by every instance and both loaders.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.R;
import com.belriro.app.database.PlaylistsDatabase;
import com.belriro.app.download.ContentDownloadManager;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ContentRef;
import com.belriro.app.model.EditoPlaylistsResponse;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.PlaylistContentsRef;
import com.belriro.app.model.PlaylistResponse;
import com.belriro.app.model.PlaylistsPage;
import com.belriro.app.model.PlaylistsResponse;
import com.belriro.app.model.TitleBody;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.model.content.ThumbInfo;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.ChannelWrapper;
import com.belriro.app.network.model.ContentBundle;
import com.belriro.app.network.model.ContentList;
import com.belriro.app.network.model.ContentSet;
import com.belriro.app.network.model.ContentWrapper;
import com.belriro.app.network.model.EmptyMarker;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.OffsetHolder;
import com.belriro.app.network.model.PlaylistOrderUpdatedEvent;
import com.belriro.app.network.model.PlaylistPage;
import com.belriro.app.network.model.ShowPage;
import com.belriro.app.network.model.TimeRange;
import com.belriro.app.network.model2.ListOrderInfo;
import com.belriro.app.network.service.IPlaylistsService;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ToastHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import util.log.Logger;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlaylistsManager {
	
	/**
	 * Lock for completedRequests, whose increments come from OkHttp callback threads. Being
	 * static, one lock serves every instance.
	 */
	private static final Object countLock = new Object();
	/**
	 * Number of tracks in the current detailed page whose thumbnail step has finished. It is set
	 * to zero when a page arrives and cleared again once the page's post is scheduled.
	 */
	private static int completedRequests;
	/**
	 * Track count of the page being completed; ShowPage is posted when completedRequests reaches
	 * it. Example: a page of 3 tracks posts after the third increment.
	 */
	private static int currentBatchSize;

	private final Bus eventBus;
	private final Context context; 
	private final TokenManager tokenProvider;
	private final IPlaylistsService playlistService;
	/**
	 * Bound to the main looper, so ShowPage events raised on OkHttp worker threads reach the bus
	 * on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()); 
	
	/**
	 * Query of the last playlist page request; a different query restarts paging at offset 0.
	 */
	private String lastQuery;
	/**
	 * Read at each call to build the authorization header, so a value replaced by reloadRequest
	 * reaches every later request.
	 */
	private String accessToken;
	
	/**
	 * Set by full or short track pages in loadPlaylistTracks and cleared on failure; while false,
	 * loadPlaylistTracks sends nothing unless reset.
	 */
	private boolean hasMoreTracks = false;
	/**
	 * Gate for loadMyPlaylistPage and reloadMyPlaylists; a short page or a failure clears it.
	 */
	private boolean hasMorePlaylists = false;
	private boolean loading = false;
	/**
	 * Start index of the next playlist page, taken from the last full page's range.
	 */
	private long playlistOffset = 0;
	/**
	 * Start index of the next track page for loadPlaylistTracks.
	 */
	private long trackOffset = 0;
	private long lastRefreshTime = 0;
	
	public PlaylistsManager(final Bus eventBus,
			final Context context, 
			final TokenManager tokenProvider,
			final IPlaylistsService playlistService) {
		
		this.eventBus = eventBus;
		this.context = context;
		this.tokenProvider = tokenProvider;
		this.playlistService = playlistService;
		
		// Loaded once at construction; callbacks replace it later through reloadRequest.
		accessToken = AppPrefs.getAccessToken(context);
	}
	
	/**
	 * Rewinds only the playlist cursor. The track cursor is reset only by calling
	 * loadPlaylistTracks with reset set to true.
	 */
	public void resetPaging() {
		playlistOffset = 0;
		hasMorePlaylists = true;
	}
	
	/**
	 * Asks for the fixed range "0-10" with no paging state and posts the playlists as a
	 * ContentSet.
	 */
	public void loadMostWatchedPlaylists() {
		playlistService.getMostWatchedPlaylists(
				"BEARER " + accessToken, 
				"0-10", 
				new ApiCallback(context, tokenProvider, eventBus) {

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistsPage)result, response);
					}
					
					public void handleSuccess(PlaylistsPage page, Response response) {
						super.success(page, response);
						
						Logger.debug(response.getUrl());

						eventBus.post(new ContentSet(page.getPlaylistsOrEdito()));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					// Repeats this same request. Because the header is built from accessToken when
					// the call is made, a repeat that follows reloadRequest carries the new token.
					@Override
					public void onRequestComplete() {
						loadMostWatchedPlaylists();
					}

					@Override
					public void reloadRequest() {
						// Replaces only the stored token; it sends nothing by itself.
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	
	/**
	 * With reset set to true the cursor is rewound first. With false the page after playlistOffset
	 * is requested, unless the query has changed.
	 */
	public void loadMyPlaylists(final String query,  boolean reset) {
		
		if(reset) {
			playlistOffset = 0;
			hasMorePlaylists = true;
		}
		
		loadMyPlaylistPage(query);
	}
	
	@SuppressLint("DefaultLocale")
	public void loadMyPlaylistPage(final String query) {
		
		// query must be non-null because equals is called on it. A new query discards the old
		// cursor: moving from "a" to "ab" restarts at 0.
		if(!query.equals(lastQuery)) {
			playlistOffset = 0;
			hasMorePlaylists = true;
		}
		
		// Once hasMorePlaylists is cleared, calls send nothing until a reset or a new query.
		if(hasMorePlaylists) {
			
			this.lastQuery = query;
			
			final int PAGE_SIZE = 20;
			
			// The range string is offset then page size, not an end index. Offset 40 gives
			// "40-20".
			playlistService.getMyPlaylists(
					"BEARER " + accessToken, 
					query,
					String.format("%d-%d", playlistOffset, PAGE_SIZE), 
					new ApiCallback(context, tokenProvider, eventBus) {

						@Override
						public void success(Object result, Response response) {
							handleSuccess((PlaylistsPage)result, response);
						}
						
						public void handleSuccess(PlaylistsPage page, Response response) {
							super.success(page, response);
							
							Logger.debug(response.getUrl());
							
							// A full page means more may follow. Example: range start 20, count 20
							// and 20 playlists set playlistOffset to 40, while 12 playlists end
							// paging.
							if(page.getPlaylistsOrEdito().size() == page.getRange().getCount()) {
								hasMorePlaylists = true;
								playlistOffset = page.getRange().getStart() + page.getRange().getCount();
							}
							else{
								hasMorePlaylists = false;
							}
							
							// Playlists linked to an editorial playlist (editoId above 0) get
							// their cachedId looked up asynchronously. The bundle below is posted
							// before those lookups return, so the ids are filled in later on the
							// same objects.
							for(Playlist playlist: page.getPlaylistsOrEdito()) {
								if(playlist.getEditoId() > 0) {
									resolvePlaylistId(playlist);
								}
							}
							
							eventBus.post(new ContentBundle(page.getPlaylistsOrEdito()));
						}
						
						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							// A failed page stops paging until a reset or a new query.
							hasMorePlaylists = false;
						}

						@Override
						public String getRequestName() {
							return "PlaylistsManager";
						}

						@Override
						public void onRequestComplete() {
							// Passes only the query, so a repeat requests from the current
							// playlistOffset rather than the offset used at first.
							loadMyPlaylistPage(query);
						}

						@Override
						public void reloadRequest() {
							accessToken = super.getAccessToken(context);
						}

					});
		}
	}
	
	@SuppressLint("DefaultLocale")
	public void loadPlaylistTracks(final long playlistId, boolean reset) {
		
		if(reset) {
			trackOffset = 0;
			hasMoreTracks = true;
		}
		
		if(hasMoreTracks) {
			
			final int PAGE_SIZE = 20;
			
			playlistService.getTracksMyPlaylist(
					"BEARER " + accessToken, 
					playlistId,
					String.format("%d-%d", trackOffset, PAGE_SIZE), 
					new ApiCallback(context, tokenProvider, eventBus) {

						@Override
						public void success(Object result, Response response) {
							handleSuccess((ContentsResponse)result, response);
						}
						
						public void handleSuccess(ContentsResponse page, Response response) {
							super.success(page, response);
							
							Logger.debug(response.getUrl());
							
							// Also resets the shared thumbnail counters, although this path posts
							// its page directly and never waits on them.
							currentBatchSize = page.getContents().size();
							completedRequests = 0;
							
							Logger.debug("receive send event");
							
							// Example: start 0, count 20 and 20 tracks move trackOffset to 20; 8
							// tracks clear hasMoreTracks.
							if(page.getContents().size() == page.getRange().getCount()) {
								hasMoreTracks = true;
								trackOffset = page.getRange().getStart() + page.getRange().getCount();
							}
							else{
								hasMoreTracks = false;
							}
							
							eventBus.post(new ItemsHolder(page.getContents()));
						}
						
						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							hasMoreTracks = false;
						}

						@Override
						public String getRequestName() {
							return "PlaylistsManager";
						}

						@Override
						public void onRequestComplete() {
							// Passes the original reset flag again, so repeating a reset call
							// rewinds the cursor a second time.
							loadPlaylistTracks(playlistId, reset);
						}

						@Override
						public void reloadRequest() {
							accessToken = super.getAccessToken(context);
						}

					});
		}
	}
	
	@SuppressLint("DefaultLocale")
	public void loadPlaylistTracksDetailed(final long playlistId, final int page, final int offset) {
		
			final int PAGE_SIZE = 20;
			
			playlistService.getTracksMyPlaylist(
					"BEARER " + accessToken, 
					playlistId,
					String.format("%d-%d", offset, PAGE_SIZE), 
					new ApiCallback(context, tokenProvider, eventBus) {

						@Override
						public void success(Object result, Response response) {
							handleSuccess((ContentsResponse)result, response);
						}
						
						public void handleSuccess(final ContentsResponse contentsResponse, Response response) {
							super.success(contentsResponse, response);
							
							Logger.debug(response.getUrl() + " and size = " + contentsResponse.getContents().size() + " and status = " + response.getStatus());
							
							// Starts a new batch; these counters are static, so an unfinished
							// batch from any other detailed load is overwritten here.
							currentBatchSize = contentsResponse.getContents().size();
							completedRequests = 0;
							
							// Example: offset 20, 20 tracks and total 45 give 40 < 45, so more
							// remain; offset 40 with 5 tracks gives 45 < 45, false.
							final boolean hasMore = currentBatchSize + offset < contentsResponse.getRange().getTotal();
							
							Logger.debug("PlaylistsManager First Class : " + completedRequests + "; " + currentBatchSize);
							
							// An empty page never enters the loop below, so it is posted here
							// directly on the callback's thread.
							if(currentBatchSize == 0) {
								eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
							}
							
							// Thumbnail info is fetched per track; the page is posted once every track has been handled
							for(final Content content: contentsResponse.getContents()) {
								
								// Only tracks with both a non-empty image URL and a non-empty
								// sprite JSON URL trigger a fetch. The others are counted at once
								// in the else branch.
								if(content.getArtworks().getImageUrl() != null &&
										!content.getArtworks().getImageUrl().isEmpty() &&
										content.getArtworks().getSpriteJsonUrl() != null && 
										!content.getArtworks().getSpriteJsonUrl().isEmpty()) {
									
									// The call is enqueued asynchronously on a new OkHttpClient,
									// so each track's callback runs on an OkHttp thread, in any
									// order.
									new OkHttpClient().newCall(new Request.Builder().url(content.getArtworks().getSpriteJsonUrl()).build()).enqueue(new Callback() {
										
										@Override
										public void onResponse(com.squareup.okhttp.Response response) throws IOException {
											
											// The whole block, parsing included, holds countLock.
											// Responses are therefore handled one at a time and
											// the count and its check stay consistent.
											synchronized (countLock) {
												
												completedRequests++;
												
												try {
												if(response.isSuccessful()) {
													// string() reads the whole body, which also releases
													// it. The unsuccessful branch closes the body
													// explicitly instead.
													String json = response.body().string();
													
													Gson gson = new Gson();
													
													// Stores the parsed sprite info on the same Content
													// object that ShowPage will carry.
													content.getArtworks().setThumbInfo(gson.fromJson(json, ThumbInfo.class));
												}
												else {
													response.body().close();
												}
												} catch(Exception e) {
													Logger.error("PlaylistsManager thumb info (" + content.getArtworks().getSpriteJsonUrl() + ") : " + e.getMessage());
												}
												
												// True only for the increment that completes the
												// batch. Example: 3 tracks, two fetched and one
												// without artwork; whichever finishes third posts
												// the page.
												if(completedRequests == currentBatchSize) {
													
													mainHandler.post(new Runnable() {
														
														@Override
														public void run() {
															// In this loader the counter is cleared on the main
															// thread, when the posted runnable runs.
															completedRequests = 0;
															eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
														}
													});
												}
											}
										}
										
										@Override
										public void onFailure(Request request, IOException e) {

											// A network failure counts like a finished track, so
											// the page still gets posted, just without thumbnail
											// info for that track.
											synchronized (countLock) {
												
												completedRequests++;
												
												if(completedRequests == currentBatchSize) {
													
													mainHandler.post(new Runnable() {
														
														@Override
														public void run() {
															completedRequests = 0;
															eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
														}
													});
													
												}
											}
										}
									});
								}
								else {
									
									// Tracks without both URLs count on the callback thread. If no
									// track has them, the loop's last pass posts the page, still
									// through mainHandler.
									synchronized (countLock) {
										
										completedRequests++;
										
										if(completedRequests == currentBatchSize) {
											
											mainHandler.post(new Runnable() {
												
												@Override
												public void run() {
													completedRequests = 0;
													eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
												}
											});
										}
									}
								}
							}
						}
						
						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							hasMoreTracks = false;
							
							// Logs the failing URL after the base class has handled the error; no
							// ShowPage is posted for this page.
							Logger.error("PlaylistsManager (" + error.getUrl() + ") on error : " + error.getMessage());
						}

						@Override
						public String getRequestName() {
							return "PlaylistsManager";
						}

						@Override
						public void onRequestComplete() {
							loadPlaylistTracksDetailed(playlistId, page, offset);
						}

						@Override
						public void reloadRequest() {
							accessToken = super.getAccessToken(context);
						}

					});
	}
	
	@SuppressLint("DefaultLocale")
	public void loadEditorPlaylistTracksDetailed(final long playlistId, final int page, final int offset) {
		
		final int PAGE_SIZE = 20;
		
		playlistService.getTracksEditoPlaylist(
				"BEARER " + accessToken, 
				playlistId,
				String.format("%d-%d", offset, PAGE_SIZE), 
				new ApiCallback(context, tokenProvider, eventBus) {
					
					@Override
					public void success(Object result, Response response) {
						handleSuccess((ContentsResponse)result, response);
					}
					
					public void handleSuccess(final ContentsResponse contentsResponse, Response response) {
						super.success(contentsResponse, response);
						
						Logger.debug(response.getUrl());
						
						currentBatchSize = contentsResponse.getContents().size();
						completedRequests = 0;
						
						// Example: offset 0, 20 tracks and total 20 give 20 < 20, false, so the
						// listener sees the last page.
						final boolean hasMore = currentBatchSize + offset < contentsResponse.getRange().getTotal();
						
						if(currentBatchSize == 0) {
							eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
						}
						
						for(final Content content: contentsResponse.getContents()) {
							
							if(content.getArtworks().getImageUrl() != null &&
									!content.getArtworks().getImageUrl().isEmpty() &&
									content.getArtworks().getSpriteJsonUrl() != null && 
									!content.getArtworks().getSpriteJsonUrl().isEmpty()) {
								
								new OkHttpClient().newCall(new Request.Builder().url(content.getArtworks().getSpriteJsonUrl()).build()).enqueue(new Callback() {
									
									@Override
									public void onResponse(com.squareup.okhttp.Response response) throws IOException {
										
										synchronized (countLock) {
											
											completedRequests++;
											
											try {
											if(response.isSuccessful()) {
												String json = response.body().string();
												
												Gson gson = new Gson();
												
												content.getArtworks().setThumbInfo(gson.fromJson(json, ThumbInfo.class));
											}
											else {
												response.body().close();
											}
											} catch(Exception e) {
												Logger.error("PlaylistsManager thumb info (" + content.getArtworks().getSpriteJsonUrl() + ") : " + e.getMessage());
											}
											
											if(completedRequests == currentBatchSize) {
												// Cleared while countLock is still held, so the next
												// batch starts from zero even before the runnable
												// runs.
												completedRequests = 0;
												
												mainHandler.post(new Runnable() {
													
													@Override
													public void run() {
														eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
													}
												});
												
											}
										}
									}
									
									@Override
									public void onFailure(Request request, IOException e) {
										
										synchronized (countLock) {
											
											completedRequests++;
											
											if(completedRequests == currentBatchSize) {
												completedRequests = 0;
												
												mainHandler.post(new Runnable() {
													
													@Override
													public void run() {
														eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
													}
												});
												
											}
										}
									}
								});
							}
							else {
								
								synchronized (countLock) {
									
									completedRequests++;
									
									if(completedRequests == currentBatchSize) {
										completedRequests = 0;
										
										mainHandler.post(new Runnable() {
											
											@Override
											public void run() {
												eventBus.post(new ShowPage(page, contentsResponse.getContents(), hasMore));
											}
										});
									}
								}
							}
						}
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						hasMoreTracks = false;
					}
					
					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}
					
					@Override
					public void onRequestComplete() {
						loadEditorPlaylistTracksDetailed(playlistId, page, offset);
					}
					
					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}
					
				});
	}
	
	/**
	 * Continues the last query only while more pages remain. It relies on lastQuery having been
	 * set by an earlier loadMyPlaylistPage, because that method calls equals on it.
	 */
	public void reloadMyPlaylists() {
		
		if(hasMorePlaylists) {
			loadMyPlaylistPage(lastQuery);
		}
	}

	
	/**
	 * Creates a playlist with the given title. The response's playlist list is saved locally and
	 * then posted as a ContentList.
	 */
	public void createPlaylist(final String title) {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PlaylistName", title);
		// The analytics tag is logged before the request is sent, so it is recorded whether or not
		// creation succeeds.
		AnalyticsManager.getInstance().logAzureTag(context, "playlist_creation", params);
		
		playlistService.postPlaylist(
				"BEARER " + accessToken, 
				new TitleBody(title), 
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistsResponse)result, response);
					}
					
					public void handleSuccess(PlaylistsResponse page, Response response) {
						
						Logger.error(response.getUrl());
						
						// The database is written before the event is posted, so listeners that
						// read PlaylistsDatabase already see the new list.
						PlaylistsDatabase.getInstance(context).savePlaylists(context, page.getPlaylists());

						eventBus.post(new ContentList(page.getPlaylists()));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						createPlaylist(title);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}

	
	/**
	 * Renames on the server, refreshes the local playlists from the response, and posts the new
	 * title with the playlist id.
	 */
	public void renamePlaylist(final long playlistId, final String title) {
		
		playlistService.remamePlaylist(
				"BEARER " + accessToken, 
				playlistId,
				new TitleBody(title), 
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistsResponse)result, response);
					}
					
					public void handleSuccess(PlaylistsResponse page, Response response) {
						
						Logger.debug(response.getUrl());
						
						// Database errors are swallowed so the rename event is still posted.
						try {
							PlaylistsDatabase.getInstance(context).updatePlaylists(page.getPlaylists());
						} catch(Exception e) {}
						
						// The event carries the title that was requested, not a value read from
						// the response.
						eventBus.post(new LabeledTimestamp(title, playlistId));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						renamePlaylist(playlistId, title);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	/**
	 * Moves one content item inside a playlist by sending the order keys of its new bounds. Blank
	 * keys are left out of the body: a blank prevOrder with a set nextOrder sends just next_order.
	 */
	public void reorderPlaylistContent(final long playlistId, final long contentId, final String prevOrder, final String nextOrder) {
		
		Map<String, String> params = new HashMap<String, String>();
		
		if(AppUtils.isNotBlank(prevOrder)) {
			params.put("prev_order", prevOrder);
		}
		
		if(AppUtils.isNotBlank(nextOrder)) {
			params.put("next_order", nextOrder);
		}

		// With both keys blank, no request is sent and no event is posted.
		if(params.size() != 0) {
		
			playlistService.updateContentFromPlaylist(
					"BEARER " + accessToken, 
					playlistId, 
					contentId,
					params, 
					new ApiCallback(context, tokenProvider, eventBus){

						@Override
						public void success(Object result, Response response) {
							handleSuccess((ListOrderInfo)result, response);
						}
						
						public void handleSuccess(ListOrderInfo order, Response response) {
							super.success(order, response);
							
							Logger.debug(response.getUrl());
							
							// Posts the order value the server assigned to the moved item.
							eventBus.post(new PlaylistOrderUpdatedEvent(playlistId, contentId, order.getListOrder()));
						}
						
						@Override
						public void failure(RetrofitError error) {
							super.failure(error);
							
							// A failure posts the same event type with a null order, so one
							// listener sees both outcomes and can tell them apart.
							eventBus.post(new PlaylistOrderUpdatedEvent(playlistId, contentId, null));
						}

						@Override
						public String getRequestName() {
							return "PlaylistsManager";
						}

						@Override
						public void onRequestComplete() {
							reorderPlaylistContent(playlistId, contentId, prevOrder, nextOrder);
						}

						@Override
						public void reloadRequest() {
							accessToken = super.getAccessToken(context);
						}

					});
		}
	}
	
	/**
	 * Deletes the playlist on the server, then removes it from PlaylistsDatabase and posts its id
	 * in an OffsetHolder.
	 */
	public void deletePlaylist(final long playlistId) {
		
		playlistService.deletePlaylist(
				"BEARER " + accessToken, 
				playlistId,
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistsResponse)result, response);
					}
					
					public void handleSuccess(PlaylistsResponse page, Response response) {
						
						Logger.error(response.getUrl());
						
						// The local copy is removed only after the server has confirmed the
						// delete.
						PlaylistsDatabase.getInstance(context).removePlaylist(playlistId);

						eventBus.post(new OffsetHolder(playlistId));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						deletePlaylist(playlistId);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	/**
	 * Removes one item from a playlist on the server and posts the playlist and content ids as a
	 * TimeRange. The returned Playlist is not used.
	 */
	public void removePlaylistContent(final long playlistId, final long contentId) {
		
		playlistService.deleteContentFromPlaylist(
				"BEARER " + accessToken, 
				playlistId,
				contentId,
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((Playlist)result, response);
					}
					
					public void handleSuccess(Playlist page, Response response) {
						
						Logger.error(response.getUrl());
						
						eventBus.post(new TimeRange(playlistId, contentId));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						removePlaylistContent(playlistId, contentId);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	
	/**
	 * Shortcut that adds the track as a plain content reference.
	 */
	public void addTrackToPlaylist(final Content content, final Playlist playlist) {
		
		addTrackToPlaylistOfType(content, playlist, ContentRef.RefType.CONTENT);
	}
	
	
	/**
	 * Adds one content item by id and reference type. On success the returned playlist is saved
	 * locally and posted in a ChannelWrapper.
	 */
	public void addTrackToPlaylistOfType(final Content content, final Playlist playlist, ContentRef.RefType type) {
		playlistService.addContentsToPlaylist(
				"BEARER " + accessToken, 
				playlist.getId(),
				new ContentRef(content.getContentId(), type),
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistResponse)result, response);
					}
					
					public void handleSuccess(PlaylistResponse page, Response response) {
						
						PlaylistsDatabase.getInstance(context).savePlaylist(context, page.getPlaylist());

						eventBus.post(new ChannelWrapper(page.getPlaylist()));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						
						// A 409 posts EmptyMarker. Any other failure, including one with no HTTP
						// response at all, posts ChannelWrapper(null), so listeners can tell a
						// conflict from other errors.
						if(error.getResponse() != null && error.getResponse().getStatus() == 409) {
							eventBus.post(new EmptyMarker());
						}
						else
							eventBus.post(new ChannelWrapper(null));
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						addTrackToPlaylistOfType(content, playlist, type);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}

	/**
	 * Adds all of source into destination, referring to source by its id and its hasPlaylistId
	 * flag. The resulting playlist is posted in a ContentWrapper.
	 */
	public void addPlaylistToPlaylist(final Playlist source, Playlist destination) {
		final PlaylistContentsRef ref = new PlaylistContentsRef(source.getId(), source.hasPlaylistId());
		
		playlistService.addPlaylistToPlaylist(
				"BEARER " + accessToken, 
				destination.getId(),
				ref,
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistResponse)result, response);
					}
					
					public void handleSuccess(PlaylistResponse page, Response response) {
						// Unlike addTrackToPlaylistOfType, the result is not written to
						// PlaylistsDatabase.
						eventBus.post(new ContentWrapper(page.getPlaylist()));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						
						// Only a 409 posts an event here; other failures post nothing after the
						// base class handling.
						if(error.getResponse() != null && error.getResponse().getStatus() == 409) {
							eventBus.post(new EmptyMarker());
						}
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						addPlaylistToPlaylist(source, destination);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	@SuppressLint("DefaultLocale")
	public void loadMoreEditorPlaylists(final long timestamp) {
		
		final int PAGE_SIZE = 20;
		
		playlistService.getMoreEditoPlaylist(
				"BEARER " + accessToken, 
				timestamp, 
				String.format("%d-%d", 0, PAGE_SIZE), 
				new ApiCallback(context, tokenProvider, eventBus) {

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistsPage)result, response);
					}
					
					public void handleSuccess(PlaylistsPage page, Response response) {
						super.success(page, response);
						
						Logger.debug(response.getUrl());
						
						eventBus.post(new PlaylistPage(timestamp, page.getPlaylistsOrEdito()));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						loadMoreEditorPlaylists(timestamp);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	@SuppressLint("DefaultLocale")
	public void loadMoreUserPlaylists(final long timestamp) {
		
		final int PAGE_SIZE = 20;
		
		playlistService.getMoreUserPlaylist(
				"BEARER " + accessToken, 
				timestamp, 
				String.format("%d-%d", 0, PAGE_SIZE), 
				new ApiCallback(context, tokenProvider, eventBus) {

					@Override
					public void success(Object result, Response response) {
						handleSuccess((PlaylistsPage)result, response);
					}
					
					public void handleSuccess(PlaylistsPage page, Response response) {
						super.success(page, response);
						
						Logger.debug(response.getUrl());
						
						eventBus.post(new PlaylistPage(timestamp, page.getPlaylistsOrEdito()));
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						loadMoreUserPlaylists(timestamp);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	
	@SuppressLint("DefaultLocale")
	public void downloadPlaylistTracks(final Context downloadContext, final int count, long id) {
		
		final PlaylistsManager self = this;
		final long playlistId = id;
		
		final HashMap<String, Object> settings = AppPrefs.getDownloadSettings(downloadContext);
		// Caps the request at 20 tracks: count 35 asks for "0-20", and count 5 asks for "0-5".
		final int pageSize = count > 20 ? 20 : count;
		
		String quality = null;
		
		// The settings map must hold an Integer under DL_QUALITY, since the value is unboxed. It
		// is compared against the R.integer ids, and any other value shows the medium label.
		switch((Integer)settings.get("DL_QUALITY")) {
			
			case R.integer.high_quality:
				quality = context.getResources().getString(R.string.ACC_label_SQHigh);
				break;
				
			case R.integer.medium_quality:
				quality = context.getResources().getString(R.string.ACC_label_SQMedium);
				break;
				
			case R.integer.low_quality:
				quality = context.getResources().getString(R.string.ACC_label_SQLow);
				break;
				
			default:
				quality = context.getResources().getString(R.string.ACC_label_SQMedium);
				break;
		}
		

		// The toast appears before the request, so it shows even if fetching the tracks fails.
		ToastHelper.showShortToast(downloadContext, context.getString(R.string.OFF_label_DownloadProgress) + "\n" +
				String.format(context.getString(R.string.OFF_label_DownloadQuality), quality));
		
		
		playlistService.getTracksMyPlaylist(
				"BEARER " + accessToken, 
				id,
				String.format("%d-%d", 0, pageSize), 
				new ApiCallback(context, tokenProvider, eventBus) {

					@Override
					public void success(Object result, Response response) {
						handleSuccess((ContentsResponse)result, response);
					}
					
					public void handleSuccess(final ContentsResponse page, Response response) {
						super.success(page, response);
						
						for(Content content: page.getContents()) {
							
							// Skips tracks that already have an active download for the current
							// user id, so calling this again does not queue duplicates.
							if(!OfflineDownloads.hasActiveDownload(downloadContext, content.getContentId(), String.valueOf(AppPrefs.getUserAccount(downloadContext).getUserId()))) {
								
								// downloadContext must be a RootActivity for these casts. init is
								// called again for every track that gets queued.
								ContentDownloadManager.init(downloadContext, ((RootActivity)downloadContext).getAccountTracker(), ((RootActivity)downloadContext).getContentRepository(), eventBus)
									.queueDownload(content);
							}
						}
						
						Logger.debug(response.getUrl());
					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						// self is used because this inside the anonymous class refers to the
						// callback.
						self.downloadPlaylistTracks(downloadContext, count, playlistId);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}
	
	
	/**
	 * Same as downloadPlaylistTracks but against the editorial endpoint, with count sent uncapped:
	 * count 35 asks for "0-35".
	 */
	public void downloadEditorPlaylistTracks(final Context downloadContext, final int count, final long playlistId) {
		
		final PlaylistsManager self = this;
		
		final HashMap<String, Object> settings = AppPrefs.getDownloadSettings(downloadContext);
		
		String quality = null;
		
		switch((Integer)settings.get("DL_QUALITY")) {
			
			case R.integer.high_quality:
				quality = context.getResources().getString(R.string.ACC_label_SQHigh);
				break;
				
			case R.integer.medium_quality:
				quality = context.getResources().getString(R.string.ACC_label_SQMedium);
				break;
				
			case R.integer.low_quality:
				quality = context.getResources().getString(R.string.ACC_label_SQLow);
				break;
				
			default:
				quality = context.getResources().getString(R.string.ACC_label_SQMedium);
				break;
		}

		ToastHelper.showShortToast(downloadContext, context.getString(R.string.OFF_label_DownloadProgress) + "\n" +
				String.format(context.getString(R.string.OFF_label_DownloadQuality), quality));
		
		
		playlistService.getTracksEditoPlaylist(
				"BEARER " + accessToken, 
				playlistId,
				String.format("%d-%d", 0, count), 
				new ApiCallback(context, tokenProvider, eventBus) {
					
					@Override
					public void success(Object result, Response response) {
						handleSuccess((ContentsResponse)result, response);
					}
					
					public void handleSuccess(final ContentsResponse page, Response response) {
						super.success(page, response);
						
						for(Content content: page.getContents()) {
							
							if(!OfflineDownloads.hasActiveDownload(downloadContext, content.getContentId(), String.valueOf(AppPrefs.getUserAccount(downloadContext).getUserId()))) {

								ContentDownloadManager.init(downloadContext, ((RootActivity)downloadContext).getAccountTracker(), ((RootActivity)downloadContext).getContentRepository(), eventBus)
									.queueDownload(content);
							}
						}
						
						Logger.debug(response.getUrl());
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}
					
					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}
					
					@Override
					public void onRequestComplete() {
						self.downloadEditorPlaylistTracks(downloadContext, count, playlistId);
					}
					
					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}
					
				});
	}
	
	
	/**
	 * Fills in myPlaylist's cachedId from the editorial playlist whose id is its editoId. It
	 * changes the object in place and posts no event.
	 */
	public void resolvePlaylistId(final Playlist myPlaylist) {
		
		playlistService.getPlaylistEditoById(
				"BEARER " + accessToken, 
				myPlaylist.getEditoId(), 
				new ApiCallback(context, tokenProvider, eventBus){

					@Override
					public void success(Object result, Response response) {
						handleSuccess((EditoPlaylistsResponse)result, response);
					}
					
					public void handleSuccess(EditoPlaylistsResponse page, Response response) {
						// Takes the first result, so the response must contain at least one
						// playlist.
						myPlaylist.setCachedId(((Playlist) page.getPlaylistsEdito().get(0)).getCachedId());
					}
					
					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
					}

					@Override
					public String getRequestName() {
						return "PlaylistsManager";
					}

					@Override
					public void onRequestComplete() {
						resolvePlaylistId(myPlaylist);
					}

					@Override
					public void reloadRequest() {
						accessToken = super.getAccessToken(context);
					}

				});
	}


	
	/**
	 * Fetches an editorial playlist by id and posts its first entry as is.
	 */
	public void loadPlaylistById(final long id) {
		
		playlistService.getPlaylistEditoById("BEARER " + accessToken, id, new ApiCallback(context, tokenProvider, eventBus) {

			@Override
			public void success(Object result, Response response) {
				handleSuccess((EditoPlaylistsResponse)result, response);
			}
			
			public void handleSuccess(EditoPlaylistsResponse page, Response response) {

				// The entry itself is the event, so subscribers listen for its own type rather
				// than for a wrapper; the response must not be empty.
				eventBus.post(page.getPlaylistsEdito().get(0));
			}
			
			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
			}

			@Override
			public String getRequestName() {
				return "PlaylistsManager";
			}

			@Override
			public void onRequestComplete() {
				loadPlaylistById(id);
			}

			@Override
			public void reloadRequest() {
				accessToken = super.getAccessToken(context);
			}

		});
	}
}
