/*
 * Fetches modules and tiles from IModulesService and publishes each result as an event on the Otto
 * bus instead of returning it. Every request uses an ApiCallback subclass. Its onRequestComplete
 * re-runs the same load with the same arguments, and its reloadRequest copies a new access token
 * into the token field, so later calls send the refreshed token. On success each callback first
 * runs ApiCallback's own success handling and then posts a NamedItems, LabeledWrapper or
 * TileCollection event.
 */
package com.belriro.app.network.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.belriro.app.model.ModulesResponse;
import com.belriro.app.model.TilesResponse;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.model.LabeledWrapper;
import com.belriro.app.network.model.NamedItems;
import com.belriro.app.network.model.TileCollection;
import com.belriro.app.network.service.IModulesService;
import com.belriro.app.utils.AppPrefs;

import timber.log.Timber;
import retrofit.client.Response;

public class ModulesManager {
    private final Bus bus;
    private final IModulesService modulesService;
    private final Context context;
    private final TokenManager sessionStore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Held per instance rather than statically: it is read from AppPrefs at construction and
     * replaced whenever any callback's reloadRequest runs.
     */
    private String token;

    public ModulesManager(Bus bus, Context context, TokenManager sessionStore, IModulesService modulesService) {
        this.bus = bus;
        this.context = context;
        this.sessionStore = sessionStore;
        this.modulesService = modulesService;
        this.token = AppPrefs.getAccessToken(this.context);
    }

    public void loadModules(String type, boolean in_home) {
        // The filter names the type and uses the home prefix instead of type when in_home is set.
        // For type "music", false gives type::(music) and true gives home::(music).
        String filter = "type::(" + type + ")";
        if (in_home) {
            filter = "home::(" + type + ")";
        }
        modulesService.getModules("BEARER " + token, filter,
            new ApiCallback<ModulesResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    // Re-runs with the captured type and in_home, so the reissued request builds
                    // the same filter.
                    loadModules(type, in_home);
                }

                @Override
                public String getRequestName() {
                    return "ModulesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(ModulesResponse modulesResponse, Response response) {
                    onModulesLoaded(modulesResponse, response);
                }

                public void onModulesLoaded(ModulesResponse modulesResponse, Response response) {
                    super.success(modulesResponse, response);
                    Timber.d(response.getUrl());
                    // The event keeps the requested type, so subscribers can tell which module
                    // list arrived.
                    bus.post(new NamedItems(type, modulesResponse.getModules()));
                }

            });
    }

    @SuppressLint("DefaultLocale")
    public void loadTilesByModuleId(final long id, final int page) {
        // The range is the page argument followed by a fixed 20, so page 3 sends "3-20".
        // DefaultLocale is suppressed because String.format is called without an explicit locale.
        modulesService.getTilesByModuleId("BEARER " + token, id, String.format("%d-%d", page, 20),
            new ApiCallback<TilesResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadTilesByModuleId(id, page);
                }

                @Override
                public String getRequestName() {
                    return "ModulesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }

                @Override
                public void success(TilesResponse tilesResponse, Response response) {
                    onTilesLoaded(tilesResponse, response);
                }

                public void onTilesLoaded(TilesResponse tilesResponse, Response response) {
                    super.success(tilesResponse, response);
                    Timber.d(response.getUrl());
                    // The whole TilesResponse is wrapped, not just its tiles.
                    bus.post(new LabeledWrapper(tilesResponse));
                }
            });
    }

    /**
     * Uses the same range form as loadTilesByModuleId. The result carries both id and page, and
     * Timber.d is not called here.
     */
    public void loadModulesByCollectionId(final long id, final int page) {

        modulesService.getModulesByCollectionId("BEARER " + token, id, String.format("%d-%d", page, 20),
            new ApiCallback<ModulesResponse>(context, sessionStore, bus) {
                @Override
                public void onRequestComplete() {
                    loadModulesByCollectionId(id, page);
                }

                @Override
                public String getRequestName() {
                    return "ModulesManager";
                }

                @Override
                public void reloadRequest() {
                    token = super.getAccessToken(context);
                }


                @Override
                public void success(ModulesResponse modulesResponse, Response response) {
                    onModulesLoaded(modulesResponse, response);
                }

                public void onModulesLoaded(ModulesResponse modulesResponse, Response response) {
                    super.success(modulesResponse, response);
                    // id and page are captured from the call, so subscribers can tell which page
                    // of which collection this is.
                    bus.post(new TileCollection(id, page, modulesResponse.getModules()));
                }

            });
    }
}
