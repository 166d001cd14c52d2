/*
 * Requests content lists, related content, tracks and similar titles through IContentsService and
 * hands the results on, either as events posted on the Otto bus or through listener callbacks.
 * Each request passes an ApiCallback subclass whose success unpacks the typed response. Its
 * reloadRequest refreshes the token, and its onRequestComplete repeats the same load with the same
 * arguments, so the repeat builds its token argument from the refreshed value. The token, offsets
 * and totals are static, so every instance shares them, and loadTracks and loadTrackList share one
 * track cursor. Results of related-content requests are delivered through the main looper, while
 * paged lists are posted directly from success.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.otto.Bus;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.SimilarsResponse;
import com.belriro.app.model.content.ChildrenResponse;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.model.content.ThumbInfo;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.ShowList;
import com.belriro.app.network.model.ShowListFlagged;
import com.belriro.app.network.model.TrackHolder;
import com.belriro.app.network.model.TrackList;
import com.belriro.app.network.model.TrackWrapper;
import com.belriro.app.network.service.IContentsService;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.io.IOException;
import java.util.List;

import retrofit.client.Response;

import timber.log.Timber;

public class ContentsManager {
	
	private Bus bus;
	private Context context;
	private TokenManager session;
	private IContentsService contentsService;
	/**
	 * Static, so the last constructor call or the last reloadRequest decides the token that every
	 * instance sends.
	 */
	private static String token;
	/**
	 * Prepended to the token to form the first argument of each service call.
	 */
	private static String bearerPrefix = "BEARER ";

    /**
     * Sent as the second number of the range text for contents and similars, so at contentsOffset
     * 40 the text is "40-20".
     */
    private static final int FETCH_LIMIT = 20;

    /**
     * Each cursor pair starts at offset 0 and total -1, and because the two differ the first load
     * goes out. Paging stops once offset equals total, and forceLoad restores the starting pair.
     */
    private static long tracksOffset = 0;
    private static long tracksTotal = -1;

    private static long similarsOffset = 0;
    private static long similarsTotal = -1;

    private static long contentsOffset = 0;
    private static long contentsTotal = -1;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread the
     * network callback used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContentsManager(Bus busIn, Context contextIn, TokenManager sessionIn, IContentsService contentServiceIn)
    {
        bus = busIn;
        context = contextIn;
        session = sessionIn;
        contentsService = contentServiceIn;

        // Overwrites the static token for every existing instance as well.
        token = AppPrefs.getAccessToken(context);
    }


	@SuppressLint("DefaultLocale")
	public void loadContents(final String type, boolean forceLoad) {

		// Resetting to 0 and -1 reopens paging after the end was reached.
		if(forceLoad){
			contentsOffset = 0;
			contentsTotal = -1;
		}

		// Once a short page has made contentsOffset equal to contentsTotal, calls without
		// forceLoad do nothing.
		if(contentsOffset != contentsTotal) {

			// Built from the offset at call time, so two loads started before either answers send
			// the same offset.
			final String rangeText =  String.format("%d-%d", contentsOffset, FETCH_LIMIT);
			contentsService.getContents(bearerPrefix + token, type, rangeText,
					new ApiCallback(context, session, bus) {
                @Override
                public void success(Object o, Response response) {
                    // The cast assumes the service delivers a ContentsResponse; any other type
                    // throws ClassCastException here.
                    handleContents((ContentsResponse) o, response);
                }

                public void handleContents(ContentsResponse contents, Response httpResponse) {
                    // ApiCallback's own success handling runs before the paging state is updated.
                    super.success(contents, httpResponse);
                    Timber.d(httpResponse.getUrl());

					// A full page, where the item count equals the range count, advances the
					// cursor: range offset 20, count 20 and 20 items give contentsOffset 40 and
					// contentsTotal 20, which differ, so another load may follow. A short page
					// copies the total into the offset instead: after a first page of 5 out of 20
					// both are -1 and paging stops.
					if(contents.getContents().size() == contents.getRange().getCount()) {
						contentsOffset = contents.getRange().getOffset()
								+ contents.getRange().getCount();
						contentsTotal = contentsOffset - contents.getRange().getCount();
					}
					else
					    contentsOffset = contentsTotal;
                    // Contents reach bus.post on both paths, including the page that ends paging.
                    bus.post(new TrackList(contents.getContents()));
                }

                @Override
                public String getRequestName() {
                    return "ContentsManager";
                }

                @Override
                public void onRequestComplete() {
                    // Repeats with the same type and forceLoad; with forceLoad true the cursor
                    // resets again, so the repeat starts from offset 0.
                    loadContents(type, forceLoad);
                }

                @Override
                public void reloadRequest() {
                    // Replaces the token shared by every instance with what getAccessToken returns.
                    token = super.getAccessToken(context);
                }
            });
		}
	}
	
	/**
	 * Asks for the content related to cid and posts only the first entry, wrapped in a
	 * TrackWrapper, through the main-thread handler; an empty result only logs an error.
	 */
	public void loadContentRelated(final long cid){
        contentsService.getContentRelated(bearerPrefix+token, cid, new ApiCallback(context, session, bus){
            @Override
            public void success(Object o, Response response) {
                handleRelated((ContentsResponse) o, response);
            }
            public void handleRelated(ContentsResponse contents, Response httpResponse){
                super.success(contents, httpResponse);
                Timber.d(httpResponse.getUrl());
                // Only item 0 is used; any further entries are dropped.
                if(!contents.getContents().isEmpty()) {
                    final Content content = contents.getContents().get(0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            bus.post(new TrackWrapper(content));
                        }
                    });
                }
                else{
                    Timber.e("tab content empty");
                }
            }

            @Override
            public String getRequestName() {
                return "ContentsManager";
            }

            @Override
            public void onRequestComplete() {
                loadContentRelated(cid);
            }

            @Override
            public void reloadRequest() {
                token = super.getAccessToken(context);
            }
        });
    }
    /**
     * With no listener and no pending details, the result arrives through bus.post as a TrackHolder.
     */
    public void loadContentRelatedDefault(long cid){
        loadContentDetails(null, cid, null);
    }

    /**
     * Sends the same request as loadContentRelated, but hands the first entry to listener on the
     * main thread with null details instead of posting it on the bus.
     */
    public void loadContentRelatedWithListener(final long cid, final ContentListener listener){
        contentsService.getContentRelated(bearerPrefix+token, cid, new ApiCallback(context, session, bus){
            @Override
            public void success(Object o, Response response) {
                handleRelatedWithListener((ContentsResponse) o, response);
            }
            public void handleRelatedWithListener(ContentsResponse contents, Response httpResponse){
                super.success(contents, httpResponse);
                if(!contents.getContents().isEmpty()) {
                    final Content content = contents.getContents().get(0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked inside the runnable, so a null listener silently discards
                            // the loaded content.
                            if(listener != null)
                                listener.onLoaded(content, null);
                        }
                    });
                }
                else{
                    Timber.e("content is empty");
                }
            }

            @Override
            public String getRequestName() {
                return "ContentsManager";
            }

            @Override
            public void onRequestComplete() {
                loadContentRelatedWithListener(cid, listener);
            }

            @Override
            public void reloadRequest() {
                token = super.getAccessToken(context);
            }
        });
    }


    /**
     * Delivers the first related content to listener with pendingDetails passed through. When
     * listener is null, it goes to bus.post as a TrackHolder. An empty list produces no callback.
     */
    public void loadContentDetails(final ContentDetails pendingDetails, final long cid, final ContentListener listener){
        contentsService.getContentRelated(bearerPrefix+token, cid, new ApiCallback(context, session, bus){
            @Override
            public void success(Object o, Response response) {
                handleDetails((ContentsResponse) o, response);
            }
            public void handleDetails(ContentsResponse contents, Response httpResponse) {
                super.success(contents, httpResponse);
                Timber.d(httpResponse.getUrl());
                if (!contents.getContents().isEmpty()) {
                    final Content content = contents.getContents().get(0);
                    // the thumbnail info is fetched first when the content links to it
                    if(content.getArtworks().getSpriteUrl() != null
                            && !content.getArtworks().getSpriteUrl().isEmpty()
                            && content.getArtworks().getSpriteJsonUrl() != null
                            && !content.getArtworks().getSpriteJsonUrl().isEmpty()){

                        // A new OkHttp client is made for each call. enqueue runs the request off
                        // the caller's thread and calls back on an OkHttp worker thread, which is
                        // why each delivery below goes back through mainHandler.
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url(content.getArtworks().getSpriteJsonUrl())
                                .build();

                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                // A network failure still delivers the content, just without
                                // thumbnail info, so each non-empty result produces one delivery
                                // either way.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(listener != null)
                                            listener.onLoaded(content, pendingDetails);
                                        else
                                            bus.post(new TrackHolder(content));
                                    }
                                });
                            }

                            @Override
                            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                               // body().string() reads the whole body and closes it, so only the
                               // unsuccessful branch needs an explicit close.
                               if(response.isSuccessful()&& response.body()!=null){
                                   String responseStr = response.body().string();
                                   if(AppUtils.isNotBlank(responseStr)) {
                                       Gson gson = new Gson();
                                       try {
                                           // The parsed ThumbInfo is attached to the content
                                           // object itself before delivery; a parse error is
                                           // logged and the content goes out without it.
                                           content.getArtworks().setThumbInfo(gson.fromJson(responseStr, ThumbInfo.class));
                                       } catch (JsonParseException e) {
                                           Timber.e("thumb info parse failed");
                                       }
                                   }
                               }
                               else if(response.body()!=null){
                                   response.body().close();
                               }
                                // Delivery happens whether or not the thumbnail JSON was usable.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(listener != null)
                                            listener.onLoaded(content, pendingDetails);
                                        else
                                            bus.post(new TrackHolder(content));
                                    }
                                });
                            }
                        });
                    }
                    else{
                        // Reached when either sprite URL is null or empty; the content is
                        // delivered at once, without thumbnail info.
                        mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if(listener != null)
									listener.onLoaded(content, pendingDetails);
								else
									bus.post(new TrackHolder(content));
							}
                        });
                    }
                }
                else {
                    Timber.e("tab content empty");
                }
            }

            @Override
            public String getRequestName() {
                return "ContentsManager";
            }

            @Override
            public void onRequestComplete() {
                // Repeats with the same pendingDetails, cid and listener, so a repeated request
                // still delivers the original details.
                loadContentDetails(pendingDetails, cid, listener);
            }

            @Override
            public void reloadRequest() {
                token = super.getAccessToken(context);
            }
        });
    }

    /**
     * The shared track cursor only decides whether a call is made: getTracks receives no range
     * text, so each request asks for the children of cid in the same way. Results go to listener
     * together with cid, or are dropped when listener is null.
     */
    public void loadTracks(final long cid, boolean forceLoad, final TracksListener listener) {
        if(forceLoad){
            tracksOffset = 0;
            tracksTotal = -1;
        }

        if(tracksOffset != tracksTotal) {

            contentsService.getTracks(bearerPrefix + token, cid,
                    new ApiCallback(context, session, bus) {

                        @Override
                        public void success(Object o, Response response) {
                            handleTracks((ChildrenResponse) o, response);
                        }

                        public void handleTracks(ChildrenResponse childrenResponse, Response httpResponse) {
                            super.success(childrenResponse, httpResponse);

                            // Same cursor rule as for contents: a full page moves tracksOffset to
                            // range offset plus count and tracksTotal to the range offset. A short
                            // page sets tracksOffset to tracksTotal, which ends paging until a
                            // forceLoad call.
                            if(childrenResponse.getChilds().size() == childrenResponse.getRange().getCount()) {
                                tracksOffset = childrenResponse.getRange().getOffset()
                                        + childrenResponse.getRange().getCount();
                                tracksTotal = tracksOffset - childrenResponse.getRange().getCount();
                            }
                            else
                                tracksOffset = tracksTotal;

                            if(listener != null)
                                listener.onLoaded(childrenResponse.getChilds(), cid);
                        }

                        @Override
                        public String getRequestName() {
                            return "ContentsManager";
                        }

                        @Override
                        public void onRequestComplete() {
                            loadTracks(cid, forceLoad, listener);
                        }

                        @Override
                        public void reloadRequest() {
                            token = super.getAccessToken(context);
                        }
                    });
        }
    }

    /**
     * Shares tracksOffset and tracksTotal with loadTracks, so reaching the end in one blocks the
     * other until a forceLoad call. Each page is posted on the bus as a ShowListFlagged.
     */
    @SuppressLint("DefaultLocale")
    public void loadTrackList(final long cid, boolean forceLoad) {

        if(forceLoad){
            tracksOffset = 0;
            tracksTotal = -1;
        }

        if(tracksOffset != tracksTotal) {

            contentsService.getTracks(bearerPrefix + token, cid,
                    new ApiCallback(context, session, bus) {

                        @Override
                        public void success(Object o, Response response) {
                            handleTrackList((ChildrenResponse) o, response);
                        }

                        public void handleTrackList(ChildrenResponse childrenResponse, Response httpResponse) {
                            super.success(childrenResponse, httpResponse);
                            Timber.d(httpResponse.getUrl());

                            if(childrenResponse.getRange().getOffset() == 0){
                            }

                            if(childrenResponse.getChilds().size() == childrenResponse.getRange().getCount()) {
                                tracksOffset = childrenResponse.getRange().getOffset()
                                        + childrenResponse.getRange().getCount();
                                tracksTotal = tracksOffset - childrenResponse.getRange().getCount();
                            }
                            else
                                tracksOffset = tracksTotal;

                            // The forceLoad flag travels with the list, so a receiver can see
                            // whether the page came from a reset load.
                            bus.post(new ShowListFlagged(childrenResponse.getChilds(), forceLoad));
                        }

                        @Override
                        public String getRequestName() {
                            return "ContentsManager";
                        }

                        @Override
                        public void onRequestComplete() {
                            loadTrackList(cid, forceLoad);
                        }

                        @Override
                        public void reloadRequest() {
                            token = super.getAccessToken(context);
                        }
                    });
        }
    }

    /**
     * Pages similar titles for cid with a cursor of its own, asking for FETCH_LIMIT items from the
     * current offset and posting each page as a ShowList.
     */
    @SuppressLint("DefaultLocale")
    public void loadSimilars(final long cid, boolean forceLoad) {

        if(forceLoad){
            similarsOffset = 0;
            similarsTotal = -1;
        }

        if(similarsOffset != similarsTotal) {

			final String rangeText =  String.format("%d-%d", similarsOffset, FETCH_LIMIT);
            contentsService.getSimilars(bearerPrefix + token, cid, rangeText,
                    new ApiCallback(context, session, bus) {

                        @Override
                        public void success(Object o, Response response) {
                            handleSimilars((SimilarsResponse) o, response);
                        }

                        public void handleSimilars(SimilarsResponse similarsResponse, Response httpResponse) {
                            super.success(similarsResponse, httpResponse);
                            Timber.d(httpResponse.getUrl());

                            // For example, range offset 0, count 20 and 20 items give
                            // similarsOffset 20 and similarsTotal 0, so the next request sends
                            // "20-20".
                            if(similarsResponse.getSimilars().size() == similarsResponse.getRange().getCount()) {
                                similarsOffset = similarsResponse.getRange().getOffset()
                                        + similarsResponse.getRange().getCount();
                                similarsTotal = similarsOffset - similarsResponse.getRange().getCount();
                            }
                            else
                                similarsOffset = similarsTotal;

                            bus.post(new ShowList(similarsResponse.getSimilars()));
                        }

                        @Override
                        public String getRequestName() {
                            return "ContentsManager";
                        }

                        @Override
                        public void onRequestComplete() {
                            loadSimilars(cid, forceLoad);
                        }

                        @Override
                        public void reloadRequest() {
                            token = super.getAccessToken(context);
                        }
                    });
        }
    }

    /**
     * Receives the children from one track request together with the cid they were requested for.
     */
    public static interface TracksListener {
        void onLoaded(List<Content> contents, long cid);
    }

    /**
     * Receives the first related content and the pendingDetails given to loadContentDetails; the
     * other callers that reach it pass null details.
     */
    public static interface ContentListener {
        void onLoaded(Content tracks, ContentDetails pendingDetails);
    }

}
