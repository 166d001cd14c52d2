/*
 * Fetches a unique id for the current user's controls through IControlsService, stores it as the
 * device id and posts a SessionId on the bus. A failed request posts an ApiFailure tagged with its
 * endpoint. The token here is an instance field, read from AppPrefs at construction and replaced
 * by reloadRequest.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.SessionId;
import com.belriro.app.model.UniqIdResponse;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.service.IControlsService;
import com.belriro.app.utils.AppPrefs;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ControlsManager {

	private final Bus bus;
	private final Context context;
	private final TokenManager session;
	private String token;
	private final IControlsService controlsService;
	
	public ControlsManager(Bus busIn, Context contextIn, TokenManager sessionIn, IControlsService controlServiceIn)
	{
		bus = busIn;
		context = contextIn;
		session = sessionIn;
		controlsService = controlServiceIn;

		token = AppPrefs.getAccessToken(context);
	}
	public void loadUserControls() {

		// The token is read at call time, so the repeat started from onRequestComplete sends
		// whatever reloadRequest last stored.
		controlsService.getUsersMeControlsUniqId("BEARER " + token, new ApiCallback(context, session, bus){

            @Override
            public void success(Object o, Response response) {
                handleUniqId((UniqIdResponse) o, response);
            }

            public void handleUniqId(UniqIdResponse uniqResponse, Response httpResponse){
                super.success(uniqResponse, httpResponse);
                Timber.d(httpResponse.getUrl());
                // The device id is stored before SessionId reaches bus.post, so receivers read the
                // new value.
                AppPrefs.setDeviceId(uniqResponse.getUniqid());
                bus.post(new SessionId(uniqResponse));
            }

            @Override
            public void failure(RetrofitError error) {
                // ApiCallback's own failure handling runs first, and the ApiFailure event follows
                // on each call.
                super.failure(error);
                bus.post(new ApiFailure(error, ApiFailure.Endpoint.GET_USERS_ME_CONTROLS_UNIQ_ID));
            }

            @Override
            public String getRequestName() {
                return "ControlsManager";
            }

            @Override
            public void onRequestComplete() {
                loadUserControls();
            }

            @Override
            public void reloadRequest() {
                token = super.getAccessToken(context);
            }
        });
	}
}
