/*
 * Posts OAuth2 token requests as form data, with the client id and secret, chosen by device type,
 * sent as a Basic Authorization header. Each async method builds a parameter map and runs it on a
 * TokenRequestTask: doInBackground calls postTokenRequest synchronously, and onPostExecute hands
 * the Response to a per-call TokenCallback on the main thread. A successful response is saved to
 * AppPrefs and switches the application endpoint to the token's base URL. The two Sync methods
 * call postTokenRequest directly and return the raw body, so they block their thread and must not
 * run on the main thread.
 */
package com.belriro.app.network.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.otto.Bus;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.AuthToken;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.model.DeviceHolder;
import com.belriro.app.network.model.ResultHolder;
import com.belriro.app.network.service.ITokenService;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import timber.log.Timber;

/**
 * Requests OAuth2 tokens with one of four grants: client credentials, password, unique id or
 * refresh token. The callback methods report to a ResultCallbacks. The login methods wrap the
 * result in a DeviceHolder or ResultHolder and pass it to bus.post.
 */
public class TokenManager {
    /**
     * Static, so the values set by the most recently constructed instance are shared by every
     * instance.
     */
    private static String clientId;
    private static String clientSecret;
    /**
     * Base64 of clientId:clientSecret with NO_WRAP, so the header value has no line breaks.
     */
    private static String basicAuthHeader;

    private static String clientCredentialsGrant = "client_credentials";
    private static String passwordGrant = "password";
    private static String uniqueIdGrant = "uniq_id";

    /**
     * Space-separated scope list, sent with the client credentials, unique id and password grants;
     * refresh requests send none.
     */
    private static String publicScopes = "settings users contents peoples search streams batchs billing offlines playlists";


    private ITokenService tokenService;

    private Context context;
    private Bus bus;

    public TokenManager(Bus bus, Context context, ITokenService service) {
        this.bus = bus;
        this.context = context;
        this.tokenService = service;

        // Tablets and phones read different credential resources; the header below is built from
        // whichever pair was chosen.
        if (AppUtils.isTablet(context)) {
            TokenManager.clientId = context.getResources().getString(R.string.CLIENT_ID_TABLET_2);
            TokenManager.clientSecret = context.getResources().getString(R.string.CLIENT_SECRET_TABLET_2);
        } else {
            TokenManager.clientId = context.getResources().getString(R.string.CLIENT_ID_PHONE_2);
            TokenManager.clientSecret = context.getResources().getString(R.string.CLIENT_SECRET_PHONE_2);
        }

        TokenManager.basicAuthHeader = "Basic " + Base64.encodeToString((clientId + ":" + clientSecret).getBytes(), Base64.NO_WRAP);
    }

    public String getClientId() {
        // Empty string until an instance has been constructed.
        return clientId == null ? "" : clientId;
    }


    /**
     * Exchanges the stored refresh token for a new one; the outcome reaches callback in
     * onPostExecute, on the main thread. A token goes to onTokenReceived and every failure to
     * onTokenError.
     */
    public void refreshPrivateToken(final ListenerContainer.ResultCallbacks callback) {
        String refreshToken = AppPrefs.getRefreshToken(context);
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("Authorization", basicAuthHeader);
        parameters.put("grant_type", "refresh_token");
        parameters.put("refresh_token", refreshToken);

        Timber.e("refreshPrivateToken");

        new TokenRequestTask(new TokenCallback() {

            public void onResult(Response result) {
                // A null Response means the request or the task failed; it is reported as a 500
                // with an empty message.
                if (result == null) {
                    callback.onTokenError(new ApiError(500, ""));
                } else {
                    try {
                        // string() consumes the body, so it is read once and the same text is
                        // parsed for both outcomes.
                        String json = result.body().string();
                        // An empty body becomes an error carrying the HTTP status code and
                        // message.
                        if (!AppUtils.isNotBlank(json)) {
                            callback.onTokenError(new ApiError(result.code(), result.message()));
                        } else {
                            Gson gson = new Gson();
                            // Read the result as an AuthToken first; without an access token it is read as an ApiError
                            AuthToken token = gson.fromJson(json, AuthToken.class);

                            // Success
                            if (token != null && token.getAccessToken() != null) {
                                // The endpoint changes and the tokens are saved before the
                                // callback runs, so the callback already sees the new base URL and
                                // tokens.
                                BelriRoApplication.getInstance().changeEndpoint(token.getBaseUrl());
                                AppPrefs.saveTokens(token, context);
                                callback.onTokenReceived(token);
                            } else // Error
                            {
                                ApiError error = gson.fromJson(json, ApiError.class);
                                callback.onTokenError(error);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including malformed JSON, becomes an ApiError with the
                        // HTTP status code and message.
                        callback.onTokenError(new ApiError(result.code(), result.message()));
                        Timber.e("TokenManager := error with refresh token : " + e.getMessage());
                    }
                }
            }

        }).execute(parameters);
    }

    /**
     * Requests an app-level token with the client credentials grant and public scopes; the result
     * reaches callback the same way as in refreshPrivateToken.
     */
    public void getPublicToken(final ListenerContainer.ResultCallbacks callback) {
        final HashMap<String, String> parameters = new HashMap<String, String>();

        Timber.i("getPublicToken");
        parameters.put("Authorization", basicAuthHeader);
        parameters.put("grant_type", clientCredentialsGrant);
        parameters.put("scope", publicScopes);

        new TokenRequestTask(new TokenCallback() {

            public void onResult(Response result) {
                if (result == null) {
                    callback.onTokenError(new ApiError(500, ""));
                } else {
                    try {
                        String json = result.body().string();
                        if (!AppUtils.isNotBlank(json)) {
                            callback.onTokenError(new ApiError(result.code(), result.message()));
                        } else {
                            Gson gson = new Gson();
                            // Read the result as an AuthToken first; without an access token it is read as an ApiError
                            AuthToken token = gson.fromJson(json, AuthToken.class);

                            // Success
                            if (token != null && token.getAccessToken() != null) {
                                BelriRoApplication.getInstance().changeEndpoint(token.getBaseUrl());

                                AppPrefs.saveTokens(token, context);

                                callback.onTokenReceived(token);
                            } else // Error
                            {
                                ApiError error = gson.fromJson(json, ApiError.class);
                                callback.onTokenError(error);
                            }
                        }
                    } catch (Exception e) {
                        callback.onTokenError(new ApiError(result.code(), result.message()));
                        Timber.e("TokenManager := error get public token : " + e.getMessage());
                    }
                }
            }
        }).execute(parameters);
    }

    /**
     * Logs in with the unique id grant; success posts a DeviceHolder with the token and every
     * failure posts a ResultHolder, through the bus instead of a callback.
     */
    public void loginWithUniqueId(String id) {
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("Authorization", basicAuthHeader);
        parameters.put("grant_type", uniqueIdGrant);
        parameters.put("uniq_id", id);
        parameters.put("scope", publicScopes);

        new TokenRequestTask(new TokenCallback() {
            @Override
            public void onResult(Response result) {
                if (result == null) {
                    // A null response, a blank body and exceptions all post HTTP 500 here, unlike
                    // the callback methods, which pass on the response code.
                    bus.post(new ResultHolder(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR)));
                } else {
                    try {
                        String json = result.body().string();

                        if (!AppUtils.isNotBlank(json)) {
                            bus.post(new ResultHolder(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR)));
                        } else {
                            Gson gson = new Gson();
                            // Read the result as an AuthToken first; without an access token it is read as an ApiError
                            AuthToken token = gson.fromJson(json, AuthToken.class);

                            // Success
                            if (token != null && token.getAccessToken() != null) {
                                // Saved before the event is posted, so a receiver can read the
                                // new token from AppPrefs.
                                AppPrefs.saveTokens(token, context);

                                BelriRoApplication.getInstance().changeEndpoint(token.getBaseUrl());

                                bus.post(new DeviceHolder(token));
                            } else // Error
                            {
                                // Example: a body with no access token, such as an error reply, is
                                // read again as ApiError and posted in a ResultHolder.
                                ApiError error = gson.fromJson(json, ApiError.class);
                                bus.post(new ResultHolder(error));
                            }
                        }
                    } catch (Exception e) {
                        Timber.e("TokenManager := " + e.getMessage());
                        bus.post(new ResultHolder(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR)));
                    }
                }
            }
        }).execute(parameters);
    }

    /**
     * Same flow as loginWithUniqueId, with the password grant and the username and password in the
     * form body.
     */
    public void loginWithPassword(String name, String pwd) {
        HashMap<String, String> parameters = new HashMap<String, String>();

        parameters.put("Authorization", basicAuthHeader);
        parameters.put("grant_type", passwordGrant);
        parameters.put("username", name);
        parameters.put("password", pwd);
        parameters.put("scope", publicScopes);

        new TokenRequestTask(new TokenCallback() {
            @Override
            public void onResult(Response result) {
                if (result == null) {
                    bus.post(new ResultHolder(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR)));
                } else {
                    try {
                        String json = result.body().string();

                        if (!AppUtils.isNotBlank(json)) {
                            bus.post(new ResultHolder(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR)));
                        } else {
                            Gson gson = new Gson();
                            // Read the result as an AuthToken first; without an access token it is read as an ApiError
                            AuthToken token = gson.fromJson(json, AuthToken.class);

                            // Success
                            if (token != null && token.getAccessToken() != null) {
                                // Tokens are saved before the endpoint changes and the event is
                                // posted.
                                AppPrefs.saveTokens(token, context);

                                BelriRoApplication.getInstance().changeEndpoint(token.getBaseUrl());

                                bus.post(new DeviceHolder(token));
                            } else // Error
                            {
                                ApiError error = gson.fromJson(json, ApiError.class);
                                bus.post(new ResultHolder(error));
                            }
                        }
                    } catch (Exception e) {
                        Timber.e("TokenManager := " + e.getMessage());
                        bus.post(new ResultHolder(new ApiError(HttpURLConnection.HTTP_INTERNAL_ERROR)));
                    }
                }
            }
        }).execute(parameters);
    }

    /**
     * Receives the raw Response, or null on failure, on the main thread.
     */
    private interface TokenCallback {
        void onResult(Response result);
    }

    /**
     * Carries one parameter map to the background; the token request runs in doInBackground and
     * the callback in onPostExecute.
     */
    private class TokenRequestTask extends AsyncTask<HashMap<String, String>, Void, Response> {
        private TokenCallback callback;

        public TokenRequestTask(TokenCallback callback) {
            this.callback = callback;
        }

        protected Response doInBackground(HashMap<String, String>... parameters) {
            return executeTokenRequest(parameters);
        }

        protected void onPostExecute(Response result) {
            deliverResponse(result);
        }

        public Response executeTokenRequest(HashMap<String, String>[] params) {
            // execute() with no map gives null, which every callback treats as an error.
            if (params.length == 0) {
                return null;
            }

            HashMap<String, String> token = params[0];

            Response result = null;
            try {
                // postTokenRequest already catches failures of the call itself, so this catch
                // covers anything thrown while building the request.
                result = postTokenRequest(token);
            } catch (Exception e) {
                Timber.e("TokenManager != error asynctask : " + e.getMessage());
            }

            return result;
        }

        public void deliverResponse(Response result) {
            callback.onResult(result);
        }

    }


    /**
     * Turns the parameter map into a form body, sends it synchronously and returns the Response,
     * or null if the call throws; it blocks the calling thread.
     */
    private Response postTokenRequest(HashMap<String, String> token) {
        FormEncodingBuilder params = new FormEncodingBuilder();

        // The Authorization entry goes into the header, not the form body
        Iterator<String> ids = token.keySet().iterator();
        String key;
        while (ids.hasNext()) {
            key = ids.next();
            // Example: {Authorization, grant_type, scope} gives a body holding only grant_type and
            // scope.
            if (!key.equals("Authorization")) {
                params.add(key, token.get(key));
            }
        }

        RequestBody body = params.build();

        final OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder().url(BelriRoApplication.apiUrl("https://api.streaming.example/v3.0/wmsa/oauth2/token", "/oauth2/token"))
                .header("Authorization", token.get("Authorization"))
                .post(body)
                .build();

        Response result = null;
        try {
            result = client.newCall(request).execute();
        } catch (Exception e) {
            Timber.e("TokenManager := error request : " + e.getMessage());
        }

        return result;
    }

    /**
     * Blocking form of getPublicToken: returns the raw response body, or null when there was no
     * response or reading failed; nothing is saved to AppPrefs.
     */
    public String requestPublicTokenSync() {
        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("Authorization", basicAuthHeader);
        parameters.put("grant_type", clientCredentialsGrant);
        parameters.put("scope", publicScopes);

        Response res = postTokenRequest(parameters);

        try {
            return res.body().string();
        } catch (Exception e) {
            Timber.e("TokenManager := error get public token : " + e.getMessage());
        }

        return null;
    }

    public String refreshTokenSync(String oldRefreshToken) {
        // Returns null at once when there is no token; otherwise the body text or null as in
        // requestPublicTokenSync, with nothing saved.
        if (oldRefreshToken == null) return null;

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("grant_type", "refresh_token");
        parameters.put("refresh_token", oldRefreshToken);
        parameters.put("Authorization", basicAuthHeader);

        try {
            Response res = postTokenRequest(parameters);
            return res.body().string();
        } catch (Exception e) {
        }

        return null;
    }
}
