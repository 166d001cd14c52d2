/*
 * Retrofit callback base that turns request failures into event-bus posts and refreshes the access
 * token on a background AsyncTask when a request fails with a 401 or a network error outside the
 * login screen. success resets a failure counter shared by every instance and triggers
 * NetworkMonitor's reconnect callback. Subclasses must call super.failure so this handling runs.
 * After saving new tokens, TokenRefreshTask calls reloadRequest and onRequestComplete, and it
 * posts a ChannelHolder when no usable token came back.
 */
package com.belriro.app.network;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.AuthToken;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.network.model.ChannelHolder;
import com.belriro.app.network.model.ErrorHolder;
import com.belriro.app.network.model.RetrofitErrorHolder;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import util.log.Logger;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements behavior in response to API request callbacks
 */
public class ApiCallback<T> implements Callback<T>
{
    /**
     * Static, so failures from all callbacks add to one count, and any success resets it to zero.
     */
    private static int retryCount = 0;

    TokenManager apiService;
    Bus eventBus;
    Context context;

    public ApiCallback(@NonNull Context context, TokenManager apiService, Bus eventBus)
    {
        this.context = context;
        this.apiService = apiService;
        this.eventBus = eventBus;
    }

    @Override
    public void success(T target, Response response)
    {
        retryCount = 0;
        NetworkMonitor.onNetworkRestored();
    }

    /**
     * Handles <br>
     * - Conversion error <br>
     * - Refreshing of access token <br>
     * - General errors <br> <p>
     * <p/>
     * CALL from super before executing any implementational functions
     */
    @Override
    @CallSuper
    public void failure(RetrofitError error)
    {
        Logger.e(getRequestName() + " retrofit error request " + error.getUrl());
        error.printStackTrace();
        // Failures without an HTTP response, and 503 responses, are posted as RetrofitErrorHolder
        // and skip the counter, the offline queue and the token refresh.
        if (error.getResponse() == null)
        {
            eventBus.post(new RetrofitErrorHolder(error));
        }
        else if (error.getResponse().getStatus() == 503)
        {
            eventBus.post(new RetrofitErrorHolder(error));
        }
        else
        {
            retryCount++;
            // The 21st counted failure since the last success posts MAX_REQUEST_ERROR instead of
            // being handled and restarts the count at zero.
            if (retryCount > 20)
            {
                retryCount = 0;
                eventBus.post(new ErrorHolder(ErrorHolder.ErrorType.MAX_REQUEST_ERROR));
            }
            // No network: keep this request until connectivity returns
            else if (!NetworkMonitor.isNetworkConnected())
            {
                // Offline failures are kept in NetworkMonitor's pending queue and also post a
                // NETWORK error on the bus.
                NetworkMonitor.enqueueRequest(this);
                Logger.e("INTERNET ERROR");
                eventBus.post(new ErrorHolder(ErrorHolder.ErrorType.NETWORK));
            }
            else if (error.getResponse() == null)
            {
                Logger.e("unexpected request");
                eventBus.post(new ErrorHolder(ErrorHolder.ErrorType.UNKNOWN));
            }
            else if (error.getKind() == RetrofitError.Kind.CONVERSION)
            {
                Logger.e("Json parsing error request");
                eventBus.post(new ErrorHolder(ErrorHolder.ErrorType.UNKNOWN));
            }
            // Outside the login screen, a 401 or a network error triggers a token refresh
            else if ((getRequestName() == null || !getRequestName().equals("LoginActivity")) &&
                     (error.getResponse().getStatus() == 401 ||
                     error.getKind().name().equals("NETWORK")))
            {
                // The refresh runs asynchronously, so failure returns before new tokens exist; a
                // failure that reaches this chain with neither a 401 nor the NETWORK kind posts
                // nothing.
                new TokenRefreshTask().execute();
            }
        }
    }

    public String getRequestName()
    {
        // getCanonicalName returns null for anonymous and local subclasses, which is why the
        // refresh check in failure tests for null first.
        return getClass().getCanonicalName();
    }

    public String getAccessToken(Context context)
    {
        return AppPrefs.getAccessToken(context);
    }

    public void reloadRequest()
    {
        // Here it only reads the stored token and drops it; subclasses can override it, since
        // TokenRefreshTask calls it after saving new tokens.
        getAccessToken(context);
    }

    public void onRequestComplete()
    {

    }

    // Private Methods
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Requests a new token from the server, saves it and reloads the request.
     * Posts an error to the event bus when no valid token is received.
     */
    private class TokenRefreshTask extends AsyncTask<Void, Void, ApiError>
    {
        @Override
        public void onPostExecute(ApiError apiError)
        {
            handleTokenResult(apiError);
        }

        @Override
        protected ApiError doInBackground(Void... voids)
        {
            // Runs off the main thread with the synchronous token calls: visitors request a public
            // token, and signed-in users send the stored refresh token.
            Logger.info("Get new Token");
            ApiError apiError = null;

            String privateToken = AppPrefs.getRefreshToken(context);
            String msgString = "";

            if (AppPrefs.isVisitorMode(context))
            {
                msgString = apiService.requestPublicTokenSync();
            }
            else
            {
                msgString = apiService.refreshTokenSync(privateToken);
            }

            if (AppUtils.isNotBlank(msgString))
            {
                try
                {
                    Gson gson = new Gson();
                    AuthToken authToken = gson.fromJson(msgString, AuthToken.class);
                    // A non-blank access token switches the API endpoint to the token's base URL,
                    // saves the tokens, then calls reloadRequest and onRequestComplete on this
                    // background thread; 200 marks success.
                    if (authToken != null && AppUtils.isNotBlank(authToken.getAccessToken()))
                    {
                        BelriRoApplication.getInstance().changeEndpoint(authToken.getBaseUrl());
                        AppPrefs.saveTokens(authToken, context);
                        reloadRequest();
                        onRequestComplete();
                        apiError = new ApiError(200, "");
                    }
                    else
                    {
                        // Otherwise the body is read as an ApiError; like the 400 for a parse
                        // exception and the 204 for an empty reply, a non-200 code makes
                        // handleTokenResult post a ChannelHolder.
                        apiError = gson.fromJson(msgString, ApiError.class);
                    }
                }
                catch (Exception e)
                {
                    Logger.e("TokenManager := error private token : " + e.getMessage());
                    apiError = new ApiError(400, "");
                }
            }
            else
            {
                apiError = new ApiError(204, "");
            }

            return apiError;
        }

        public void handleTokenResult(ApiError apiError)
        {
            // Called from onPostExecute on the main thread; a 200 result posts nothing because the
            // new tokens are already saved.
            if (apiError.getStatusCode() != 200)
            {
                eventBus.post(new ChannelHolder(apiError));
            }
        }
    }
}
