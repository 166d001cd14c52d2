/*
 * Loads the user's watched list and submits the current selection as watched, both through
 * IWatchingService. loadWatchedPage filters the returned entries and reports to a listener, with
 * the filtered list or with onEmpty on a null response or a failed request. submitWatched builds a
 * Resume from the ContentSelection singleton and posts EmptyAck on success. Both callbacks repeat
 * their request from onRequestComplete, using the static token that reloadRequest refreshes.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.squareup.otto.Bus;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.Resume;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.EmptyAck;
import com.belriro.app.network.service.IWatchingService;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.ContentSelection;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class WatchingManager {

	private Bus bus;
	private IWatchingService watchingService;
	private TokenManager session;
	private static String token;
	private static String bearerPrefix = "BEARER ";


	/**
	 * Package-private. The context is used only to read the access token into the static token
	 * shared by all instances.
	 */
	WatchingManager(Bus bus, Context context,
                            IWatchingService watchingService, TokenManager session){
		this.bus = bus;
		this.watchingService = watchingService;
		this.session = session;

		token = AppPrefs.getAccessToken(context);
	}
	/**
	 * Uses a fixed page size of 30, so offset 60 sends the range text "60-30".
	 */
	public void loadWatched(final Context context, final int offset, @NonNull final WatchingListener listener){
		loadWatchedPage(context, offset, 30, listener);
	}

	@SuppressLint("DefaultLocale")
	public void loadWatchedPage(final Context context, final int offset, final int count,
								@NonNull final WatchingListener listener){
		String rangeText = String.format("%d-%d", offset, count);
		watchingService.getWatched(bearerPrefix+token, rangeText, new ApiCallback(context, session, bus){
			@Override
			public void success(Object o, Response response) {
				handleContents((ContentsResponse) o, response);
			}
			public void handleContents(ContentsResponse contents, Response httpResponse){
				// A null response or null list gives onEmpty, but a non-null empty list gives
				// onLoaded with an empty list.
				if(contents!=null && contents.getContents() != null){

					List<Content> cont = new ArrayList<Content>();

					// only the first favorite and the first still downloaded entry are kept
					boolean added = false;
					boolean addedDownload = false;
					for(Content c:contents.getContents()){
						// Entries of every other context type are kept, in order. For example
						// FAVORITE, FAVORITE, a DOWNLOAD without an active offline copy, a
						// DOWNLOAD with one, then another type yield the first FAVORITE, the
						// second DOWNLOAD and the last entry.
						if(c.getContextType().equals(Resume.ContextType.FAVORITE.toString())){
							if(!added){
								cont.add(c);
								added = true;
							}
						}
						else if(c.getContextType().equals(Resume.ContextType.DOWNLOAD.toString())){
							if(!addedDownload){
								// The check uses the current account's user id. A DOWNLOAD entry
								// without an active download is skipped, and the next DOWNLOAD
								// entry is tried.
								if(OfflineDownloads.hasActiveDownload(context, c.getContentId(),
										String.valueOf(AppPrefs.getUserAccount(context).getUserId())))
								{
									cont.add(c);
									addedDownload = true;
								}
							}
						}
						else{
							cont.add(c);
						}
					}

					listener.onLoaded(cont);
				}
				else{
					listener.onEmpty();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				super.failure(error);
				listener.onEmpty();
			}

			@Override
			public String getRequestName() {
				return "WatchingManager";
			}

			@Override
			public void onRequestComplete() {
				loadWatchedPage(context, offset, count, listener);
			}

			@Override
			public void reloadRequest() {
				// Replaces the token shared by every instance with what getAccessToken returns.
				token = super.getAccessToken(context);
			}
		});
	}

	public void submitWatched(final Context context) {
		// Nothing is sent when no content type is selected.
		if (ContentSelection.getInstance().getType() != null) {
			Resume resume = new Resume.Builder(ContentSelection.getInstance().getContentId(), ContentSelection.getInstance().getSeriesId(), ContentSelection.getInstance().getType()).build();

			watchingService.postWatched(bearerPrefix + token, resume, new ApiCallback(context, session, bus) {
				@Override
				public void success(Object o, Response response) {
					handleSubmitted((Response) o, response);
				}

				public void handleSubmitted(Response submittedResponse, Response httpResponse) {
					Timber.d(httpResponse.getUrl());
					bus.post(new EmptyAck());
				}

				@Override
				public String getRequestName() {
					return "WatchingManager";
				}

				@Override
				public void onRequestComplete() {
					// The repeat reads ContentSelection again, so it submits whatever is selected
					// at that moment, or nothing if the type has become null.
					submitWatched(context);
				}

				@Override
				public void reloadRequest() {
					token = super.getAccessToken(context);
				}
			});
		}
	}

	public static interface WatchingListener{
		void onLoaded(List<Content> loadedContents);
		void onEmpty();
	}

}
