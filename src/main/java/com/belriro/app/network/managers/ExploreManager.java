/*
 * Holds a bus, context, token store and explore service, and reads the access token at
 * construction; it defines no request methods.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.IExploreService;
import com.belriro.app.utils.AppPrefs;

public class ExploreManager {
    private Bus bus;
    private Context context;
    private TokenManager sessionStore;
    private IExploreService exploreService;

    /**
     * Static, so each new ExploreManager overwrites the token seen by all instances.
     */
    private static String token, bearerPrefix = "BEARER ";

    public ExploreManager(Bus bus, Context context, TokenManager sessionStore, IExploreService exploreService) {
        this.bus = bus;
        this.context = context;
        this.sessionStore = sessionStore;
        this.exploreService = exploreService;

        token = AppPrefs.getAccessToken(this.context);
    }
}
