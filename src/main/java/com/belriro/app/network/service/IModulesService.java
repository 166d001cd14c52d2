/*
 * Retrofit calls for modules and their tiles: all modules matching a filter, the tiles of one
 * module, and the modules of a collection. Ids go into the path and paging goes into the range
 * query parameter.
 */
package com.belriro.app.network.service;

import com.belriro.app.model.ModulesResponse;
import com.belriro.app.model.TilesResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;

public interface IModulesService {

    /**
     * Unlike the other two calls, this one takes no range parameter.
     */
    @GET("/modules")
    void getModules(@Header("Authorization") String authorization, @Query("filter") String filter, Callback<ModulesResponse> callback);

    @GET("/modules/{module_id}/tiles")
    void getTilesByModuleId(@Header("Authorization") String authorization, @Path("module_id") long moduleId, @Query("range") String range, Callback<TilesResponse> callback);

    @GET("/collections/{collection_id}/modules")
    void getModulesByCollectionId(@Header("Authorization") String authorization, @Path("collection_id") long collectionId, @Query("range") String range, Callback<ModulesResponse> callback);
}
