/*
 * Holds the bus, context, token manager and catalogs service it is given, and at construction
 * overwrites the static token, shared by every instance, with the access token stored in AppPrefs.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ICatalogsService;
import com.belriro.app.utils.AppPrefs;

public class CatalogsManager {

	private Bus bus;
	private Context context;
	private TokenManager session;
	private ICatalogsService catalogsService;
    private static String token;
    private static String bearerPrefix = "BEARER ";

	public CatalogsManager(Bus busIn, Context contextIn, TokenManager sessionIn, ICatalogsService catService)
	{
		bus = busIn;
		context = contextIn;
		session = sessionIn;
		catalogsService = catService;

        token = AppPrefs.getAccessToken(context);
	}
}
