/*
 * Retrofit calls about people. They cover lists (all, on tour, suggested) and a single person.
 * They also cover each person's editos, similars, contents and happenings. Every call passes the
 * caller's Authorization header and answers asynchronously through its Callback. Person ids fill
 * the {people_id} path segment.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.ModulesResponse;
import com.belriro.app.model.PeoplesResponse;
import com.belriro.app.model.content.ContentsResponse;
import com.belriro.app.model.response.HappeningsResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface IPeoplesService {

    @GET("/peoples")
    void getPeoples(@Header("Authorization") String authorization, @Query("range") String range, @Query("type") String type, Callback<PeoplesResponse> callback);

    /**
     * Unlike the other list calls, this one takes a sort query parameter instead of type.
     */
    @GET("/peoples/on_tour")
    void getTouringPeoples(@Header("Authorization") String authorization, @Query("range") String range, @Query("sort") String sort, Callback<PeoplesResponse> callback);

    @GET("/peoples/suggested")
    void getSuggestedPeoples(@Header("Authorization") String authorization, @Query("range") String range, @Query("type") String type, Callback<PeoplesResponse> callback);

    /**
     * A person's editos come back as ModulesResponse, the same type IModulesService returns for
     * modules.
     */
    @GET("/peoples/{people_id}/editos")
    void getEditos(@Header("Authorization") String authorization, @Path("people_id") long peopleId, Callback<ModulesResponse> callback);

    /**
     * The answer parses into the PeoplesResponse of the model.content package. That is a different
     * class from the model.PeoplesResponse imported for the other calls.
     */
    @GET("/peoples/{people_id}/similars")
    void getSimilars(@Header("Authorization") String authorization, @Path("people_id") long peopleId, @Query("range") String range, Callback<com.belriro.app.model.content.PeoplesResponse> callback);

    @GET("/peoples/{people_id}/contents")
    void getContent(@Header("Authorization") String authorization, @Path("people_id") long peopleId, @Query("range") String range, Callback<ContentsResponse> callback);

    @GET("/peoples/{people_id}")
    void getPeople(@Header("Authorization") String authorization, @Path("people_id") long peopleId, Callback<PeoplesResponse> callback);

    @GET("/peoples/{people_id}/happenings")
    void getPeopleHappenings(@Header("Authorization") String authorization, @Path("people_id") long peopleId, @Query("range") String range, Callback<HappeningsResponse> callback);
}
