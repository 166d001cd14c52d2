/*
 * Runs two kinds of search through ISearchService and reports every outcome on the Otto bus: an
 * expanded search paged in blocks of 20 and an autocomplete lookup. Each kind keeps an offset and
 * a nextOffset. A request is sent only while the two differ, and passing overwrite resets them to
 * 0 and -1 to start again from the first page. Every call sends "BEARER " plus a static token read
 * from AppPrefs. reloadRequest replaces that token, and onRequestComplete reissues the same call
 * with its original arguments. Results are posted as ContentDetails or ContentPage, and failures
 * post the same event types without results.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;

import timber.log.Timber;

import com.squareup.otto.Bus;
import com.belriro.app.model.ExpandResponse;
import com.belriro.app.model.SearchResponse;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.ContentDetails;
import com.belriro.app.network.model.ContentPage;
import com.belriro.app.network.service.ISearchService;
import com.belriro.app.utils.AppPrefs;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchManager {

	/**
	 * Each constant's text is the comma-separated expand parameter sent to the service. The
	 * constant itself also selects which count and range ExpandResponse reports, and it travels
	 * with the posted ContentDetails.
	 */
	public enum SearchExpand {
		EXPAND_ALL("content.artworks,content.p13ns,content.peoples,people.artworks,people.p13ns,playlist_edito.artworks,playlist_edito.p13ns,content.offlines,content.streams"),
		EXPAND_CONTENT("content.artworks,content.p13ns,content.peoples,content.offlines,content.streams"),
		EXPAND_PEOPLE("people.artworks,people.p13ns"),
		EXPAND_PLAYLIST("playlist_edito.artworks,playlist_edito.p13ns");
		private final String text;

	    private SearchExpand(final String text) {
	        this.text = text;
	    }

	    @Override
	    public String toString() {
	        return text;
	    }
	};
	
	private Bus eventBus;
	private Context context;
	private TokenManager requestOptions; 
	private ISearchService searchService;
	
	/**
	 * Static, so every SearchManager shares one token. Each constructor and each reloadRequest
	 * overwrites it.
	 */
	private static String accessToken, bearerPrefix = "BEARER "; 
	
	/**
	 * Paging guard: a fetch is skipped while offset equals nextOffset. The pair starts as 0 and
	 * -1, so the first call always goes out.
	 */
	private long autocompleteOffset, autocompleteNextOffset, searchOffset, searchNextOffset;
	
	public SearchManager(Bus eventBus, Context context, TokenManager requestOptions, ISearchService searchService) {
		this.autocompleteOffset = 0;
		this.autocompleteNextOffset = -1;
		this.searchOffset = 0;
		this.searchNextOffset = -1;
		this.eventBus = eventBus;
		this.context = context;
		this.requestOptions = requestOptions;
		this.searchService = searchService;
		accessToken = AppPrefs.getAccessToken(this.context);
	}

	/**
	 * Always starts a fresh search from offset 0 with every expansion.
	 */
	public void searchAll(final String query) {
		searchExpanded(query, SearchExpand.EXPAND_ALL, true);
	}

	/**
	 * Marks the first page as already read, so the next call without overwrite asks for "20-20"
	 * (offset 20, block of 20), because 20 differs from -1.
	 */
	public void resetSearchOffset() {
		searchOffset = 20;
		searchNextOffset = -1;
	}
    @SuppressLint("DefaultLocale")
	public void searchExpanded(final String query, final SearchExpand expand, final boolean overwrite) {
		
		if(overwrite){
			searchOffset = 0;
			searchNextOffset = -1;
		}
		
		if( searchOffset != searchNextOffset ){

			// The range is the current offset and a fixed block size, not an end index. The pages
			// go out as "0-20", then "20-20", then "40-20".
			this.searchService.getSearchResultExpand(bearerPrefix + accessToken, query, String.format("%d-%d", searchOffset, 20), expand.toString(), new ApiCallback(context, requestOptions, eventBus) {

				@Override
				public void success(Object o, Response response) {  
					handleSuccess((ExpandResponse)o, response);
				}

				@Override
				public void onRequestComplete() {
					//call again
					searchExpanded(query, expand, overwrite);
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					super.failure(retrofitError);
					// The event is still posted when the request fails, with a null response,
					// tagged with the query and expansion.
					eventBus.post(new ContentDetails(null, query, expand));
				}

				@Override
				public String getRequestName() {
					return "SearchManager";
				}
				
				public void handleSuccess(ExpandResponse searchResponse, Response response){
					Timber.d(response.getUrl());
					// A full page moves on. With range offset 0 and count 20 and 20 items for this
					// expansion, searchOffset becomes 20 and searchNextOffset becomes 0. A short
					// page or a null response makes the two equal, which blocks later calls until
					// an overwrite.
					if(searchResponse != null && searchResponse.countFor(expand) == searchResponse.getRangeFor(expand).getCount()) {
						searchOffset = searchResponse.getRangeFor(expand).getOffset() + searchResponse.getRangeFor(expand).getCount();
						searchNextOffset = searchOffset - searchResponse.getRangeFor(expand).getCount();
					}
					else{
						searchOffset = searchNextOffset;
					}
					eventBus.post(new ContentDetails(searchResponse, query, expand));
				}

				@Override
				public void reloadRequest() {
					// Updates the shared static token, so the reissued call sends the new one.
					accessToken = getAccessToken(context);
				}
			});
		}
		
	}

    @SuppressLint("DefaultLocale")
	public void fetchAutocomplete(final String query, final boolean overwrite) {
		
		if(overwrite){
			autocompleteOffset = 0;
			autocompleteNextOffset = -1;
		}
		
		// Only the overwrite branch assigns these fields, resetting them to 0 and -1. They stay
		// different, so every call sends a request.
		if( autocompleteOffset != autocompleteNextOffset ){
			
			// Always asks for the first ten suggestions, with no paging.
			searchService.getSearchAutocomplete(bearerPrefix + accessToken, query, "0-10", new ApiCallback(context, requestOptions, eventBus) {

				@Override
				public void success(Object o, Response response) {
					handleSuccess((SearchResponse)o, response);				
				}

				@Override
				public void onRequestComplete() {
					// call again
					fetchAutocomplete(query, overwrite);				}

				@Override
				public void failure(RetrofitError retrofitError) {
					super.failure(retrofitError);
					// On failure the ContentPage carries the query and the flag true instead of a
					// response.
					eventBus.post(new ContentPage(query, true));
				}

				@Override
				public String getRequestName() {
					return "SearchManager";
				}
				
				public void handleSuccess(SearchResponse searchResponse, Response response){
					Timber.d(response.getUrl());
					eventBus.post(new ContentPage(query, searchResponse));
				}

				@Override
				public void reloadRequest() {
					accessToken = getAccessToken(context);
				}
			});
		}
	}
}
