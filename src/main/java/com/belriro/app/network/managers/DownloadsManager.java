/*
 * Sends three download requests to IDownloadsService, each authorised with the "BEARER " prefix
 * and the token read from AppPrefs when a manager is constructed. createDownload reports its
 * outcome to a listener supplied by the caller. syncDownloads and updateDownloadStatus pass
 * callbacks whose success and failure bodies keep no result, so their callers learn nothing back.
 * syncDownloads builds its payload from the offline downloads stored for one account.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.DownloadsResponse;
import com.belriro.app.model.OfflineDownload;
import com.belriro.app.network.ResponseCallbacks;
import com.belriro.app.network.service.IDownloadsService;
import com.belriro.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DownloadsManager {
    /**
     * Both fields are static, so every constructor call overwrites token for all DownloadsManager
     * instances, and each request sends the token read by the most recently constructed manager.
     */
    private static String bearerPrefix = "BEARER ", token;
    private Bus bus;
    private TokenManager sessionStore;
    private IDownloadsService downloadsService;
    private Context context;

    public DownloadsManager(Bus bus, Context context, TokenManager sessionStore, IDownloadsService downloadsService) {
        this.bus = bus;
        this.context = context;
        this.sessionStore = sessionStore;
        this.downloadsService = downloadsService;
        token = AppPrefs.getAccessToken(this.context);
    }

    //downloads
    public final void createDownload(long id, String offline_id, ResponseCallbacks.ResultListener listener) {
        // The body carries both ids, and content_id is boxed as a Long inside the Object map.
        Map<String, Object> params = new HashMap<>();
        params.put("offline_id", offline_id);
        params.put("content_id", id);
        // Success reaches the listener through onDownloadCreated, failure through onDownloadFailed,
        // so one listener must handle both outcomes.
        downloadsService.createDownload(bearerPrefix + token, params, new Callback<DownloadsResponse>() {
            @Override
            public void success(DownloadsResponse downloadsResponse, Response response) {
                onDownloadCreated(downloadsResponse, response);
            }

            public void onDownloadCreated(DownloadsResponse downloadsResponse, Response response) {
                // The response's downloads are wrapped in one OfflineDownload before the listener
                // receives them.
                listener.onDownloadCreated(new OfflineDownload(downloadsResponse.getDownloads()));
            }

            @Override
            public void failure(RetrofitError error) {
                // The failure is tagged with its endpoint, so the ApiFailure the listener receives
                // names which call failed.
                listener.onDownloadFailed(new ApiFailure(error, ApiFailure.Endpoint.POST_USERS_ME_DOWNLOADS_WITH_CALLBACK));
            }
        });
    }

    /**
     * Collects the getCast value of each offline download stored for accounts_id and skips blank
     * ones. For example, stored items with cast "a", "" and "b" send ids [a, b]. If every value is
     * blank or nothing is stored, no request is made.
     */
    public void syncDownloads(String accounts_id) {
        List<String> ids = new ArrayList<>();
        List<ContentDetails> contents = OfflineDownloads.getDownloadsForUser(context, accounts_id);
        for (ContentDetails content : contents) {
            if (!CommonUtils.isBlank(content.getCast())) {
                ids.add(content.getCast());
            }
        }
        if (!ids.isEmpty()) {
            Map<String, Object> map = new HashMap<>();
            map.put("ids", ids);
            downloadsService.downloadsSynchronisation(bearerPrefix + token, map, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    onSyncSuccess(response, response2);
                }

                public void onSyncSuccess(Response response, Response response2) {
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    /**
     * Sends the new status for download id in a one-entry map. Neither the response nor a failure
     * is passed back to the caller.
     */
    public final void updateDownloadStatus(String id, String status) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        downloadsService.putDownloadStatus(bearerPrefix + token, id, map, new Callback<DownloadsResponse>() {
            @Override
            public void success(DownloadsResponse downloadsResponse, Response response) {
                onStatusUpdated(downloadsResponse, response);
            }

            public void onStatusUpdated(DownloadsResponse downloadsResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
