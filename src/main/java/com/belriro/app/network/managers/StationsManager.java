/*
 * Loads station lists for a catalog or a person through ICatalogsService in blocks of 20. All four
 * fetch methods share one offset and nextOffset pair, so interleaving them moves the same page
 * position. fetchStations posts FavouritesHolder, fetchStationsWithListener hands the contents to
 * a listener, and fetchPeopleStations posts CategoryRef. fetchStationsWithImages first downloads
 * each content's sprite JSON into a ThumbInfo, then posts CategoryWrapper on the main thread.
 * Tokens and retries follow the same static-token and reissue pattern as the other managers.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Bus;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.model.content.ThumbInfo;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.CategoryRef;
import com.belriro.app.network.model.CategoryWrapper;
import com.belriro.app.network.model.FavouritesHolder;
import com.belriro.app.network.service.ICatalogsService;
import com.belriro.app.utils.AppPrefs;

import java.io.IOException;
import java.util.List;

import retrofit.client.Response;

public class StationsManager {

	private Bus eventBus;
	private Context context;
	private TokenManager requestOptions;
	private ICatalogsService catalogsService;

	/**
	 * A fetch runs only while these differ. After construction or an overwrite they are 0 and -1.
	 */
	private long offset, nextOffset;
	
	private static String accessToken, bearerPrefix = "BEARER ";

	public StationsManager(Bus eventBus, Context context, TokenManager requestOptions, ICatalogsService catalogsService) {
		this.offset = 0;
		this.nextOffset = -1;
		this.eventBus = eventBus;
		this.context = context;
		this.requestOptions = requestOptions;
		this.catalogsService = catalogsService;
		accessToken = AppPrefs.getAccessToken(context);
	}

	public void fetchStations(final long id, final boolean overwrite) {

		if(overwrite) {
			offset = 0;
			nextOffset = -1;
		}

		if(offset != nextOffset) {

			catalogsService.getContentsStations(bearerPrefix + accessToken, id, String.format("%d-%d", offset, 20), new ApiCallback(context, requestOptions, eventBus) {
				
				@Override
				public void success(Object o, Response response) {
					handleSuccess((ContentsResponse)o, response);
				}
	
				@Override
				public void onRequestComplete() {
					fetchStations(id, overwrite);
				}
	
				@Override
				public String getRequestName() {
					return "StationsManager";
				}
				
				public void handleSuccess(ContentsResponse catalogs, Response response){
					super.success(catalogs, response);
					Timber.d(response.getUrl());
					// With range offset 0 and count 20 and 20 contents, offset becomes 20 and
					// nextOffset becomes 0. A short or missing list sets offset equal to
					// nextOffset, which stops further paging until an overwrite.
					if(catalogs != null && catalogs.getContents() != null && catalogs.getContents().size() == catalogs.getRange().getCount()) {
						offset = catalogs.getRange().getOffset() + catalogs.getRange().getCount();
						nextOffset = offset - catalogs.getRange().getCount();
					}
					else{
						offset = nextOffset;
					}
					eventBus.post(new FavouritesHolder(catalogs));
				}
	
				@Override
				public void reloadRequest() {
					accessToken = getAccessToken(context);
				}
			});
		}
	}

	/**
	 * Receives the page's contents, which are null when the response is null, together with the
	 * catalog id that was requested.
	 */
	public interface StationsListener {
		void onStationsLoaded(List<Content> stations, long catalogId);
	}

	public void fetchStationsWithListener(final long id, final boolean overwrite, final StationsListener listener) {

		if(overwrite) {
			offset = 0;
			nextOffset = -1;
		}

		if(offset != nextOffset) {

			catalogsService.getContentsStations(bearerPrefix + accessToken, id, String.format("%d-%d", offset, 20),
					new ApiCallback(context, requestOptions, eventBus) {

						@Override
						public void success(Object o, Response response) {
							handleSuccess((ContentsResponse) o, response);
						}

						@Override
						public void onRequestComplete() {
							fetchStationsWithListener(id, overwrite, listener);
						}

						@Override
						public String getRequestName() {
							return "StationsManager";
						}

						public void handleSuccess(ContentsResponse catalogs, Response response) {
							super.success(catalogs, response);
							if (catalogs != null && catalogs.getContents() != null && catalogs.getContents().size() == catalogs.getRange().getCount()) {
								offset = catalogs.getRange().getOffset() + catalogs.getRange().getCount();
								nextOffset = offset - catalogs.getRange().getCount();
							} else {
								offset = nextOffset;
							}
							// Without a listener the page is parsed and the offsets advance, but
							// nothing is posted.
							if(listener != null) {
								listener.onStationsLoaded(catalogs != null ? catalogs.getContents() : null, id);
							}
						}

						@Override
						public void reloadRequest() {
							accessToken = getAccessToken(context);
						}
					});
		}
	}
	
	/**
	 * Guards each page's own count of finished thumb infos.
	 */
	private static final Object lock = new Object();

    @SuppressLint("DefaultLocale")
	public void fetchStationsWithImages(final long id, final boolean overwrite) {

		if(overwrite) {
			offset = 0;
			nextOffset = -1;
		}

		if(offset != nextOffset) {

			// Marks this page as in flight, so a second call before the response arrives finds the
			// two offsets equal and sends nothing.
			nextOffset = offset;
			
			catalogsService.getContentsStations(bearerPrefix + accessToken, id, String.format("%d-%d", offset, 20), new ApiCallback(context, requestOptions, eventBus) {
				
				@Override
				public void success(Object o, Response response) {
					handleSuccess((ContentsResponse)o, response);
				}
	
				@Override
				public void onRequestComplete() {
					// The retry after a token refresh sends the page that is marked in flight.
					nextOffset = -1;
					fetchStationsWithImages(id, overwrite);
				}
	
				@Override
				public String getRequestName() {
					return "StationsManager";
				}
				
				public void handleSuccess(final ContentsResponse catalogs, Response response){
					super.success(catalogs, response);
					Timber.d(response.getUrl());
					// Because nextOffset already holds the in-flight offset, the else branch
					// leaves both values equal and halts paging.
					if(catalogs != null && catalogs.getContents() != null && catalogs.getContents().size() == catalogs.getRange().getCount()) {
						offset = catalogs.getRange().getOffset() + catalogs.getRange().getCount();
						nextOffset = offset - catalogs.getRange().getCount();
					}
					else{
						offset = nextOffset;
					}
					// Every content adds exactly one to this page's pendingImageCount, whether its
					// thumb info loads, fails or is skipped. The wrapper is posted once the count
					// reaches the list size. With 3 contents, the third completion posts it.
					final int stationsLoadedCount = catalogs != null && catalogs.getContents() != null ? catalogs.getContents().size() : 0;
					final int[] pendingImageCount = {0};
					// An empty or missing list never enters the loop, so the wrapper is posted here.
					if(stationsLoadedCount == 0){
						// nothing to wait for
						eventBus.post(new CategoryWrapper(catalogs));
						return;
					}
					// catalogs is non-null here, because a zero count returned above.
					for(final Content content : catalogs.getContents()){
						
						// Only contents with both an image URL and a sprite JSON URL are
						// downloaded. The rest are counted at once in the else branch.
						if(content.getArtworks().getImageUrl() != null && !content.getArtworks().getImageUrl().isEmpty() 
								&& content.getArtworks().getSpriteJsonUrl() != null && !content.getArtworks().getSpriteJsonUrl().isEmpty()){
							// A new OkHttpClient is built for each content. The request is
							// enqueued, so its callbacks run off the main thread.
							OkHttpClient client = new OkHttpClient();
							client.newCall(new Request.Builder().url(content.getArtworks().getSpriteJsonUrl())
									.build()).enqueue(new Callback() {

								@Override
								public void onFailure(Request request, IOException e) {
									// The lock is static, so every page of every StationsManager
									// contends for it. Incrementing and checking inside it ensures
									// only one completion sees the count reach the list size.
									synchronized (lock) {
										pendingImageCount[0]++;
										if (pendingImageCount[0] == stationsLoadedCount) {
											// Hands the bus post to the main looper, because this
											// callback runs on an OkHttp thread.
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													eventBus.post(new CategoryWrapper(catalogs));
												}
											});
										}
									}
								}
	
								@Override
								public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
									synchronized(lock){
										pendingImageCount[0]++;
										if(response.isSuccessful()){
											// string() reads the whole body and releases it. The
											// else branch closes the body explicitly instead.
											String responseString = response.body().string();
											Gson gson = new Gson();
											try{
												ThumbInfo thumbInfo = gson.fromJson(responseString, ThumbInfo.class);
												// Mutates the content object that CategoryWrapper
												// later carries.
												content.getArtworks().setThumbInfo(thumbInfo);
											} catch (JsonSyntaxException jsonError){
												// malformed thumb info is ignored
											}
										}
										else{
											response.body().close();
										}
										if(pendingImageCount[0] == stationsLoadedCount){
											mainHandler.post(new Runnable() {
												@Override
												public void run() {
													eventBus.post(new CategoryWrapper(catalogs));
												}
											});
										}
									}
								}
							});
						}
						else{
							synchronized(lock){
								pendingImageCount[0]++;
								if(pendingImageCount[0] == stationsLoadedCount){
									mainHandler.post(new Runnable() {
										@Override
										public void run() {
											eventBus.post(new CategoryWrapper(catalogs));
										}
									});
								}
							}
						}
					}						
				}
	
				@Override
				public void reloadRequest() {
					accessToken = getAccessToken(context);
				}
			});
		}
	}
	
	/**
	 * Bound to the main looper, so it works whichever thread created the manager.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("DefaultLocale")
	public void fetchPeopleStations(final long id, final boolean overwrite) {

		if(overwrite) {
			offset = 0;
			nextOffset = -1;
		}

		if(offset != nextOffset) {

			catalogsService.getPeoplesStations(bearerPrefix + accessToken, id, String.format("%d-%d", offset, 20), new ApiCallback(context, requestOptions, eventBus) {
				
				@Override
				public void success(Object o, Response response) {
					handleSuccess((ContentsResponse)o, response);
				}
	
				@Override
				public void onRequestComplete() {
					fetchPeopleStations(id, overwrite);
				}
	
				@Override
				public String getRequestName() {
					return "StationsManager";
				}
				
				public void handleSuccess(ContentsResponse catalogs, Response response){
					super.success(catalogs, response);
					Timber.d(response.getUrl());
					// Same paging rule as fetchStations, but on the people endpoint, and the page
					// is posted as a CategoryRef.
					if(catalogs.getContents().size() == catalogs.getRange().getCount()) {
						offset = catalogs.getRange().getOffset() + catalogs.getRange().getCount();
						nextOffset = offset - catalogs.getRange().getCount();
					}
					else{
						offset = nextOffset;
					}
					eventBus.post(new CategoryRef(catalogs));
				}
	
				@Override
				public void reloadRequest() {
					accessToken = getAccessToken(context);
				}
			});
		}
	}
}
