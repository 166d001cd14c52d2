/*
 * Fetches app settings, user settings, the user profile and its controls through ISettingsService,
 * and also sends profile updates and account actions. Results are stored in AppPrefs and reported
 * on the Otto bus or to a listener. fetchUserSettings starts a chain: it stores settings, then
 * fetchUsersMe saves the first user and posts a ResponseWrapper, then fetchUsersMeControls posts a
 * SubscriptionHolder. Most methods take the token as a parameter. updateUsersMe instead uses the
 * static token loaded at construction and refreshed by reloadRequest. fetchSettings and
 * fetchUsersMe retry through a per-callback counter, while updateUsersMe reissues itself with no
 * counter.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import timber.log.Timber;

import com.squareup.otto.Bus;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.api.AppConfigResponse;
import com.belriro.app.api.SettingsLookup;
import com.belriro.app.api.SettingsResponse;
import com.belriro.app.api.SyncData;
import com.belriro.app.api.UserProfile;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.ControlsResponse;
import com.belriro.app.network.ApiCallback;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.ResponseWrapper;
import com.belriro.app.network.model.EmptyRequest;
import com.belriro.app.network.model.LegacyApiError;
import com.belriro.app.network.model.SettingsHolder;
import com.belriro.app.network.model.SubscriptionHolder;
import com.belriro.app.network.service.ISettingsService;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.PrefKeys;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsManager {

	private Bus eventBus;
	private Context context;
	private ISettingsService settingsService;
	private TokenManager requestOptions;
	
	/**
	 * Static, so it is shared by every SettingsManager. Only updateUsersMe and its reloadRequest
	 * read or write it after construction.
	 */
	private static String accessToken, bearerPrefix = "BEARER ";

	public SettingsManager(Bus eventBus, Context context, ISettingsService settingsService, TokenManager requestOptions) {
		this.eventBus = eventBus;
		this.context = context;
		this.settingsService = settingsService;
		this.requestOptions = requestOptions;
		accessToken = AppPrefs.getAccessToken(context);
	}

	public void fetchSettings(final String accessToken, final ListenerContainer.ItemListener listener) {
		
		// The access token passed in is sent as the bearer token of the first attempt.
		settingsService.getSettings(bearerPrefix + accessToken, new ApiCallback(context, requestOptions,  eventBus) {
			// Belongs to this one callback. Retries pass the same callback object back, so the
			// counter spans one fetchSettings call.
			private int count = 0;
			@Override
			public void success(Object o, Response response) {
				handleSuccess((AppConfigResponse)o, response);		
			}
			
			public void handleSuccess(AppConfigResponse appConfigResponse, Response response) {
				// A null response or null settings throws inside this block. The exception is
				// caught and logged, and the response is still delivered below.
				try{
					AppPrefs.setUserSession(context, appConfigResponse.getSettings().getRegexp());
					AppPrefs.setAppState(appConfigResponse.getSettings().getChromecast());
					AppPrefs.setStreamCharacteristics(context, appConfigResponse.getSettings().getStreams());
					AppPrefs.setPurchasePath(appConfigResponse.getSettings().isPurchasePath(), context);
					AppPrefs.setDeviceInfo(context, appConfigResponse.getSettings().getUrls());
				} catch (Exception ex){
					Timber.e("Error in get settings : " + ex.getMessage());
				}
				// The result goes either to the bus or to the listener, never to both.
				if(listener == null) {
					eventBus.post(new SettingsHolder(appConfigResponse));
				} else {
					listener.onItemLoaded(appConfigResponse);
				}				
			}

			@Override
			public void onRequestComplete() {

				// count runs from 0 to 20, so this callback sends at most 21 more attempts. Each
				// retry uses the stored access token instead of the one passed in.
				if (count <= 20){
					count ++;
					settingsService.getSettings(bearerPrefix + getAccessToken(context),this);	
				}				
			}

			@Override
			public String getRequestName() {
				return "SettingsManager in getSettings";

			}

			@Override
			public void reloadRequest() {

			}
		});
	}
	
	public void fetchUserSettings(final String accessToken) {
		
		settingsService.getUserSettings(bearerPrefix + accessToken, new ApiCallback(context, requestOptions, eventBus) {

			@Override
			public void success(Object o, Response response) {
				handleSuccess((SettingsResponse)o, response);		
			}
			
			public void handleSuccess(SettingsResponse settingsResponse, Response response) {
				// Missing settings leave the stored config as it was, but the chain still
				// continues to fetchUsersMe.
				if(settingsResponse.getSettings() != null) {
					AppPrefs.setAppConfig(context, new SettingsLookup(settingsResponse.getSettings()));
				}
				// The same token passed to this method is used down the chain.
				fetchUsersMe(accessToken);				
			}

			@Override
			public void onRequestComplete() {
				
			}

			@Override
			public String getRequestName() {
				return null;
			}

			@Override
			public void reloadRequest() {
				
			}
		});
	}

	public void fetchUsers(final String accessToken, final String userId) {
		// No retry here, because onRequestComplete does nothing. The profile object itself is the
		// bus event.
		settingsService.getUsers(bearerPrefix + accessToken, userId, new ApiCallback(context, requestOptions, eventBus) {
			@Override
			public void success(Object o, Response response) {
				handleSuccess((UserProfile)o, response);
			}
			
			public void handleSuccess(UserProfile users, Response response) {
				eventBus.post(users);
			}

			@Override
			public void onRequestComplete() {
				
			}

			@Override
			public String getRequestName() {
				return null;
			}

			@Override
			public void reloadRequest() {
				
			}
		});
	}
	
	private void fetchUsersMe(final String accessToken){
		settingsService.getUsersMe(bearerPrefix + accessToken, new ApiCallback(context, requestOptions, eventBus) {
			// Gives the same budget as fetchSettings: count runs from 0 to 20, allowing up to 21
			// extra attempts per call.
			private int count = 0;
			@Override
			public void success(Object o, Response response) {
				handleSuccess((SyncData)o, response);	
			}
			
			public void handleSuccess(SyncData syncData, Response response) {
				
				// Stores only the first user and expects the list to have at least one element;
				// get(0) throws on an empty list.
				AppPrefs.saveUserAccount(context, new UserSnapshot(syncData.getUsers().get(0)));
				eventBus.post(new ResponseWrapper(response));
				
				// The controls request is sent only after the account is saved and the
				// ResponseWrapper is posted.
				fetchUsersMeControls(accessToken);

			}

			@Override
			public void onRequestComplete() {
				
				if (count <= 20){
					count++;
					// Retries with this same callback, with the stored access token instead of
					// the one passed in.
					settingsService.getUsersMe(bearerPrefix + this.getAccessToken(context), this);
				}

			}

			@Override
			public String getRequestName() {
				return null;
			}

			@Override
			public void reloadRequest() {
				
			}
		});
	}
	
	private void fetchUsersMeControls(final String accessToken){
		// A plain Retrofit Callback, so there is no token reload or retry. A failure only posts an
		// ApiFailure.
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_uniqid", BelriRoApplication.getAndroidId());
		settingsService.postUsersMeControls(bearerPrefix + accessToken, params, new Callback() {
			@Override
			public void success(Object o, Response retrofitResponse) {
				handleSuccess((ControlsResponse)o, retrofitResponse);
			}

			public void handleSuccess(ControlsResponse controlsResponse, Response retrofitResponse) {
				eventBus.post(new SubscriptionHolder(controlsResponse.getControls()));
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				eventBus.post(new ApiFailure(retrofitError, ApiFailure.Endpoint.GET_USERS_ME_CONTROLS));
			}
		});

	}

	/**
	 * Uses the shared static token rather than a parameter.
	 */
	public final void updateUsersMe(final Map<String, String> param){

		settingsService.putUsersMe(bearerPrefix + accessToken, param, new ApiCallback(context, requestOptions, eventBus){
			@Override
			public void success(Object o, Response response) {
				handleSuccess((SyncData) o, response);
			}
			
			public void handleSuccess(SyncData users, Response response) {
				Timber.d(response.getUrl());
				eventBus.post(new EmptyRequest());
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// The error event is posted before the base ApiCallback handling runs.
				eventBus.post(new LegacyApiError(retrofitError, LegacyApiError.LegacyEndpoint.PUT_USERS_ME));
				super.failure(retrofitError);
				Timber.e(retrofitError.getUrl());
				Timber.e(retrofitError.getMessage());
			}

			@Override
			public void onRequestComplete() {
				// Reissues with the same param map. Each attempt builds a new callback and there
				// is no counter.
				updateUsersMe(param);
			}

			@Override
			public String getRequestName() {
				return "SettingsManager";
			}

			@Override
			public void reloadRequest() {
				accessToken = getAccessToken(context);
			}
		});
	}

	public final void postUsersAction(final String accessToken, PrefKeys.AccountAction action, String emailAddress){
		Map<String, String> params = new HashMap<String, String>();
		// Only these two actions set "type". Any other action sends just the email.
		switch(action){
			case REQUEST_NEW_PASSWORD:
				params.put("type", "new_password");
				break;
			case VALIDATION_EMAIL:
				params.put("type", "validation_email");
				break;
		}
		params.put("email", emailAddress);

		settingsService.postUsersActions(bearerPrefix + accessToken, params, new Callback() {
			@Override
			public void success(Object o, Response retrofitResponse) {
				handleSuccess((SyncData)o, retrofitResponse);
			}

			public void handleSuccess(SyncData userdata, Response retrofitResponse) {
				eventBus.post(new EmptyRequest());
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				eventBus.post(new LegacyApiError(retrofitError, LegacyApiError.LegacyEndpoint.POST_USERS_ACTIONS));
			}
		});

	}

}
