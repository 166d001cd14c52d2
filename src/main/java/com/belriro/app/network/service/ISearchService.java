/*
 * Retrofit search calls: full results controlled by an expand parameter, and autocomplete
 * suggestions for the same query text. Each is paged by range and answers asynchronously.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.ExpandResponse;
import com.belriro.app.model.SearchResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface ISearchService {

    @GET("/search")
    void getSearchResultExpand(@Header("Authorization") String authorization, @Query("query") String query, @Query("range") String range, @Query("expand") String expand, Callback<ExpandResponse> callback);

    /**
     * Returns SearchResponse, not the ExpandResponse of the full search.
     */
    @GET("/search/autocomplete")
    void getSearchAutocomplete(@Header("Authorization") String authorization, @Query("query") String query, @Query("range") String range, Callback<SearchResponse> callback);
}
